/*
 * End-to-end tests of private chat against the API server. Each test registers fresh accounts,
 * switches the app-wide login with TestSupport.loginAs, opens ChatInfoActivity with the partner's
 * name and uid, and pumps the main looper until the conversation list shows text fetched by worker
 * threads. Call order matters here. An account must be logged in before any Api call made as it,
 * and the last loginAs decides who the already open screens act as.
 */
package com.sydatro.cangmin.sociax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatInfoActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ChatInfoActivity chatWith(ModelUser other) {
		Bundle extras = new Bundle();
		// ChatInfoActivity reads the keys chat_name and to_uid.
		extras.putString("chat_name", other.getUserName());
		extras.putInt("to_uid", other.getUid());
		return TestSupport.open(ChatInfoActivity.class, extras);
	}

	/** Waits until the conversation (not the text box) shows text. */
	private static void waitForText(ChatInfoActivity activity, String text) {
		TestSupport.waitFor(() -> {
			TestSupport.layout(activity);
			// Only the list is searched, so text still sitting in the input box can't satisfy the
			// wait.
			return TestSupport.texts(activity.findViewById(R.id.chat_info_list)).contains(text);
		});
	}

	private static void send(ChatInfoActivity activity, String text) {
		((EditText) activity.findViewById(R.id.text_chat_context)).setText(text);
		// The text is set first because the send click reads it from the box.
		activity.findViewById(R.id.btn_send_chat).performClick();
	}

	/** A writes to B first; B's chat with A shows it and B replies; A's open chat shows the reply. */
	@Test
	public void exchangesPrivateMessages() throws Exception {
		String nameA = TestSupport.name("a");
		String nameB = TestSupport.name("b");
		ModelUser b = TestSupport.login(nameB, "123456");
		// a logs in last, so A is the current user; b is kept for its uid.
		ModelUser a = TestSupport.login(nameA, "123456");

		ChatInfoActivity chatA = chatWith(b);
		assertTrue(TestSupport.texts(chatA.getWindow().getDecorView()).contains("和“" + nameB + "”的对话"));
		// The send button has no listener until the screen has loaded, and clicking earlier would
		// do nothing.
		TestSupport.waitFor(() -> chatA.findViewById(R.id.btn_send_chat).hasOnClickListeners());
		send(chatA, "你好，我是A");
		waitForText(chatA, "你好，我是A");

		// chatA stays open while B is logged in.
		TestSupport.loginAs(nameB, "123456");
		ChatInfoActivity chatB = chatWith(a);
		waitForText(chatB, "你好，我是A");
		send(chatB, "收到，我是B");
		waitForText(chatB, "收到，我是B");

		TestSupport.loginAs(nameA, "123456");
		// No new screen is opened here: the reply must appear in chatA by itself once A is logged
		// in again.
		waitForText(chatA, "收到，我是B");
	}

	/** A reply to someone who has since blocked me fails: the app says so and gives the text back to edit. */
	@Test
	public void aReplyToWhoBlockedMeFailsAndKeepsTheText() throws Exception {
		String nameA = TestSupport.name("a");
		String nameB = TestSupport.name("b");
		ModelUser b = TestSupport.login(nameB, "123456");
		ModelUser a = TestSupport.login(nameA, "123456");
		// A writes to B before the block, so the conversation exists and the later send is a
		// reply.
		new Api.Message().create(b.getUid(), "在吗");
		TestSupport.loginAs(nameB, "123456");
		// Api calls act as the logged-in user, which is why B logs in before blocking A.
		new Api.Friendships().addBlackList(a);
		TestSupport.loginAs(nameA, "123456");

		ChatInfoActivity chat = chatWith(b);
		waitForText(chat, "在吗");
		send(chat, "怎么不回我");
		// A reply to a blocker gets this privacy toast. A first message, in the next test, gets
		// only 发送失败.
		TestSupport.waitFor(() -> "对方设置了隐私，发送失败".equals(ShadowToast.getTextOfLatestToast()));
		// Runs any UI work posted after the toast before the box and the button are checked.
		TestSupport.idle();
		assertEquals("怎么不回我", ((EditText) chat.findViewById(R.id.text_chat_context)).getText().toString());
		// The button is enabled again so the user can retry.
		assertTrue(chat.findViewById(R.id.btn_send_chat).isEnabled());
	}

	/** A first message to someone who blocks me fails and the app says so; once unblocked, the same text goes. */
	@Test
	public void aFirstMessageToWhoBlockedMeFailsThenGoesOnceUnblocked() throws Exception {
		String nameA = TestSupport.name("a");
		String nameB = TestSupport.name("b");
		ModelUser b = TestSupport.login(nameB, "123456");
		ModelUser a = TestSupport.login(nameA, "123456");
		TestSupport.loginAs(nameB, "123456");
		new Api.Friendships().addBlackList(a);
		TestSupport.loginAs(nameA, "123456");

		ChatInfoActivity chat = chatWith(b);
		// As before, clicking before the listener exists would send nothing.
		TestSupport.waitFor(() -> chat.findViewById(R.id.btn_send_chat).hasOnClickListeners());
		send(chat, "在吗");
		TestSupport.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("在吗", ((EditText) chat.findViewById(R.id.text_chat_context)).getText().toString());

		TestSupport.loginAs(nameB, "123456");
		new Api.Friendships().delBlackList(a);
		TestSupport.loginAs(nameA, "123456");
		// The text is still in the box, so once the button is enabled, a click alone resends it.
		TestSupport.waitFor(() -> chat.findViewById(R.id.btn_send_chat).isEnabled());
		chat.findViewById(R.id.btn_send_chat).performClick();
		// waitForText searches only the list, so finding 在吗 there means it was sent, not just left
		// in the box.
		waitForText(chat, "在吗");
	}
}
