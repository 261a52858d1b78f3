/*
 * Drives two ActivityChatDetail screens, each opened as a different account against the chat
 * socket server on a local port, and checks that text typed into one appears on the other, first
 * for a private chat and then for a group chat. open() clears the app's socket client before each
 * screen opens, so every screen makes and keeps its own connection. Those connections are
 * collected in clients and closed after each test. Tests must open the receiving screen first, and
 * switch Thinksns.setMy to the receiver before each send.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ChatSocketServer;
import apiserver.Store;

/**
 * The older chat screen between two accounts through the chat socket server stand-in. Both accounts run in this one
 * app: each screen keeps the socket client that was the app's when it opened, and the logged-in user (Thinksns.getMy(),
 * which a received message is read against) is the receiver's while a message is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityChatDetailTest {

	/**
	 * Every client opened by open(), kept so settle can close them all; otherwise their
	 * connections would carry on into the next test.
	 */
	private final List<ChatSocketClient> clients = new ArrayList<ChatSocketClient>();

	@After
	public void settle() {
		// Clients are closed before TestSupport.settle runs, so no message can still arrive while
		// it settles.
		for (ChatSocketClient client : clients) {
			client.close();
		}
		TestSupport.settle();
	}

	/** The chat as me, opened from the extras that ListChat.onClick gives, with its own connection. */
	private ActivityChatDetail open(ModelUser me, Bundle extras) throws Exception {
		// The property is set before the screen opens, so the client the screen creates connects
		// to this server's port.
		System.setProperty("sociax.chat", "ws://localhost:" + ChatSocketServer.ensureStarted(0).getPort());
		Thinksns.setMy(me);
		Thinksns app = (Thinksns) RuntimeEnvironment.getApplication();
		// Clearing the client makes the screen build a fresh one. The second open replaces the
		// app's client, but the first screen keeps the one it opened with.
		app.setChatSocketClient(null);
		ActivityChatDetail chat = TestSupport.open(ActivityChatDetail.class, extras);
		ChatSocketClient client = app.getChatSocketClient();
		clients.add(client);
		// Returns only once the connection is open, so a send cannot go out before the peer is
		// reachable.
		TestSupport.waitFor(client::isOpen);
		// the client logs in from its onOpen, as the user logged in then
		Thread.sleep(300);
		return chat;
	}

	/**
	 * Fills the input and clicks send, the same path a user's tap takes.
	 */
	private static void send(ActivityChatDetail chat, String text) {
		((EditText) chat.findViewById(R.id.text_chat_context)).setText(text);
		chat.findViewById(R.id.btn_send_chat).performClick();
	}

	/** A sends two texts, B's open chat shows them; B answers and A's chat shows it. An empty text is refused. */
	@Test
	public void twoAccountsChat() throws Exception {
		ModelUser a = TestSupport.newUser();
		ModelUser b = TestSupport.newUser();
		Bundle toB = new Bundle();
		toB.putInt("to_uid", b.getUid());
		toB.putString("to_name", b.getUserName());
		Bundle toA = new Bundle();
		toA.putInt("to_uid", a.getUid());
		toA.putString("to_name", a.getUserName());
		// B's screen opens first, so B is connected and logged in by the time A sends to B.
		ActivityChatDetail chatB = open(b, toA);
		ActivityChatDetail chatA = open(a, toB);
		// The title comes from the to_name extra, which is the other person's name.
		assertEquals(b.getUserName(), chatA.getTitleCenter());

		// Input of blank spaces only is refused with a toast before anything is sent.
		send(chatA, "   ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The receiver must be the logged-in user while the message travels, so it is switched to
		// b before A's sends.
		Thinksns.setMy(b);
		send(chatA, "你好");
		send(chatA, "那只青花碗还在吗");
		TestSupport.waitForText(chatB, "你好");
		TestSupport.waitForText(chatB, "那只青花碗还在吗");

		Thinksns.setMy(a);
		send(chatB, "还在，明天来看");
		TestSupport.waitForText(chatA, "还在，明天来看");
		// A successful send clears the input box.
		assertEquals("", ((EditText) chatB.findViewById(R.id.text_chat_context)).getText().toString());
	}

	/** In a group chat, what one member sends shows in the other member's open chat. */
	@Test
	public void roomChat() throws Exception {
		ModelUser a = TestSupport.newUser();
		ModelUser b = TestSupport.newUser();
		Bundle room = new Bundle();
		// The room is built under the Store lock, so the server never reads it half made.
		synchronized (Store.get()) {
			Store.Room r = Store.get().newRoom(0, a.getUid());
			r.title = "藏友群";
			r.members.add(b.getUid());
			// Passing room_id instead of to_uid opens the screen as a group chat.
			room.putInt("room_id", r.listId);
		}
		room.putString("title", "藏友群");
		ActivityChatDetail chatB = open(b, room);
		ActivityChatDetail chatA = open(a, room);
		assertEquals("藏友群", chatA.getTitleCenter());

		Thinksns.setMy(b);
		send(chatA, "周末一起去古玩城");
		TestSupport.waitForText(chatB, "周末一起去古玩城");
		Thinksns.setMy(a);
		send(chatB, "好，几点");
		TestSupport.waitForText(chatA, "好，几点");
		// Receiving a message does not close the screen.
		assertFalse(chatA.isFinishing());
	}
}
