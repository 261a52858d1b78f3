/*
 * Follows the route from the home screen's message tab to `ActivityContactsList` and on to a chat.
 * A follow made through `Api` must make the followed user appear in the contacts list, and picking
 * that row must start `ActivityChatDetail` for them and close the contacts screen.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.huanxin.ActivityChatDetail;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactsListTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** From the message tab's title button: the contacts (the users I follow); tapping one opens a chat with ta. */
	@Test
	public void picksAContactToChatWith() throws Exception {
		// The friend is created first; then "me" is created and logged in, and follows the friend.
		ModelUser friend = TestSupport.newUser();
		TestSupport.newUser();
		new Api.Friendships().create(friend);
		ActivityHome home = TestSupport.open(ActivityHome.class);
		home.findViewById(R.id.img_message).performClick();
		// The message tab must be selected, which `getSelected` reports as 4, before its title
		// button opens contacts.
		TestSupport.waitFor(() -> home.getSelected() == 4);
		home.findViewById(R.id.tv_title_right).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityContactsList.class.getName(), intent.getComponent().getClassName());

		ActivityContactsList contacts = Robolectric.buildActivity(ActivityContactsList.class, intent).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.lv_friend);
		// The list fills asynchronously, so every poll lays it out again until the friend's name
		// is shown.
		TestSupport.waitFor(() -> {
			TestSupport.layout(contacts);
			return TestSupport.texts(list).contains(friend.getUserName());
		});
		View row = null;
		// Scans the visible children for the friend's row. If several match, the last one is used.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(friend.getUserName())) {
				row = list.getChildAt(i);
			}
		}
		// `getPositionForView` supplies the adapter position, so the click lands on the right item
		// even if the list has extra rows before it.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ActivityChatDetail.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by the friend's uid as a string, and titled with the friend's
		// name.
		assertEquals("" + friend.getUid(), chat.getStringExtra("str_msgID"));
		assertEquals(friend.getUserName(), chat.getStringExtra("str_title"));
		assertTrue(contacts.isFinishing());
	}
}
