/*
 * Tests ActivitySearchChat, opened from the right text of CmmContactsActivity. Sending a key from
 * the keyboard searches the logged-in user's contacts, and tapping a result starts
 * ChatInfoActivity for a private chat with that contact. A blank key and a key with no match each
 * give their own toast.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.ChatInfoActivity;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.chat.CmmContactsActivity;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchChatTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * The search runs from the editor's send action, so the helper fires IME_ACTION_SEND after
	 * setting the text.
	 */
	private static void search(ActivitySearchChat activity, String key) {
		EditText input = (EditText) activity.findViewById(R.id.ed_key);
		input.setText(key);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** From the contacts' right text: a name searched among my contacts, tapped, opens the private chat with ta. */
	@Test
	public void searchesAContactAndOpensThePrivateChat() throws Exception {
		ModelUser friend = TestSupport.newUser();
		// The user made second is logged in and is the one whose contacts are searched; friend is
		// added to them on the next line.
		TestSupport.newUser();
		new Api.Friendships().create(friend);
		CmmContactsActivity contacts = TestSupport.open(CmmContactsActivity.class);
		contacts.findViewById(R.id.tv_right).performClick();
		// The intent the right text started is reused to build the search screen.
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		ActivitySearchChat activity = Robolectric.buildActivity(ActivitySearchChat.class, intent).setup().get();
		search(activity, friend.getUserName());
		ListView list = (ListView) activity.findViewById(R.id.lv_friend);
		TestSupport.waitFor(() -> {
			TestSupport.layout(activity);
			return TestSupport.texts(list).contains(friend.getUserName());
		});
		// The last row is taken as friend's, the only contact that matches.
		View row = list.getChildAt(list.getChildCount() - 1);
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatInfoActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by the chat_name and to_uid extras.
		assertEquals(friend.getUserName(), chat.getStringExtra("chat_name"));
		assertEquals(friend.getUid(), chat.getIntExtra("to_uid", 0));
	}

	/** An empty key asks for one; a key that matches none of my contacts says so. */
	@Test
	public void emptyKeyAndNoMatchAreToldApart() throws Exception {
		TestSupport.newUser();
		ActivitySearchChat activity = TestSupport.open(ActivitySearchChat.class);
		// Blank spaces count as no key, and the toast shows at once, without any server call.
		search(activity, "   ");
		assertEquals("请输入搜索联系人", ShadowToast.getTextOfLatestToast());
		search(activity, "没有这个人");
		// The no-match toast comes only after the server answers, so it is waited for.
		TestSupport.waitFor(() -> "未搜索到联系人".equals(ShadowToast.getTextOfLatestToast()));
	}
}
