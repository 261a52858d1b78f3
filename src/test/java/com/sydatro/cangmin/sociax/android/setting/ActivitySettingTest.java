/*
 * Checks the settings screen by clicking its rows and matching each against the activity
 * Robolectric records as started. The feedback row's composer is then built from that recorded
 * intent and used to post for real, and the post is read back from the server. Logout is checked
 * against both the in-memory current user (Thinksns.getMy) and the stored one (UserSqlHelper).
 * Every test first logs in a fresh user through TestSupport.newUser.
 */
package com.sydatro.cangmin.sociax.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.auth.ActivityInstitution;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.support.SuppMainActivity;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivitySyncSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
		// rows and screens are parallel arrays: the row at index i must open the class at index i,
		// so a new row needs entries at the same index in both.
		int[] rows = { R.id.rl_remind_setting, R.id.rl_sync_setting, R.id.rl_reset_phone, R.id.rl_auth_manage,
				R.id.rl_institution, R.id.rl_help };
		Class<?>[] screens = { ActivityManageRemind.class, ActivitySyncSetting.class, ActivityResetPhone.class,
				ActivityAuthManage.class, ActivityInstitution.class, SuppMainActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// getNextStartedActivity takes the recorded intent off Robolectric's queue, so each
			// pass reads the intent of the row just clicked and not an earlier one.
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The feedback row opens the composer in feedback mode: an empty text is refused, the text goes out after the prefix. */
	@Test
	public void feedbackRowSendsAFeedbackPost() throws Exception {
		ModelUser me = TestSupport.newUser();
		ActivitySetting setting = TestSupport.open(ActivitySetting.class);
		setting.findViewById(R.id.rl_feedback).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityCreateWeibo.class.getName(), next.getComponent().getClassName());
		// The composer is built from the exact intent the row started, so the extras that put it
		// in feedback mode reach it.
		ActivityCreateWeibo composer = Robolectric.buildActivity(ActivityCreateWeibo.class, next).setup().get();
		TestSupport.layout(composer);
		EditText content = (EditText) composer.findViewById(R.id.et_send_content);
		// The prefix, trailing space included, is prefilled by the composer itself.
		assertEquals("#Android建议反馈# ", content.getText().toString());

		// Clearing the whole text, prefix included, is what triggers the empty-content refusal,
		// which is asserted with no wait.
		content.setText("");
		composer.findViewById(R.id.tv_create_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());

		content.setText("#Android建议反馈# 希望能加夜间模式");
		composer.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.waitFor(composer::isFinishing);
		// Takes the first post myWeibo returns for this user, to confirm the server stored the
		// full text with its prefix.
		ModelWeibo posted = (ModelWeibo) new Api.WeiboApi().myWeibo(me.getUid(), 0, 1).get(0);
		assertEquals("#Android建议反馈# 希望能加夜间模式", posted.getContent());
	}

	/** Log out forgets the account and opens the login screen in a new task. */
	@Test
	public void logoutOpensLogin() throws Exception {
		TestSupport.newUser();
		ActivitySetting setting = TestSupport.open(ActivitySetting.class);
		setting.findViewById(R.id.rl_logout).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		// The flag is tested by mask, so other flags on the intent don't affect the check.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(setting.isFinishing());
		// Both the in-memory user and the stored logged-in user must be gone, since logout is
		// checked at both levels.
		assertNull(Thinksns.getMy());
		assertNull(UserSqlHelper.getInstance(setting).getLoginedUser());
	}
}
