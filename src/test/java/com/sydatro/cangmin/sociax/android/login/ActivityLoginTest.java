/*
 * Robolectric tests of the login screen. Each test registers an account, clears Thinksns.setMy so
 * that no user is logged in, opens the screen, and fills and submits the form through type.
 * Success is read from the finishing screen, the started intent, Thinksns.getMy and the stored
 * login in UserSqlHelper; refusal is read from toasts.
 */
package com.sydatro.cangmin.sociax.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Both fields are overwritten on every call, so a second attempt keeps no text from the first.
	 */
	private static void type(ActivityLogin activity, String name, String password) {
		((EditText) activity.findViewById(R.id.email)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	/** A right name and password open home with the account stored. */
	@Test
	public void rightPasswordOpensHome() throws Exception {
		String name = TestSupport.name("l");
		TestSupport.register(name, "secret1");
		Thinksns.setMy(null);
		final ActivityLogin activity = TestSupport.open(ActivityLogin.class);
		type(activity, name, "secret1");
		// The login answer arrives asynchronously, so the test polls for the screen finishing
		// before reading the next intent.
		TestSupport.waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
		assertEquals(name, Thinksns.getMy().getUserName());
		// The account must be held both in memory through Thinksns.getMy and in the local database
		// as the logged-in user.
		assertEquals(name, UserSqlHelper.getInstance(activity).getLoginedUser().getUserName());
	}

	/** An empty field and a wrong password keep the screen, with the code's messages. */
	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		String name = TestSupport.name("l");
		TestSupport.register(name, "secret1");
		Thinksns.setMy(null);
		ActivityLogin activity = TestSupport.open(ActivityLogin.class);
		type(activity, name, "");
		// The empty password is caught at once, so the toast is read without waiting.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, name, "wrong1");
		// The wrong password needs the server's answer, so the toast is polled. Afterwards no
		// screen has been started and no user is set.
		TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(Thinksns.getMy());
	}
}
