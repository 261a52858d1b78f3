/*
 * Tests that FragmentUnion lists only mutual follows. Me follows friend and idol, but only friend
 * follows back. The list must therefore hold exactly one row, showing friend and not idol.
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
public class FragmentUnionTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void listsTheUsersWhoFollowBack() throws Exception {
		String friend = TestSupport.name("friend");
		String idol = TestSupport.name("idol");
		// Each login switches the current user, so after these three calls me is logged in.
		ModelUser f = TestSupport.login(friend, "123456");
		ModelUser i = TestSupport.login(idol, "123456");
		String me = TestSupport.name("me");
		ModelUser m = TestSupport.login(me, "123456");
		// As me, follows friend and idol.
		new Api.Users().changeFollowing(f.getUid(), 1);
		new Api.Users().changeFollowing(i.getUid(), 1);
		// Switches to friend to follow me back, then back to me, whose list the fragment shows.
		TestSupport.loginAs(friend, "123456");
		new Api.Users().changeFollowing(m.getUid(), 1);
		TestSupport.loginAs(me, "123456");

		FragmentHostActivity host = FragmentHostActivity.host(new FragmentUnion(), null);
		// Waits for exactly one row besides the header and footer.
		ListView list = FragmentFindPeopleByKeyTest.rows(host, 1);
		String texts = TestSupport.texts(list);
		assertTrue(texts, texts.contains(friend) && !texts.contains(idol));
	}
}
