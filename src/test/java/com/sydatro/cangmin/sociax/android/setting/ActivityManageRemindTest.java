/*
 * Tests the reminder settings screen and how its settings govern chat-message notifications. The
 * first test toggles rows and reads the stored booleans and checkboxes back. The second test logs
 * another account into the chat server over HTTP through chatFrom and chatCall and sends messages
 * to the current account. It then counts the notifications in the shadowed NotificationManager.
 * Order matters there. ActivityHome is first set up so the chat client logs in, then destroyed so
 * messages arrive while it is closed. Later it is rebuilt so its message tab receives the last
 * message.
 */
package com.sydatro.cangmin.sociax.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.sydatro.cangmin.sociax.R;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.unit.MD5;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ActivityManageRemindTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A row toggles its box and saves the four settings; new messages off hides the details; reopening reads them back. */
	@Test
	public void togglesAreSavedAndReadBack() throws Exception {
		TestSupport.newUser();
		ActivityManageRemind remind = TestSupport.open(ActivityManageRemind.class);
		// A new account starts with voice on.
		assertTrue(((CheckBox) remind.findViewById(R.id.cb_voice)).isChecked());
		// Tapping a row toggles its box and saves; here voice and then new messages are both
		// switched off.
		remind.findViewById(R.id.ll_voice_remind).performClick();
		remind.findViewById(R.id.ll_newmsg_remind).performClick();
		assertEquals(View.GONE, remind.findViewById(R.id.ll_reminddetail_2).getVisibility());
		SharedPreferences sp = remind.getSharedPreferences("cm_remind_setting", Context.MODE_PRIVATE);
		// Each getBoolean default is the opposite of the expected value, so a missing key fails
		// the assertion.
		assertFalse(sp.getBoolean(StaticInApp.REMIND_VOICE, true));
		assertFalse(sp.getBoolean(StaticInApp.REMIND_NEW_MSG, true));
		assertTrue(sp.getBoolean(StaticInApp.REMIND_VIBRATE, false));

		// A new instance must read the saved settings back.
		ActivityManageRemind again = TestSupport.open(ActivityManageRemind.class);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_voice)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_newmsg)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_vibrate)).isChecked());
		// With new messages off, the detail section stays hidden.
		assertEquals(View.GONE, again.findViewById(R.id.ll_reminddetai_1).getVisibility());
		again.findViewById(R.id.ll_newmsg_remind).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_reminddetai_1).getVisibility());
		// Turning new messages back on is saved straight away.
		assertTrue(sp.getBoolean(StaticInApp.REMIND_NEW_MSG, false));
	}

	/** Another account, logged in to the chat server by its own HTTP calls, sends to uid a text. */
	private static void chatFrom(ModelUser from, int uid, String text) throws Exception {
		String me = "" + from.getUid();
		// Logs in with the uid as user name and a password built from it as shown, then keeps the
		// token from the JSON reply.
		String token = new JSONObject(chatCall("login", "username=" + me + "&password=" + MD5.encryptMD5(me) + me))
				.getString("token");
		// The text is URL-encoded because it travels in a form body; to is the receiving uid.
		chatCall("send", "username=" + me + "&token=" + token + "&to=" + uid + "&type=txt&content="
				+ URLEncoder.encode(text, "UTF-8"));
	}

	private static String chatCall(String act, String form) throws Exception {
		// The base URL comes from the sociax.api system property, with mod and act appended, so
		// the property must already hold a query string.
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("sociax.api") + "&mod=Easemob&act="
				+ act).openConnection();
		conn.setDoOutput(true);
		// Writing to the output stream makes HttpURLConnection send a POST.
		conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the reply completes the call; an error status throws an IOException here.
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * A chat message while ActivityHome is closed shows one notification with the sound/vibration set; with new-message
	 * reminders off, none (and push is stopped); while ActivityHome runs, its message tab takes the message instead.
	 */
	@Test
	public void remindersDecideTheNewMessageNotification() throws Exception {
		ModelUser other = TestSupport.newUser();
		ModelUser me = TestSupport.newUser();
		// Ends any earlier chat session, so ActivityHome logs in as the newest account.
		EMChatManager.getInstance().logout(null);
		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
		TestSupport.waitFor(() -> EMChat.getInstance().isLoggedIn());
		// Takes ActivityHome through its full teardown, so no instance is running when the first
		// messages arrive.
		home.pause().stop().destroy();
		ShadowNotificationManager notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));

		ActivityManageRemind remind = TestSupport.open(ActivityManageRemind.class);
		// Turns vibration off with sound still on, so the notification's defaults equal
		// DEFAULT_SOUND alone.
		remind.findViewById(R.id.ll_vibrate_remind).performClick();
		chatFrom(other, me.getUid(), "在吗");
		// Exactly one notification for the first message.
		TestSupport.waitFor(() -> notices.size() == 1);
		assertEquals(Notification.DEFAULT_SOUND, notices.getAllNotifications().get(0).defaults);

		remind.findViewById(R.id.ll_newmsg_remind).performClick();
		// Switching new messages off also stops JPush.
		assertTrue(JPushInterface.isPushStopped(remind));
		chatFrom(other, me.getUid(), "还在吗");
		EMConversation chat = EMChatManager.getInstance().getConversation("" + other.getUid());
		// Waits until the second message has reached the conversation, so the count below is not
		// read before delivery.
		TestSupport.waitFor(() -> chat.getMsgCount() == 2);
		TestSupport.settle();
		// Still one: the second message produced no notification.
		assertEquals(1, notices.size());

		remind.findViewById(R.id.ll_newmsg_remind).performClick();
		// Switching new messages back on resumes JPush.
		assertFalse(JPushInterface.isPushStopped(remind));
		// A running ActivityHome logs in again, and the next message goes to its message tab.
		ActivityHome running = Robolectric.buildActivity(ActivityHome.class).setup().get();
		TestSupport.waitFor(() -> EMChat.getInstance().isLoggedIn());
		chatFrom(other, me.getUid(), "回个话");
		TestSupport.waitFor(() -> running.findViewById(R.id.tv_remind_message).getVisibility() == View.VISIBLE);
		TestSupport.settle();
		// Still one: while ActivityHome runs, no notification is added.
		assertEquals(1, notices.size());
	}
}
