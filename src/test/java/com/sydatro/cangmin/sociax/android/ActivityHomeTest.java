package com.sydatro.cangmin.sociax.android;

import static org.junit.Assert.assertTrue;

import com.sydatro.cangmin.sociax.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	@Test
	public void smoke() throws Exception {
		TestSupport.newUser();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		TestSupport.idle();
		System.out.println("TEXTS:\n" + TestSupport.texts(home.getWindow().getDecorView()));
		assertTrue(true);
	}
}
