/*
 * Robolectric tests of the contacts screen in its two modes. By default, tapping a contact starts
 * the chat screen. With the int extra type = 1 the screen acts as a picker: it filters by the
 * search box and returns the chosen user as its result. followTwo builds the data, loaded waits
 * until a row for a given name exists, and row finds that row by its text. Clicks then go through
 * the ListView's own item-click path.
 */
package com.sydatro.cangmin.sociax.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.huanxin.ActivityChatDetail;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CmmContactsActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Creates three users and makes the two friendship calls after the third exists. The screen
	 * opened later is expected to list first and second, which both tests rely on. The pair is
	 * returned in creation order.
	 */
	private static ModelUser[] followTwo() throws Exception {
		ModelUser first = TestSupport.newUser();
		ModelUser second = TestSupport.newUser();
		TestSupport.newUser();
		new Api.Friendships().create(first);
		new Api.Friendships().create(second);
		return new ModelUser[] { first, second };
	}

	/**
	 * Searches only the rows currently laid out as children, not the whole adapter. A name that is
	 * filtered out or not yet laid out therefore yields null.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The list fills asynchronously, so each poll lays the activity out again and stops once a row
	 * for the name exists.
	 */
	private static ListView loaded(CmmContactsActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.lv_friend);
		TestSupport.waitFor(() -> {
			TestSupport.layout(activity);
			return row(list, name) != null;
		});
		return list;
	}

	/** Tapping a contact opens the chat with ta. */
	@Test
	public void tapsAContactToChat() throws Exception {
		ModelUser friend = followTwo()[1];
		CmmContactsActivity activity = TestSupport.open(CmmContactsActivity.class);
		ListView list = loaded(activity, friend.getUserName());
		View row = row(list, friend.getUserName());
		// The position comes from getPositionForView, so the item-click listener receives the same
		// arguments as it would from a real tap.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityChatDetail.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by the friend's uid as a string; for example, uid 42 gives "42".
		assertEquals("" + friend.getUid(), chat.getStringExtra("str_msgID"));
		assertEquals(friend.getUserName(), chat.getStringExtra("str_title"));
	}

	/** With type 1 the screen is a picker: the contact typed into the filter and tapped goes back as "user". */
	@Test
	public void type1FiltersAndReturnsThePickedContact() throws Exception {
		ModelUser[] friends = followTwo();
		Bundle extras = new Bundle();
		extras.putInt("type", 1);
		CmmContactsActivity activity = TestSupport.open(CmmContactsActivity.class, extras);
		// The wait is on the first friend, so the filter below is shown to remove a row that was
		// really there.
		ListView list = loaded(activity, friends[0].getUserName());
		((EditText) activity.findViewById(R.id.et_search_contact)).setText(friends[1].getUserName());
		// Layout is needed after setText so the filtered rows replace the old children before
		// row() reads them.
		TestSupport.layout(activity);
		assertTrue(row(list, friends[0].getUserName()) == null);
		View row = row(list, friends[1].getUserName());
		list.performItemClick(row, list.getPositionForView(row), 0);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(friends[1].getUid(), ((ModelUser) shadow.getResultIntent().getSerializableExtra("user")).getUid());
		// The picker closes itself after setting RESULT_OK.
		assertTrue(activity.isFinishing());
	}
}
