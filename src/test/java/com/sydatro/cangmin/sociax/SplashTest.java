package com.sydatro.cangmin.sociax;

import static org.junit.Assert.assertNotNull;

import com.sydatro.cangmin.sociax.android.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void opens() {
		ActivitySplash a = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertNotNull(a.findViewById(R.id.tv_user_login));
	}
}
