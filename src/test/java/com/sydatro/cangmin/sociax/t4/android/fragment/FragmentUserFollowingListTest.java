/*
 * Tests FragmentUserFollowingList with no extras: fan follows me, the test logs back in as me, and
 * the list then holds one row, which is fan.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserFollowingListTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void listsMyFans() throws Exception {
		String me = TestSupport.name("me");
		ModelUser m = TestSupport.login(me, "123456");
		String fan = TestSupport.name("fan");
		TestSupport.login(fan, "123456");
		new Api.Users().changeFollowing(m.getUid(), 1);
		// The fragment gets no uid, so it is opened as me, the user who was followed.
		TestSupport.loginAs(me, "123456");

		FragmentHostActivity host = FragmentHostActivity.host(new FragmentUserFollowingList(), null);
		ListView list = FragmentFindPeopleByKeyTest.rows(host, 1);
		String texts = TestSupport.texts(list);
		assertTrue(texts, texts.contains(fan));
	}
}
