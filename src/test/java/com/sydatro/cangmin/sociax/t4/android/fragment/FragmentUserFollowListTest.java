/*
 * Tests FragmentUserFollowList: fan follows idol, then another user opens the list with fan's uid
 * as the extra, and the list must show idol.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserFollowListTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void listsTheUsersFollowed() throws Exception {
		String idol = TestSupport.name("idol");
		ModelUser i = TestSupport.login(idol, "123456");
		String fan = TestSupport.name("fan");
		ModelUser f = TestSupport.login(fan, "123456");
		new Api.Users().changeFollowing(i.getUid(), 1);
		// A different user is logged in now, so the list shows fan's follows because of the uid
		// extra, not the viewer's.
		TestSupport.newUser();

		Bundle extras = new Bundle();
		extras.putInt("uid", f.getUid());
		FragmentHostActivity host = FragmentHostActivity.host(new FragmentUserFollowList(), extras);
		// Exactly one row: the single user fan follows.
		ListView list = FragmentFindPeopleByKeyTest.rows(host, 1);
		String texts = TestSupport.texts(list);
		assertTrue(texts, texts.contains(idol));
	}
}
