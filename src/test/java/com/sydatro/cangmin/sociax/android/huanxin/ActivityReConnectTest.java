/*
 * Tests the screen shown when the chat account has gone offline. loginElsewhere logs the same chat
 * user in by a direct HTTP post to the API server, and the running home screen reacts by starting
 * ActivityReConnect. The first test accepts and checks that the chat is logged in again. The
 * second declines and checks that the app user is logged out and the login screen is started.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easemob.chat.EMChat;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.unit.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ActivityReConnectTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The account's chat login from another device, straight to the chat server. */
	private static void loginElsewhere(int uid) throws Exception {
		String user = "" + uid;
		// The server base URL comes from the "sociax.api" system property.
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("sociax.api")
				+ "&mod=Easemob&act=login").openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		// The password sent is the MD5 of the uid followed by the uid itself, URL-encoded as form
		// data.
		out.write(("username=" + user + "&password="
				+ URLEncoder.encode(MD5.encryptMD5(user) + user, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Any status other than 200 fails the test here, before the home screen is watched.
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}

	/** Logged in elsewhere, the home screen asks to log in again; "重新登陆" logs the chat in again and closes. */
	@Test
	public void usedElsewhereAsksAndLogsInAgain() throws Exception {
		String name = ChatAccounts.register();
		ActivityHome home = ChatAccounts.home(name);
		loginElsewhere(Thinksns.getMy().getUid());
		// The home screen learns of the other login asynchronously. peek leaves the intent in
		// place for the read that follows.
		TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityReConnect.class.getName(), intent.getComponent().getClassName());
		// The chat connection is already down when the dialog is started.
		assertFalse(EMChat.getInstance().isLoggedIn());

		ActivityReConnect dialog = Robolectric.buildActivity(ActivityReConnect.class, intent).setup().get();
		String texts = TestSupport.texts(dialog.getWindow().getDecorView());
		assertTrue(texts, texts.contains("您已下线,是否重新登陆账号?"));
		assertTrue(texts, texts.contains("重新登陆"));
		dialog.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor(() -> dialog.isFinishing());
		assertTrue(EMChat.getInstance().isLoggedIn());
	}

	/** "退出" logs the account out of the app and opens the login screen. */
	@Test
	public void quitLogsOutToTheLoginScreen() throws Exception {
		TestSupport.newUser();
		// The dialog is opened directly, with no disconnect before it, because only the quit
		// button is under test.
		ActivityReConnect dialog = TestSupport.open(ActivityReConnect.class);
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(dialog.isFinishing());
		assertNull(Thinksns.getMy());
		// The login screen is started from the application and not from the dialog, so it is read
		// from the application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
	}
}
