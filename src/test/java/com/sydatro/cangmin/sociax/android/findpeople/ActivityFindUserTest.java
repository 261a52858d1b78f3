/*
 * Robolectric test of user search. It creates a user whose name begins with a unique key and
 * searches for that key on the screen. It taps the photo in the results to open the user page. It
 * then searches for a key no one has and checks that the list no longer holds the user. Toasts are
 * reset before the second search, so any toast seen afterwards belongs to it.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindUserTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Search by key: the matching user is listed and their face opens their page; a key nobody has lists no one. */
	@Test
	public void searchByKey() throws Exception {
		String key = TestSupport.name("淘宝");
		// The name is the key plus one more character, so the search must match the key as a
		// prefix, not the whole name.
		ModelUser found = TestSupport.login(key + "张", "123456");
		TestSupport.newUser();
		final ActivityFindUser a = TestSupport.open(ActivityFindUser.class);
		final ListView list = (ListView) a.findViewById(R.id.listView);
		((EditText) a.findViewById(R.id.ed_key)).setText(key);
		a.findViewById(R.id.tv_search).performClick();
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return TestSupport.texts(list).contains(found.getUserName());
		});
		// findViewById on the list returns the first image_photo among its rows.
		list.findViewById(R.id.image_photo).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityUserInfo_2.class.getName(), page.getComponent().getClassName());
		assertEquals(found.getUid(), page.getIntExtra("uid", 0));

		ShadowToast.reset();
		((EditText) a.findViewById(R.id.ed_key)).setText(key + "无此人");
		a.findViewById(R.id.tv_search).performClick();
		// The failed search shows a toast. Waiting for it means the search has finished before the
		// list is read.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		TestSupport.layout(a);
		assertTrue(TestSupport.texts(list), !TestSupport.texts(list).contains(found.getUserName()));
	}
}
