/*
 * Robolectric tests of the tag screen ActivityTagsGoods, which open passes a tag id and title as
 * extras. Each test first posts a weibo carrying the tag's id as its system tag through the API,
 * then waits for that text on screen. The first test then subscribes and unsubscribes as a second
 * user, checking the header through count and the server through subscribed. The second test
 * switches the list to the picture wall and drives the share popup.
 */
package com.sydatro.cangmin.sociax.android.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTagGoods;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivitySubscribeFollowUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTagsGoodsTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Puts the tag id under feed_category_id and the title under title, then opens the screen with
	 * them through TestSupport.
	 */
	private static ActivityTagsGoods open(String id, String title) {
		Bundle extras = new Bundle();
		extras.putString("feed_category_id", id);
		extras.putString("title", title);
		return TestSupport.open(ActivityTagsGoods.class, extras);
	}

	/**
	 * Parses the number in front of a unit word: for "12订阅" with unit "订阅" it checks the suffix,
	 * cuts the last two characters and returns 12. The assert message is the full text, so a
	 * mismatch shows what the view held.
	 */
	private static int count(ActivityTagsGoods screen, int id, String unit) {
		String text = ((TextView) screen.findViewById(id)).getText().toString();
		assertTrue(text, text.endsWith(unit));
		return Integer.parseInt(text.substring(0, text.length() - unit.length()));
	}

	/**
	 * Asks the API for the logged-in user's subscribed tags with argument 1 and matches by title.
	 * An empty list arrives as ListAreEmptyException, which counts as not subscribed.
	 */
	private static boolean subscribed(String title) throws Exception {
		try {
			for (SociaxItem item : new Api.TagApi().getUserSubcribeTags(1)) {
				if (title.equals(((ModelInterest) item).getTitle())) {
					return true;
				}
			}
		} catch (com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException e) {
			// none
		}
		return false;
	}

	/** A tag's posts under its header; subscribe, its subscribers, unsubscribe. */
	@Test
	public void showsTheTagsPostsAndSubscribes() throws Exception {
		TestSupport.newUser();
		String text = TestSupport.name("木雕");
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		weibo.setSystemTags("5");
		new Api.StatusesApi().createNewTextWeibo(weibo);
		// The user made here, me, is the one later looked for in the subscriber list.
		ModelUser me = TestSupport.newUser();

		ActivityTagsGoods screen = open("5", "木雕");
		TestSupport.waitForText(screen, text);
		assertEquals("木雕", ((TextView) screen.findViewById(R.id.tv_tag_name)).getText().toString());
		// At least 1, because the post just made carries this tag.
		assertTrue(count(screen, R.id.tv_tag_share, "分享") >= 1);
		// Kept rather than fixed: the later checks expect it plus 1 after subscribing and back to
		// it after unsubscribing.
		int subscribers = count(screen, R.id.tv_attend, "订阅");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_view).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_subscribe).getVisibility());

		screen.findViewById(R.id.rl_subscribe).performClick();
		// Subscribing counts as done when the cancel button becomes visible, and the toast, count
		// and server checks run only then.
		TestSupport.waitFor(() -> screen.findViewById(R.id.rl_cancelsubscribe).getVisibility() == View.VISIBLE);
		assertEquals("您已经订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(subscribers + 1, count(screen, R.id.tv_attend, "订阅"));
		assertTrue(subscribed("木雕"));

		screen.findViewById(R.id.tv_attend).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivitySubscribeFollowUser.class.getName(), next.getComponent().getClassName());
		// Turned, as a rotation recreates it.
		ActivitySubscribeFollowUser followers = Robolectric.buildActivity(ActivitySubscribeFollowUser.class, next).setup().recreate().get();
		TestSupport.waitForText(followers, me.getUserName());

		screen.findViewById(R.id.rl_cancelsubscribe).performClick();
		TestSupport.waitFor(() -> screen.findViewById(R.id.rl_subscribe).getVisibility() == View.VISIBLE);
		assertEquals("您已经取消了订阅", ShadowToast.getTextOfLatestToast());
		assertEquals(subscribers, count(screen, R.id.tv_attend, "订阅"));
		assertTrue(!subscribed("木雕"));
	}

	/** The style button (列表, then 图墙) turns to the wall, which shows the posts two a row; the share popup reports what the share service answers. */
	@Test
	public void wallStyleAndSharePopup() throws Exception {
		TestSupport.newUser();
		String text = TestSupport.name("茶");
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		weibo.setSystemTags("6");
		new Api.StatusesApi().createNewTextWeibo(weibo);

		ActivityTagsGoods screen = open("6", "茶具");
		TestSupport.waitForText(screen, text);
		// The style button shows img_tag_layout for the list style and img_tag_wall once tapped.
		assertEquals(R.drawable.img_tag_layout, TestSupport.picture(screen.findViewById(R.id.tag_good_showstyle)));
		screen.findViewById(R.id.tag_good_showstyle).performClick();
		assertEquals(R.drawable.img_tag_wall, TestSupport.picture(screen.findViewById(R.id.tag_good_showstyle)));
		final ListView list = screen.findViewById(R.id.listView);
		// The wall shows the posts already loaded while its own load runs.
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		// The wall rows come from its own load, so the test polls, laying out each time, until a
		// row's first cell is attached.
		TestSupport.waitFor(() -> {
			TestSupport.layout(screen);
			return list.findViewById(R.id.ll_tag_goods_1) != null;
		});
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof AdapterTagGoods);
		// Tapping the first cell's picture opens the post, passed as a serialized ModelWeibo under
		// "weibo".
		list.findViewById(R.id.img_tag_goods_1_pic).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(text, ((ModelWeibo) detail.getSerializableExtra("weibo")).getContent());

		screen.findViewById(R.id.rl_tag_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_share_to_weichat).performClick();
		// The first share button answers with a toast at once. The second waits on the share
		// service, whose failure reply comes back later, hence the poll.
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		popup.getContentView().findViewById(R.id.tv_share_to_qq).performClick();
		TestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		popup.getContentView().findViewById(R.id.btn_pop_cancel).performClick();
		assertTrue(!popup.isShowing());
	}
}
