/*
 * Tests FragmentFindPeopleByKey inside FragmentHostActivity. With a key extra it lists the users
 * matching the key, and the add icon follows one of them; without a key it toasts and closes the
 * host. The static helpers rows, row and following are shared by the other fragment list tests in
 * this package.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentFindPeopleByKeyTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The user list of the host, once it holds count rows (refresh header and footer aside). */
	static ListView rows(FragmentHostActivity host, int count) {
		final ListView list = (ListView) host.findViewById(R.id.listView);
		// The adapter also counts the refresh header and footer. For example, one user gives a
		// count of 3, and 3 - 2 = 1. The layout afterwards turns the rows into children that row()
		// can scan.
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == count);
		TestSupport.layout(host);
		return list;
	}

	/** The row of list that shows text. */
	static View row(ListView list, String text) {
		// Only rows on screen are scanned. A missing row fails the test here rather than returning
		// null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The names uid follows, through the app's Api. */
	static String following(int uid) throws Exception {
		StringBuilder names = new StringBuilder();
		// Every item of the follow list is cast to ModelSearchUser for its name, and the names are
		// joined with newlines.
		for (SociaxItem item : new Api.Users().getUserFollowList(uid, 0)) {
			names.append(((ModelSearchUser) item).getUname()).append('\n');
		}
		return names.toString();
	}

	@Test
	public void listsTheUsersWithTheKeyAndFollowsOne() throws Exception {
		// other gets a unique name containing the key and is registered so the search can find it.
		// me, made after other, is the user who searches and follows.
		String other = TestSupport.name("key");
		TestSupport.register(other, "123456");
		ModelUser me = TestSupport.newUser();
		Bundle extras = new Bundle();
		extras.putString("key", other);
		FragmentHostActivity host = FragmentHostActivity.host(new FragmentFindPeopleByKey(), extras);
		ListView list = rows(host, 1);
		String texts = TestSupport.texts(list);
		// A user without a profile text shows the placeholder text.
		assertTrue(texts, texts.contains(other) && texts.contains("暂无简介"));

		View add = row(list, other).findViewById(R.id.image_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// A failed request counts as not yet, so the poll keeps retrying until waitFor gives up.
		TestSupport.waitFor(() -> {
			try {
				return following(me.getUid()).contains(other);
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void withoutAKeyTheScreenCloses() throws Exception {
		TestSupport.newUser();
		// Null extras means there is no key at all.
		FragmentHostActivity host = FragmentHostActivity.host(new FragmentFindPeopleByKey(), null);
		assertTrue(ShadowToast.showedToast("操作失败"));
		assertTrue(host.isFinishing());
	}
}
