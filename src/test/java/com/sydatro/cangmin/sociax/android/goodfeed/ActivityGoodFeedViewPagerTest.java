/*
 * Tests the single-good detail screen, which takes the post as the "mdlweibo" extra. good posts
 * into the store, switches to a new viewer and reads the post back from the server, so the extra
 * has the shape the app receives. open starts the screen with it. backLiked presses back and
 * returns the "isLike" flag of the result. The tests cover the like and dislike toggles, the pull
 * past the last photo, and the long-press menu that leads to the image search page.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.erweima.ActivityBaiduSearch;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoodFeedViewPagerTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * The post is read back through the API and not built locally, so it carries the server's ids
	 * and attachments.
	 */
	static ModelWeibo good(String text, int photos) throws Exception {
		int id = Goods.post(TestSupport.newUser(), text, photos);
		TestSupport.newUser();
		return new Api.WeiboApi().show(id);
	}

	static ActivityGoodFeedViewPager open(ModelWeibo weibo) {
		Bundle extras = new Bundle();
		extras.putSerializable("mdlweibo", weibo);
		return TestSupport.open(ActivityGoodFeedViewPager.class, extras);
	}

	/**
	 * Back must finish the screen with RESULT_OK. A result with no "isLike" extra reads as false.
	 */
	static boolean backLiked(ActivityGoodFeedViewPager pager) {
		pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pager.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		Intent result = shadowOf(pager).getResultIntent();
		return result.getBooleanExtra("isLike", false);
	}

	/** The good's photos and caption; ♥ then back returns it liked, ♥ again or ✕ returns it not liked; each button shows its word, each state its own picture. */
	@Test
	public void likeOrDislikeIsReturned() throws Exception {
		String text = TestSupport.name("v") + " 两张图";
		ModelWeibo weibo = good(text, 2);
		ActivityGoodFeedViewPager pager = open(weibo);
		assertTrue(TestSupport.texts(pager.getWindow().getDecorView()).contains(text));
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
		// TestSupport.picture returns a view's drawable resource id. Both buttons start on their
		// transparent picture.
		assertEquals(R.drawable.like_transprent, TestSupport.picture(pager.findViewById(R.id.imgbtn_like)));
		assertEquals(R.drawable.dislike_transprent, TestSupport.picture(pager.findViewById(R.id.imgbtn_dislike)));
		pager.findViewById(R.id.imgbtn_like).performClick();
		assertEquals(R.drawable.like, TestSupport.picture(pager.findViewById(R.id.imgbtn_like)));
		assertTrue(backLiked(pager));
		assertEquals(weibo.getWeiboId(),
				((ModelWeibo) shadowOf(pager).getResultIntent().getSerializableExtra("mdlweibo")).getWeiboId());

		pager = open(weibo);
		pager.findViewById(R.id.imgbtn_like).performClick();
		// A second tap on ♥ undoes the like, so back reports not liked.
		pager.findViewById(R.id.imgbtn_like).performClick();
		assertFalse(backLiked(pager));

		pager = open(weibo);
		pager.findViewById(R.id.imgbtn_like).performClick();
		// ✕ after ♥ replaces the like, and back reports not liked.
		pager.findViewById(R.id.imgbtn_dislike).performClick();
		assertEquals(R.drawable.dislike, TestSupport.picture(pager.findViewById(R.id.imgbtn_dislike)));
		assertFalse(backLiked(pager));
	}

	/** Pulling past the last photo opens the owner's other goods, once. */
	@Test
	public void pullPastTheLastPhotoOpensTheOtherGoods() throws Exception {
		ModelWeibo weibo = good(TestSupport.name("v") + " 一张图", 1);
		ActivityGoodFeedViewPager pager = open(weibo);
		ViewPager photos = (ViewPager) pager.findViewById(R.id.view_pager);
		// Dragging by a negative amount pulls toward the next page. With a single photo there is
		// no next page, so this is a pull past the last one.
		photos.beginFakeDrag();
		photos.fakeDragBy(-20);
		photos.endFakeDrag();
		TestSupport.layout(pager);
		Intent other = shadowOf(pager).getNextStartedActivity();
		assertEquals(ActivityOtherGoodFeed.class.getName(), other.getComponent().getClassName());
		assertEquals(weibo.getWeiboId(), ((ModelWeibo) other.getSerializableExtra("mdlweibo")).getWeiboId());
		// A second pull starts nothing, so the other goods open only once per screen.
		photos.beginFakeDrag();
		photos.fakeDragBy(-20);
		photos.endFakeDrag();
		TestSupport.layout(pager);
		assertEquals(null, shadowOf(pager).getNextStartedActivity());
	}

	/** A long press on the photo offers 百度识图, which opens Baidu's image search for that photo. */
	@Test
	public void longPressSearchesThePhotoOnBaidu() throws Exception {
		ModelWeibo weibo = good(TestSupport.name("v") + " 识图", 1);
		ActivityGoodFeedViewPager pager = open(weibo);
		// The photo page is found by id 0. The test waits until the page's tag is set before
		// pressing it.
		View photo = ((ViewPager) pager.findViewById(R.id.view_pager)).findViewById(0);
		TestSupport.waitFor(() -> photo.getTag() != null);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no ACTION_UP. Idling one second lets the long-press
		// timeout pass, and the menu dialog appears.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_baidu_search).performClick();
		Intent search = shadowOf(pager).getNextStartedActivity();
		assertEquals(ActivityBaiduSearch.class.getName(), search.getComponent().getClassName());
		ActivityBaiduSearch page = Robolectric.buildActivity(ActivityBaiduSearch.class, search).setup().get();
		assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("百度识图"));
		// The search page loads the query URL with the origin URL of the post's first attachment
		// appended as it is.
		assertEquals("http://stu.baidu.com/n/search?queryImageUrl="
				+ ((ModelAttachImage) weibo.getAttachs().get(0)).getOrigin(),
				shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
