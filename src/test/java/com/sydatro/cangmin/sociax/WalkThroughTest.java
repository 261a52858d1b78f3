/*
 * Drives the app end to end the way a user would. It registers a fresh account and starts logged
 * out, then goes from the splash screen to login and home. It writes a post and waits for it in
 * the feed, opens the author's profile, and logs out from settings. Each screen is built by the
 * start helper from the intent its predecessor queued, so clicks and builds must happen in this
 * order. The After hook runs TestSupport.settle so later tests start from a quiet state.
 */
package com.sydatro.cangmin.sociax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.ActivitySplash;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.setting.ActivitySetting;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program from its launcher, as a user goes through it: log in, see the feed, write a post and find it in the
 * feed, open a profile, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkThroughTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Builds the screen that from started, from the intent it started it with. */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be built once; a second call returns the following intent, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// The new screen gets a TestSupport.layout pass before it is handed back, so the caller
		// can look up and click its views at once.
		TestSupport.layout(controller.get());
		return controller;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	private static View row(ActivityHome home, String text) {
		// The layout runs on every call, because the feed adds rows as new data arrives and the
		// loop only sees the list's current children.
		TestSupport.layout(home);
		ListView list = (ListView) home.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// Returns null rather than failing, so the waitFor in the test can poll it until the new
		// post's row exists.
		return null;
	}

	@Test
	public void fromTheLauncher() throws Exception {
		String name = TestSupport.name("w");
		TestSupport.register(name, "walk123");
		// Clears the current user that register may have set, so the run starts logged out as from
		// the launcher.
		Thinksns.setMy(null);

		ActivitySplash splash = TestSupport.open(ActivitySplash.class);
		splash.findViewById(R.id.tv_user_login).performClick();
		ActivityLogin login = next(splash, ActivityLogin.class);
		((EditText) login.findViewById(R.id.email)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText("walk123");
		login.findViewById(R.id.login).performClick();
		// Login finishes itself once the server accepts the credentials; only after that is the
		// home intent queued for start to consume.
		TestSupport.waitFor(() -> login.isFinishing());
		ActivityController<ActivityHome> homeScreen = start(login, ActivityHome.class);
		ActivityHome home = homeScreen.get();
		assertEquals(name, Thinksns.getMy().getUserName());

		home.findViewById(R.id.tv_title_right).performClick();
		// peek leaves the intent in the queue for next to consume; the same intent is handed back
		// in receiveResult so home treats the editor's result as the answer to that request.
		Intent started = shadowOf(home).peekNextStartedActivity();
		ActivityCreateWeibo create = next(home, ActivityCreateWeibo.class);
		// Home is paused while the editor is on top and resumed only after the result is
		// delivered, matching the device's order of result before onResume.
		homeScreen.pause();
		String text = "走一遍 " + name;
		((EditText) create.findViewById(R.id.et_send_content)).setText(text);
		create.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.waitFor(() -> create.isFinishing());
		shadowOf(home).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		homeScreen.resume();
		TestSupport.waitFor(() -> row(home, text) != null);

		row(home, text).findViewById(R.id.img_post_user_header).performClick();
		ActivityUserInfo_2 profile = next(home, ActivityUserInfo_2.class);
		TestSupport.waitForText(profile, name);

		// On the me tab the title's right button opens settings, whereas on the home tab the same
		// button opened the editor.
		home.findViewById(R.id.img_my).performClick();
		TestSupport.layout(home);
		home.findViewById(R.id.tv_title_right).performClick();
		ActivitySetting setting = next(home, ActivitySetting.class);
		setting.findViewById(R.id.rl_logout).performClick();
		TestSupport.idle();
		Intent out = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), out.getComponent().getClassName());
		// Logout must clear the task, so going back from the login screen cannot return to home.
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(Thinksns.getMy());
	}
}
