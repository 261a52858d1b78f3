package com.sydatro.cangmin.sociax.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.auth.ActivityInstitution;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.support.SuppMainActivity;
import com.sydatro.cangmin.sociax.android.weibo.ActivitySyncSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Each row opens its screen. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		TestSupport.newUser();
		ActivitySetting setting = TestSupport.open(ActivitySetting.class);
		int[] rows = { R.id.rl_remind_setting, R.id.rl_sync_setting, R.id.rl_reset_phone, R.id.rl_auth_manage,
				R.id.rl_institution, R.id.rl_help };
		Class<?>[] screens = { ActivityManageRemind.class, ActivitySyncSetting.class, ActivityResetPhone.class,
				ActivityAuthManage.class, ActivityInstitution.class, SuppMainActivity.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Log out forgets the account and opens the login screen in a new task. */
	@Test
	public void logoutOpensLogin() throws Exception {
		TestSupport.newUser();
		ActivitySetting setting = TestSupport.open(ActivitySetting.class);
		setting.findViewById(R.id.rl_logout).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(setting.isFinishing());
		assertNull(Thinksns.getMy());
		assertNull(UserSqlHelper.getInstance(setting).getLoginedUser());
	}
}
