/*
 * Robolectric tests of the screen that completes an account after a third-party platform login.
 * open builds the screen with the extras a QZone login would hand over and with no app user set.
 * The tests then reuse ActivityRegisterNewTest's helpers to upload an avatar, pick a region and
 * pick interests before pressing bind. They read the outcome from toasts, started intents, the
 * server's user record and SharedPreferences.
 */
package com.sydatro.cangmin.sociax.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBindThirdLoginUserTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The extras FunctionThirdPlatForm puts after a platform login. */
	private static ActivityBindThirdLoginUser open(String name, String sex, String uid) {
		// TestSupport.server is called first, and Thinksns.setMy(null) clears any logged-in user,
		// so the screen starts as it would right after a platform login.
		TestSupport.server();
		Thinksns.setMy(null);
		Bundle extras = new Bundle();
		extras.putString("name", name);
		extras.putString("sex", sex);
		extras.putString("pfName", "QZone");
		extras.putString("type", "QZone");
		// type_uid is the platform's id for the user. A fresh one per test keeps it unbound, and
		// the token is built from it only to be distinct.
		extras.putString("type_uid", uid);
		extras.putString("access_token", "tok" + uid);
		return TestSupport.open(ActivityBindThirdLoginUser.class, extras);
	}

	/** The platform's name and sex are filled in; with an avatar, region and interests it binds, logs in and opens home. */
	@Test
	public void completesTheAccountAndOpensHome() throws Exception {
		String name = TestSupport.name("q");
		String uid = TestSupport.name("qq");
		final ActivityBindThirdLoginUser bind = open(name, "f", uid);
		assertEquals(name, ((EditText) bind.findViewById(R.id.ed_name)).getText().toString());
		// Sex "f" from the platform checks the woman button; "m" checks the man button in the
		// other test.
		assertTrue(((RadioButton) bind.findViewById(R.id.rb_woman)).isChecked());
		ActivityRegisterNewTest.uploadAvatar(bind);
		((EditText) bind.findViewById(R.id.ed_password)).setText("pass77");
		ActivityRegisterNewTest.pickRegion(bind);
		ActivityRegisterNewTest.pickInterests(bind, 1);
		bind.findViewById(R.id.bind_ok).performClick();
		// Binding finishes asynchronously, so the test waits for the screen to finish before
		// searching its started intents for home.
		TestSupport.waitFor(() -> bind.isFinishing());
		assertTrue(ActivityRegisterNewTest.started(bind, ActivityHome.class));

		assertEquals(name, Thinksns.getMy().getUserName());
		JSONObject user = new JSONObject(new Api.Users().show(Thinksns.getMy()).getUserJson());
		// The server holds the woman choice as sex "2", the region as the picker's first province,
		// city and county, and one tag for the one interest picked.
		assertEquals("2", user.getString("sex"));
		assertEquals("北京 北京市 东城区", user.getString("location"));
		assertEquals(1, user.getJSONObject("tags").length());
		// The login type is stored under the user's uid in the logintype preferences and must read
		// 2. The 0 is only the default when the key is missing.
		assertEquals(2, bind.getSharedPreferences("logintype", Context.MODE_PRIVATE)
				.getInt(String.valueOf(Thinksns.getMy().getUid()), 0));
	}

	/** Empty password, no avatar, and a platform account already bound: each stops with its message. */
	@Test
	public void refusesEmptyFieldsMissingAvatarAndBoundAccount() throws Exception {
		String uid = TestSupport.name("qq");
		ActivityBindThirdLoginUser bind = open(TestSupport.name("q"), "m", uid);
		assertTrue(((RadioButton) bind.findViewById(R.id.rb_man)).isChecked());
		// The name is filled from the platform but there is no password, so the empty-field check
		// fails before the avatar is checked.
		bind.findViewById(R.id.bind_ok).performClick();
		assertEquals("用户名或者密码为空", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.ed_password)).setText("pass77");
		bind.findViewById(R.id.bind_ok).performClick();
		assertEquals("您还没有上传头像", ShadowToast.getTextOfLatestToast());

		// Registering this type_uid with the server directly makes the platform account bound
		// already, so the third press gets past the local checks and is refused.
		new Api.Oauth().setNewThirdRegInfo("QZone", uid, "t", TestSupport.name("q"), "p", "1", "", "0", "0", "", "",
				"", "");
		ActivityRegisterNewTest.uploadAvatar(bind);
		bind.findViewById(R.id.bind_ok).performClick();
		// The refusal comes back asynchronously, so the toast is polled. The screen must then stay
		// open and home must not start.
		TestSupport.waitFor(() -> "该帐号已绑定过用户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ActivityRegisterNewTest.started(bind, ActivityHome.class));
		assertFalse(bind.isFinishing());
	}
}
