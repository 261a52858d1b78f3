/*
 * Drives the post detail's more menu under Robolectric against the test API server. Each action is
 * checked by the toast it shows and by the state the server records in Store. Every test makes
 * users with TestSupport.newUser, posts with ActivityWeiboDetailTest.post and opens the detail.
 * menu() then taps the menu icon and finds the popup among the window manager's root views,
 * because the popup is not in the activity's own view tree. tap() clicks an item, waits for its
 * toast and then clears the toast record.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/**
 * The "more" menu of a post's detail: favourite and back, report, delete one's own post, share.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowWeiboMoreTest {

	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Opens the menu from the detail's ⋯ and gives its view. */
	private static View menu(ActivityWeiboDetail detail) {
		detail.findViewById(R.id.img_menu).performClick();
		// Lets the click's pending main-thread work run, so the popup is attached before the
		// window roots are scanned.
		TestSupport.idle();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// isShown skips a root that still holds the menu layout but is no longer visible, so
			// each call returns the menu that is on screen now.
			if (root.findViewById(R.id.tv_more_collection) != null && root.isShown()) {
				return root;
			}
		}
		// No visible root holds the menu layout, so the test fails here.
		throw new AssertionError("no menu");
	}

	private static void tap(View menu, int id, String toast) {
		menu.findViewById(id).performClick();
		// Polls until the latest toast equals the expected text, so a slow server reply still
		// passes.
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast record means the next tap cannot be satisfied by this toast.
		ShadowToast.reset();
	}

	/** Favourite, then unfavourite; a report, and a second one refused; another's post has no delete. */
	@Test
	public void favouriteAndReport() throws Exception {
		// The first user writes the post and the second user opens it, so the post is someone
		// else's; that is why the delete item must be GONE.
		TestSupport.newUser();
		ModelWeibo weibo = ActivityWeiboDetailTest.post("别人的分享");
		TestSupport.newUser();
		ActivityWeiboDetail detail = ActivityWeiboDetailTest.open(weibo, false);

		View menu = menu(detail);
		assertEquals(View.GONE, menu.findViewById(R.id.tv_more_delete).getVisibility());
		tap(menu, R.id.tv_more_collection, "收藏成功");
		assertFalse(menu.isShown());
		// Reads the post back through the API, so the favourite must have reached the server and
		// not just the UI.
		assertTrue(new Api.WeiboApi().show(weibo.getWeiboId()).isFavorited());
		// The menu is reopened, because the first tap dismissed it.
		tap(menu(detail), R.id.tv_more_collection, "取消收藏成功");
		assertFalse(new Api.WeiboApi().show(weibo.getWeiboId()).isFavorited());

		tap(menu(detail), R.id.tv_more_denounce, "举报成功");
		// Counts the stored reports whose first element is this post's id as a string; exactly one
		// must exist after the first report.
		assertEquals(1, Store.get().denounces.stream()
				.filter(d -> d[0].equals(String.valueOf(weibo.getWeiboId()))).count());
		// The same user reporting the same post again gets the failure toast.
		tap(menu(detail), R.id.tv_more_denounce, "举报失败");
	}

	/** One's own post is deleted after the confirmation (cancel keeps it); the detail closes. */
	@Test
	public void deleteOwnPost() throws Exception {
		// The same user posts and opens the detail, so the delete item is offered.
		TestSupport.newUser();
		ModelWeibo weibo = ActivityWeiboDetailTest.post("删掉这条");
		ActivityWeiboDetail detail = ActivityWeiboDetailTest.open(weibo, false);

		View menu = menu(detail);
		menu.findViewById(R.id.tv_more_delete).performClick();
		// The confirmation is the latest dialog the delete tap created.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(confirm.getWindow().getDecorView()).contains("确定要删除该条分享吗？"));
		confirm.findViewById(R.id.tv_cancle).performClick();
		// Cancel leaves the stored post's deleted flag false.
		assertFalse(Store.get().posts.get(weibo.getWeiboId()).deleted);

		// Delete is tapped again on the same menu view to get a fresh confirmation.
		menu.findViewById(R.id.tv_more_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// A confirmed delete finishes the detail screen.
		assertTrue(detail.isFinishing());
		assertTrue(Store.get().posts.get(weibo.getWeiboId()).deleted);
	}

	/** Sharing goes to the share service, whose stand-in fails; WeChat is reported as not installed. */
	@Test
	public void share() throws Exception {
		TestSupport.newUser();
		ModelWeibo weibo = ActivityWeiboDetailTest.post("分享出去");
		ActivityWeiboDetail detail = ActivityWeiboDetailTest.open(weibo, false);
		View menu = menu(detail);
		// Both share items are tapped on the same menu view without reopening it.
		tap(menu, R.id.tv_share_to_sinaweibo, "分享失败");
		tap(menu, R.id.tv_share_to_weichat, "您没有安装微信");
	}
}
