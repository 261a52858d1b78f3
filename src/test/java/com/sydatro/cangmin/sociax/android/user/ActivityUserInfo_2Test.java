package com.sydatro.cangmin.sociax.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserInfo_2Test {

	@Test
	public void probe() throws Exception {
		ModelUser other = TestSupport.newUser();
		ModelUser me = TestSupport.newUser();
		Bundle b = new Bundle();
		b.putInt("uid", other.getUid());
		final ActivityUserInfo_2 a = TestSupport.open(ActivityUserInfo_2.class, b);
		TestSupport.waitFor(() -> a.isButtonClickable);
		System.out.println("TEXTS:\n" + TestSupport.texts(a.getWindow().getDecorView()));
	}
}
