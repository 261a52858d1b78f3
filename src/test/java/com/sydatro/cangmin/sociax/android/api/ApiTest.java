/*
 * Calls the Api classes directly, with no screen, against the in-process server as the user
 * TestSupport.newUser made current. It covers posting and reading back, a follower's timeline, and
 * how failures surface: a wrong password as ApiException, a bad token as VerifyErrorException, and
 * an empty page as ListAreEmptyException.
 */
package com.sydatro.cangmin.sociax.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ModelWeibo post(String text) throws Exception {
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		ModelBackMessage back = new Api.StatusesApi().createNewTextWeibo(weibo);
		// A status of 1 or more counts as success.
		assertTrue(back.getStatus() >= 1);
		return weibo;
	}

	/** Logs in through Api.Oauth, posts through the statuses API, reads the post back in the timeline. */
	@Test
	public void postIsReadBackInTheTimeline() throws Exception {
		TestSupport.newUser();
		post("第一条");
		ListData<SociaxItem> feed = new Api.WeiboApi().friendsTimeline(1, 20);
		// The user is new and this is their only post, so it must be the first item in the
		// timeline.
		assertEquals("第一条", ((ModelWeibo) feed.get(0)).getContent());
	}

	/** A post made through one account is read back through another that follows it. */
	@Test
	public void anotherAccountReadsThePost() throws Exception {
		ModelUser author = TestSupport.newUser();
		post("给关注者看");
		ModelUser reader = TestSupport.newUser();
		new Api.Friendships().create(author);
		ListData<SociaxItem> feed = new Api.WeiboApi().friendsTimeline(1, 20);
		ModelWeibo first = (ModelWeibo) feed.get(0);
		assertEquals("给关注者看", first.getContent());
		assertEquals(author.getUid(), first.getUid());
		// The post keeps the author's uid, not that of the reader who fetched it.
		assertTrue(reader.getUid() != first.getUid());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String name = TestSupport.name("p");
		TestSupport.register(name, "right1");
		try {
			new Api.Oauth().authorize(name, "wrong1");
			fail();
		} catch (ApiException e) {
			// The refusal must carry a non-empty message for the screen to show.
			assertTrue(e.getMessage().length() > 0);
		}
	}

	@Test(expected = VerifyErrorException.class)
	public void badTokenIsRefused() throws Exception {
		ModelUser me = TestSupport.newUser();
		// The current user keeps its uid but sends a token the server never issued.
		me.setToken("not-a-token");
		Thinksns.setMy(me);
		new Api.WeiboApi().friendsTimeline(1, 20);
	}

	@Test(expected = ListAreEmptyException.class)
	public void emptyPageIsListAreEmpty() throws Exception {
		ModelUser me = TestSupport.newUser();
		// A user with no posts: the empty page is thrown as ListAreEmptyException rather than
		// returned as an empty list.
		new Api.WeiboApi().myWeibo(me.getUid(), 0, 1);
	}
}
