/*
 * Exercises the goods feed screen. Posts go straight into the server store through Goods.post, and
 * a second, new user views them. top lets delayed main-looper work run and then reads the post on
 * the card drawn last, which is the top card, from its CardModel tag. dugg asks the server whether
 * the logged-in user has dugg a post and counts any failure as not dugg. CardModel.likeWeibolist
 * is static, so the likes it holds outlive a single screen.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoodFeedTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	static ModelWeibo top(ActivityGoodFeed screen) {
		// Idling the looper lets pending card moves finish, so the card read next is the one now
		// on top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ModelCardContainer cards = (ModelCardContainer) screen.findViewById(R.id.layoutview);
		// A ViewGroup draws its last child over the others, so this card is the one showing.
		return ((CardModel) cards.getChildAt(cards.getChildCount() - 1).getTag()).getMdlweibo();
	}

	static boolean dugg(ModelWeibo weibo) {
		try {
			// Only an is-digg value of 1 counts as dugg. An exception gives false, so a waitFor on
			// this keeps polling while the request fails.
			return new Api.WeiboApi().show(weibo.getWeiboId()).getIsDigg() == 1;
		} catch (Exception e) {
			return false;
		}
	}

	/** The card tab: ♥ likes (digg) the top card, ✕ passes it, "缘分" opens the liked owners (only once some are liked). */
	@Test
	public void cardsLikeAndPass() throws Exception {
		ModelUser owner = TestSupport.newUser();
		Goods.post(owner, TestSupport.name("d") + " 宝贝一", 1);
		Goods.post(owner, TestSupport.name("d") + " 宝贝二", 1);
		// The viewer is a user other than the owner of the two posts.
		TestSupport.newUser();
		ActivityGoodFeed screen = TestSupport.open(ActivityGoodFeed.class);
		ModelCardContainer cards = (ModelCardContainer) screen.findViewById(R.id.layoutview);
		TestSupport.waitFor(() -> cards.getChildCount() > 0);

		// Before anything is liked, the fate button only shows the toast below and starts no
		// activity.
		screen.findViewById(R.id.rl_fate_people).performClick();
		assertEquals("您还没有选择喜欢的宝贝哦,快去宝缘选择吧。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		ModelWeibo liked = top(screen);
		screen.findViewById(R.id.tv_like).performClick();
		// The like reaches the server asynchronously, so the test polls for it.
		TestSupport.waitFor(() -> dugg(liked));
		ModelWeibo passed = top(screen);
		// assertNotSame compares references, and top reads the tag again, so a different object
		// shows that the liked card has left the top.
		assertNotSame(liked, passed);
		screen.findViewById(R.id.tv_dislike).performClick();
		assertNotSame(passed, top(screen));
		// Passing must not digg the post.
		assertFalse(dugg(passed));

		// With one card liked, the same button now opens the list of liked owners.
		screen.findViewById(R.id.rl_fate_people).performClick();
		Intent fate = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityLoveGoodFeed.class.getName(), fate.getComponent().getClassName());
	}

	/** The nearby tab lists the goods near the saved place with their distance; one liked from its detail is dugg. */
	@Test
	public void nearbyTab() throws Exception {
		ModelUser owner = TestSupport.newUser();
		String text = TestSupport.name("n") + " 附近的宝贝";
		int id = Goods.post(owner, text, 1, 31.2304, 121.4737);
		TestSupport.newUser();
		// The saved place is the post's own point, so the shown distance is 0.0km. commit writes
		// synchronously, before the screen reads the place.
		RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit()
				.putFloat("Lat", 31.2304f).putFloat("Lng", 121.4737f).commit();
		ActivityGoodFeed screen = TestSupport.open(ActivityGoodFeed.class);

		screen.findViewById(R.id.rl_nearby).performClick();
		TestSupport.waitFor(() -> screen.findViewById(R.id.listView) != null
				&& ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount() > 2);
		TestSupport.layout(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_good_feed).getVisibility());
		assertTrue(TestSupport.texts(screen.findViewById(R.id.listView)).contains("0.0km"));

		screen.findViewById(R.id.img_nearby_good_feed_1_pic).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityGoodFeedViewPager.class.getName(), detail.getComponent().getClassName());
		ModelWeibo nearest = (ModelWeibo) detail.getSerializableExtra("mdlweibo");
		assertEquals(id, nearest.getWeiboId());
		// receiveResult hands the screen a detail result saying "liked". The screen then diggs the
		// post and adds it to CardModel.likeWeibolist, which the next two checks confirm.
		shadowOf(screen).receiveResult(detail, Activity.RESULT_OK,
				new Intent().putExtra("mdlweibo", nearest).putExtra("isLike", true));
		TestSupport.waitFor(() -> dugg(nearest));
		assertTrue(CardModel.likeWeibolist.contains(nearest));
	}
}
