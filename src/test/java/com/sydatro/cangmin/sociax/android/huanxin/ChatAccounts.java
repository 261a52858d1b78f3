/*
 * Test helpers that create accounts sharing one password, switch both the app login and the chat
 * login between them, and read screens by their text. home keeps the last home screen in a static
 * field so that the next call can tear it down before logging the chat client out and the new
 * account in. The other helpers poll through TestSupport.waitFor and lay the views out again on
 * each round, because the lists fill on background threads.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The chat tests' accounts: each logs in to the app and, through ActivityHome as at the app's start, to the chat server. */
final class ChatAccounts {

	private ChatAccounts() {
	}

	/** A new account, registered (not logged in). */
	static String register() throws Exception {
		// The name comes from TestSupport.name with the prefix "c". Every account shares the
		// password 123456, which home and the tests reuse to log in.
		String name = TestSupport.name("c");
		TestSupport.register(name, "123456");
		return name;
	}

	/** The home screen of the account logged in last, closed when the next one (in the same test) logs in. */
	private static ActivityController<ActivityHome> shown;

	/**
	 * The account before logs out of the chat (as ActivitySetting's logout does) and its home screen closes; this one
	 * logs in and opens ActivityHome, which logs it in to the chat server.
	 */
	static ActivityHome home(String name) throws Exception {
		// Only a screen built under the current application is destroyed. One left in the static
		// field by an earlier test belongs to another application and is left alone.
		if (shown != null && shown.get().getApplication() == RuntimeEnvironment.getApplication()) {
			shown.pause().stop().destroy();
		}
		// The chat client is logged out first so that the isLoggedIn wait below depends on the new
		// account's login, not on a session left from the previous one.
		EMChatManager.getInstance().logout(null);
		TestSupport.loginAs(name, "123456");
		shown = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = shown.get();
		TestSupport.layout(home);
		TestSupport.waitFor(() -> EMChat.getInstance().isLoggedIn());
		return home;
	}

	/** Taps the message tab and returns the chat list it shows. */
	static FragmentChatList messageTab(ActivityHome home) {
		home.findViewById(R.id.img_message).performClick();
		TestSupport.waitFor(() -> home.getSupportFragmentManager()
				.findFragmentById(R.id.ll_content) instanceof FragmentChatList);
		TestSupport.layout(home);
		return (FragmentChatList) home.getSupportFragmentManager().findFragmentById(R.id.ll_content);
	}

	/** The row of the list (a child view) that shows text, or null. */
	static View rowWith(ViewGroup list, String text) {
		// Only the list's attached children are searched, so a row scrolled off screen comes back
		// as null, just like a missing one.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Lays the screen out until it shows text (the lists load on their own threads). */
	static void waitForText(Activity activity, String text) {
		// On timeout the AssertionError is replaced by one that lists every text on screen, so the
		// failure shows what was there instead.
		try {
			TestSupport.waitFor(() -> {
				TestSupport.layout(activity);
				return TestSupport.texts(activity.getWindow().getDecorView()).contains(text);
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in:\n" + TestSupport.texts(activity.getWindow().getDecorView()));
		}
	}
}
