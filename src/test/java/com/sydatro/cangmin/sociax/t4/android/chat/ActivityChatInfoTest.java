/*
 * Tests ActivityChatInfo, the settings screen of a group chat: renaming, adding a contact,
 * removing a member, and what a member who is not the owner sees. Rooms are made directly in
 * Store, owned by whoever Thinksns.getMy() is at that moment. Screens started for a result are
 * built with Robolectric from the captured intent, and their result is fed back through
 * ShadowActivity.receiveResult. Each change is checked on the screen and then on the server
 * through Api.Message().getListInfo. That server check is polled because the server gets the
 * update after the screen shows it.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.chat.CmmContactsActivity;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ChatSocketServer;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityChatInfoTest {

	/**
	 * Runs TestSupport.settle after every test.
	 */
	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The chat server stand-in, on a free port that the app is pointed at. */
	private static void chatServer() throws Exception {
		System.setProperty("sociax.chat", "ws://localhost:" + ChatSocketServer.ensureStarted(0).getPort());
	}

	/** A group chat owned by the logged-in user, with these members too. */
	private static int group(ModelUser... members) {
		Store store = Store.get();
		synchronized (store) {
			// The owner is the user logged in now, so callers log in as the intended owner before
			// calling this. The returned listId is what open() passes as room_id.
			Store.Room room = store.newRoom(0, Thinksns.getMy().getUid());
			room.title = "藏友群";
			for (ModelUser m : members) {
				room.members.add(m.getUid());
			}
			return room.listId;
		}
	}

	private static ActivityChatInfo open(int roomId) {
		Bundle extras = new Bundle();
		extras.putInt("room_id", roomId);
		// With to_uid 0, only room_id identifies the chat.
		extras.putInt("to_uid", 0);
		ActivityChatInfo info = TestSupport.open(ActivityChatInfo.class, extras);
		// Waits until the app's chat socket client is open, so later steps that reach the server
		// do not race the connection.
		TestSupport.waitFor(() -> ((Thinksns) RuntimeEnvironment.getApplication()).getChatSocketClient().isOpen());
		return info;
	}

	/**
	 * Scans only the grid's attached children, so the grid must be laid out first. Returns null
	 * when no cell carries the name.
	 */
	private static View cell(GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (TestSupport.texts(grid.getChildAt(i)).contains(name)) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	private static void waitForCell(ActivityChatInfo info, GridView grid, String name, boolean shown) {
		TestSupport.waitFor(() -> {
			// Laying out on every poll turns newly loaded members into child views that cell() can
			// find.
			TestSupport.layout(info);
			// Comparing against shown lets one helper wait either for a cell to appear or for it
			// to vanish.
			return (cell(grid, name) != null) == shown;
		});
	}

	/** The chat's members and title as the server has them now. */
	private static String serverSide(int roomId) throws Exception {
		// Gives the title, a space, then the member array's JSON text. Callers test the title with
		// startsWith("title ") and a member with contains.
		JSONObject info = new JSONObject(new Api.Message().getListInfo(roomId).toString());
		return info.getString("title") + " " + info.getJSONArray("memebrs");
	}

	/** The owner renames the group, adds a contact and removes a member; the chat server has each change. */
	@Test
	public void renamesAddsAndRemovesMembers() throws Exception {
		chatServer();
		// The user made last, owner, is the logged-in one when group(member) runs, which is why
		// owner is expected among the server's members at the end.
		ModelUser member = TestSupport.newUser();
		ModelUser friend = TestSupport.newUser();
		ModelUser owner = TestSupport.newUser();
		// The friendship is what makes friend appear in CmmContactsActivity's list.
		new Api.Friendships().create(friend);
		int roomId = group(member);
		ActivityChatInfo info = open(roomId);
		GridView grid = (GridView) info.findViewById(R.id.listView);
		waitForCell(info, grid, member.getUserName(), true);
		assertTrue(TestSupport.texts(info.getWindow().getDecorView()).contains("藏友群"));

		// The rename row starts ActivityChatInfoEdit for a result, carrying the current title.
		info.findViewById(R.id.ll_change_chat_name).performClick();
		ShadowActivity shadow = shadowOf(info);
		ShadowActivity.IntentForResult rename = shadow.getNextStartedActivityForResult();
		assertEquals("藏友群", rename.intent.getStringExtra("title"));
		// The edit screen is built from the captured intent. The first child of title_right is its
		// confirm button.
		ActivityChatInfoEdit edit = Robolectric.buildActivity(ActivityChatInfoEdit.class, rename.intent).setup().get();
		((EditText) edit.findViewById(R.id.ed_input)).setText("周末茶会");
		((ViewGroup) edit.findViewById(R.id.title_right)).getChildAt(0).performClick();
		// Hands the edit screen's result back to info, as the system would when that screen
		// finishes.
		shadow.receiveResult(rename.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("周末茶会", ((TextView) info.findViewById(R.id.tv_chat_name)).getText().toString());
		// Polls the server. Any request error becomes an AssertionError, so it fails the test at
		// once instead of being retried.
		TestSupport.waitFor(() -> {
			try {
				return serverSide(roomId).startsWith("周末茶会 ");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// The owner's grid ends with two action cells: the second to last adds members and the
		// last removes them.
		grid.getChildAt(grid.getChildCount() - 2).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(CmmContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
		CmmContactsActivity contacts = Robolectric.buildActivity(CmmContactsActivity.class, pick.intent).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.lv_friend);
		TestSupport.waitFor(() -> {
			TestSupport.layout(contacts);
			return TestSupport.texts(list).contains(friend.getUserName());
		});
		// The last row is taken as the friend's row, since friend is the only contact created
		// here.
		View row = list.getChildAt(list.getChildCount() - 1);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Returns the picked contact to info, which adds it to the group.
		shadow.receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		waitForCell(info, grid, friend.getUserName(), true);
		TestSupport.waitFor(() -> {
			try {
				return serverSide(roomId).contains(friend.getUserName());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// The last cell switches the grid into removing mode. The layout refreshes the cells
		// before the member's cell is tapped.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		TestSupport.layout(info);
		cell(grid, member.getUserName()).performClick();
		waitForCell(info, grid, member.getUserName(), false);
		// Read once, after the cell is gone. The string is the assertion message, so a failure
		// shows the server's state.
		String now = serverSide(roomId);
		assertFalse(now, now.contains(member.getUserName()));
		assertTrue(now, now.contains(owner.getUserName()) && now.contains(friend.getUserName()));
	}

	/** A member who is not the owner gets no delete cell; an empty new name changes nothing. */
	@Test
	public void aMemberCannotRemoveAndAnEmptyNameIsIgnored() throws Exception {
		chatServer();
		ModelUser owner = TestSupport.newUser();
		ModelUser member = TestSupport.newUser();
		// Logging in as owner first makes owner the room's owner. The screen is then opened as
		// member.
		TestSupport.loginAs(owner.getUserName(), "123456");
		int roomId = group(member);
		TestSupport.loginAs(member.getUserName(), "123456");
		ActivityChatInfo info = open(roomId);
		GridView grid = (GridView) info.findViewById(R.id.listView);
		waitForCell(info, grid, owner.getUserName(), true);
		// 3 is two member cells (owner and member) plus the add cell; a non-owner gets no removing
		// cell.
		assertEquals(3, grid.getAdapter().getCount());

		info.findViewById(R.id.ll_change_chat_name).performClick();
		ShadowActivity.IntentForResult rename = shadowOf(info).getNextStartedActivityForResult();
		// Feeds an empty input straight back as the edit screen's result, without building that
		// screen.
		shadowOf(info).receiveResult(rename.intent, Activity.RESULT_OK, new Intent().putExtra("input", ""));
		assertEquals("藏友群", ((TextView) info.findViewById(R.id.tv_chat_name)).getText().toString());
		// The empty name never reached the server either.
		assertTrue(serverSide(roomId).startsWith("藏友群 "));
	}
}
