/*
 * Robolectric tests of the good-feed page on the home screen, a touch-driven stack of goods cards.
 * openGoodFeed posts three goods, clears the shared GloableParams.listGoodFeed and switches to the
 * page. container finds the stack, and topCard returns its last child. topWeibo idles the main
 * looper before reading that card's tag. drag sends a synthetic swipe, and dugg asks the API
 * whether a weibo is liked.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeedViewPager;
import com.sydatro.cangmin.sociax.android.goodfeed.ActivityLove;
import com.sydatro.cangmin.sociax.android.goodfeed.Goods;
import com.sydatro.cangmin.sociax.android.goodfeed.ModelCardContainer;
import com.sydatro.cangmin.sociax.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FragmentGoodFeedTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The good-feed page of the home screen, its cards loaded from the stand-in. */
	static ActivityHome openGoodFeed() throws Exception {
		ModelUser owner = TestSupport.newUser();
		// Each title gets a unique prefix, so every card's content is distinct and can be matched
		// by text.
		Goods.post(owner, TestSupport.name("g") + " 青花瓷", 2);
		Goods.post(owner, TestSupport.name("g") + " 紫砂壶", 1);
		Goods.post(owner, TestSupport.name("g") + " 玉佩", 1);
		TestSupport.newUser();
		// listGoodFeed is a static list that outlives each test. It is cleared so the screen loads
		// cards afresh instead of reusing an earlier test's cards.
		GloableParams.listGoodFeed.clear();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		home.findViewById(R.id.rl_fate_people).performClick();
		// Page 1 of vp_home holds the feed, and the wait also needs at least one card in the
		// stack.
		TestSupport.waitFor(() -> ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem() == 1
				&& container(home) != null && container(home).getChildCount() > 0);
		TestSupport.layout(home);
		return home;
	}

	static ModelCardContainer container(ActivityHome home) {
		return (ModelCardContainer) home.findViewById(R.id.layoutview);
	}

	static View topCard(ActivityHome home) {
		ModelCardContainer cards = container(home);
		// The last child is the top card, because later children draw over earlier ones.
		return cards.getChildAt(cards.getChildCount() - 1);
	}

	/** The weibo of the top card, once a thrown card has flown away. */
	static ModelWeibo topWeibo(ActivityHome home) {
		// Advances main-looper time by 400 ms so a thrown card has finished leaving before the top
		// card is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return ((CardModel) topCard(home).getTag()).getMdlweibo();
	}

	/** A finger drag of dx pixels across the card stack. */
	static void drag(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the centre of the view.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves split dx evenly, 20 ms apart, and UP comes at 120 ms on the final point. For
		// example, dx = 300 moves through 60, 120, 180, 240 and 300 px. dx = 0 yields a tap.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	static boolean dugg(ModelWeibo weibo) throws Exception {
		// A weibo counts as liked only when getIsDigg returns 1.
		return new Api.WeiboApi().show(weibo.getWeiboId()).getIsDigg() == 1;
	}

	/** Cards show the goods; a swipe right likes (digg), ✕ passes, ♥ then opens the liked owners. */
	@Test
	public void swipeLikesCrossPassesHeartOpensTheLiked() throws Exception {
		ActivityHome home = openGoodFeed();
		assertTrue(TestSupport.texts(topCard(home)).contains(topWeibo(home).getContent()));

		home.findViewById(R.id.tv_like).performClick();
		// With no liked cards, ♥ only shows this toast and starts nothing.
		assertEquals("您还没有选择喜欢的宝贝哦,右滑上方的宝贝试试看吧。", ShadowToast.getTextOfLatestToast());
		TestSupport.idle();
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		ModelWeibo liked = topWeibo(home);
		// A 300 px drag to the right throws the top card as a like. The like reaches the API
		// asynchronously, so dugg is polled, and exceptions count as not yet.
		drag(container(home), 300);
		TestSupport.waitFor(() -> {
			try {
				return dugg(liked);
			} catch (Exception e) {
				return false;
			}
		});
		// The liked weibo is also kept in the static CardModel.likeWeibolist.
		assertTrue(CardModel.likeWeibolist.contains(liked));
		assertNotSame(liked, topWeibo(home));

		ModelWeibo passed = topWeibo(home);
		home.findViewById(R.id.tv_dislike).performClick();
		assertNotSame(passed, topWeibo(home));
		// The brief wait gives any like sent by the pass time to reach the API before the check.
		Thread.sleep(200);
		assertTrue(!dugg(passed));
		// Only the swiped card is in the liked list.
		assertEquals(1, CardModel.likeWeibolist.size());

		home.findViewById(R.id.tv_like).performClick();
		TestSupport.idle();
		assertEquals(ActivityLove.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** With no goods left to show, the loading ends on an empty stack and ♥ still answers. */
	@Test
	public void noGoodsLeftEndsTheLoading() throws Exception {
		TestSupport.newUser();
		// Likes every goods item the feed offers, round after round. The loop stops when goodFeed
		// returns an empty array, or after 100 rounds, and relies on liked goods leaving the feed.
		for (int round = 0; round < 100; round++) {
			JSONArray goods = new JSONArray(new Api.WeiboApi().goodFeed().toString());
			if (goods.length() == 0) {
				break;
			}
			for (int i = 0; i < goods.length(); i++) {
				new Api.StatusesApi().addDig(goods.getJSONObject(i).getInt("feed_id"));
			}
		}
		GloableParams.listGoodFeed.clear();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		home.findViewById(R.id.rl_fate_people).performClick();
		// The wait uses isShown rather than a child count, because an empty stack is the expected
		// end.
		TestSupport.waitFor(() -> container(home) != null && container(home).isShown());
		assertEquals(0, container(home).getChildCount());
		// loadingview is GONE, showing that loading ended rather than waiting for more goods.
		assertEquals(View.GONE, home.findViewById(R.id.loadingview).getVisibility());
		home.findViewById(R.id.tv_like).performClick();
		assertEquals("您还没有选择喜欢的宝贝哦,右滑上方的宝贝试试看吧。", ShadowToast.getTextOfLatestToast());
	}

	/** A tap opens the card's detail; coming back liked swipes the card right and keeps it as liked. */
	@Test
	public void detailLikeSwipesTheCard() throws Exception {
		ActivityHome home = openGoodFeed();
		ModelWeibo top = topWeibo(home);
		// A zero-length drag acts as a tap and opens the top card's detail.
		drag(container(home), 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityGoodFeedViewPager.class.getName(), detail.getComponent().getClassName());
		assertEquals(top.getWeiboId(), ((ModelWeibo) detail.getSerializableExtra("mdlweibo")).getWeiboId());

		Intent back = new Intent().putExtra("mdlweibo", top).putExtra("isLike", true);
		// Feeds a result back to home as if the detail had returned with isLike set to true.
		shadowOf(home).receiveResult(detail, Activity.RESULT_OK, back);
		TestSupport.idle();
		assertNotSame(top, topWeibo(home));
		assertTrue(CardModel.likeWeibolist.contains(top));
		// The like is sent to the API asynchronously, so it is polled, and exceptions count as not
		// yet.
		TestSupport.waitFor(() -> {
			try {
				return dugg(top);
			} catch (Exception e) {
				return false;
			}
		});
	}
}
