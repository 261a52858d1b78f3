/*
 * Checks the three lists `ActivityUserCollect` serves: comments on my posts, diggs of my posts and
 * my favourites. The first two are reached through pushes, the last through the me tab of
 * `ActivityHome`. `commentedAndDugg` sets up the shared data by switching users through
 * `TestSupport` and switching back. Each test then waits for the expected text to appear in the
 * opened list.
 */
package com.sydatro.cangmin.sociax.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.ActivityHomeTest;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboListTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserCollectTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** My post, and another user who then comments on it and diggs it; logs me in again. */
	static String commentedAndDugg() throws Exception {
		// Creating a user also logs it in, so "me" owns the post, and `myWeibo(uid, 0, 1)` fetches
		// it back to learn its id.
		ModelUser me = TestSupport.newUser();
		String text = TestSupport.name("p") + " 我的帖子";
		ActivityHomeTest.post(text);
		ListData<SociaxItem> mine = new Api.WeiboApi().myWeibo(me.getUid(), 0, 1);
		ModelWeibo weibo = (ModelWeibo) mine.get(0);
		// A second user is created and logged in so that the comment and digg come from someone
		// other than the author.
		TestSupport.newUser();
		// The comment is built from JSON, and its `feed_id` ties it to my post.
		ModelComment comment = new ModelComment(new JSONObject().put("feed_id", weibo.getWeiboId())
				.put("type", "post").put("from", "android").put("content", "说得好").put("ctime", 1)
				.put("userinfo", new JSONObject().put("uid", 1)));
		new Api.StatusesApi().comment(comment);
		new Api.StatusesApi().addDig(weibo.getWeiboId());
		// Logs back in as the author, since the pushes below open lists of what was done to the
		// logged-in user.
		TestSupport.loginAs(me.getUserName(), "123456");
		return text;
	}

	/** A "comment" push opens the comments on my posts. */
	@Test
	public void commentPushListsTheCommentsOnMe() throws Exception {
		commentedAndDugg();
		Activity screen = ActivityWeiboListTest.openFromPush("comment");
		assertEquals(ActivityUserCollect.class, screen.getClass());
		ActivityWeiboListTest.waitShown(screen, "说得好");
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("评论我的"));
	}

	/** A "digg" push opens the diggs of my posts; a digger's avatar opens that digger. */
	@Test
	public void diggPushListsTheDiggsOfMe() throws Exception {
		String text = commentedAndDugg();
		ModelUser me = Thinksns.getMy();
		// Looks up the same post again, because only its text is handed back by the setup.
		ModelWeibo weibo = (ModelWeibo) new Api.WeiboApi().myWeibo(me.getUid(), 0, 1).get(0);
		// A third user diggs too, which gives a known name to wait for and a row whose avatar can
		// be tapped.
		ModelUser later = TestSupport.newUser();
		new Api.StatusesApi().addDig(weibo.getWeiboId());
		TestSupport.loginAs(me.getUserName(), "123456");
		Activity screen = ActivityWeiboListTest.openFromPush("digg");
		assertEquals(ActivityUserCollect.class, screen.getClass());
		ActivityWeiboListTest.waitShown(screen, later.getUserName());
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("赞了我的"));
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains(text));

		// Finds the row showing the later digger. Tapping its avatar opens that user's page, with
		// their uid under `uid`.
		View row = TestSupport.rowWithText((ListView) screen.findViewById(R.id.listView), later.getUserName());
		row.findViewById(R.id.iv_weibo_user_head).performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityUserInfo_2.class.getName(), profile.getComponent().getClassName());
		assertEquals(later.getUid(), profile.getIntExtra("uid", 0));
	}

	/** The me tab's "我的收藏" opens my favourites. */
	@Test
	public void myCollectionListsMyFavourites() throws Exception {
		TestSupport.newUser();
		String text = TestSupport.name("c") + " 收藏的";
		ActivityHomeTest.post(text);
		TestSupport.newUser();
		// The first item of the public timeline is expected to be the post just made, and the
		// second user favourites it.
		ModelWeibo weibo = (ModelWeibo) new Api.WeiboApi().publicTimeline(1, 20).get(0);
		new Api.StatusesApi().favWeibo(weibo);

		ActivityHome home = TestSupport.open(ActivityHome.class);
		// The me tab builds its content after the tab switch, so the test waits for
		// `rl_mycollection` to exist before clicking it.
		home.findViewById(R.id.img_my).performClick();
		TestSupport.waitFor(() -> home.findViewById(R.id.rl_mycollection) != null);
		home.findViewById(R.id.rl_mycollection).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// Builds the started favourites screen from the home screen's intent, so it gets exactly
		// the extras home put in.
		Activity screen = Robolectric.buildActivity(ActivityUserCollect.class, started).setup().get();
		ActivityWeiboListTest.waitShown(screen, text);
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("我的收藏"));
	}
}
