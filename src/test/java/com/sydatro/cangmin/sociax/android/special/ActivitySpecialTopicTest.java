/*
 * Tests the special-topic screen against real posts. postPicture renders an 8x8 PNG in memory,
 * uploads it through Api.upload and posts it under a system-tag category; the screen opened with
 * specialTopicID "4" must then list that post. row waits for a text and then finds the list row
 * holding it. Clicks on tags, posts, subjects and share options are checked against the intents
 * Robolectric records or the toasts shown.
 */
package com.sydatro.cangmin.sociax.android.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;
import com.sydatro.cangmin.sociax.unit.FormFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivitySpecialTopicTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Uploads a picture and posts it with the content in the category, as the logged-in user. */
	private static ModelWeibo postPicture(String content, String category) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Any valid image will do; an 8x8 bitmap keeps the upload small, and PNG is lossless, so
		// the quality argument has no effect.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The upload's JSON answer supplies save_name, extension and save_path, which the post
		// then refers to instead of sending the bytes again.
		JSONObject up = Api.upload(new FormFile(new ByteArrayInputStream(png.toByteArray()), "p.png", "pic",
				"image/png"));
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(content);
		// The category string given here is what the tag later carries as feed_category_id, as the
		// test checks with "2".
		weibo.setSystemTags(category);
		new Api.StatusesApi().createImageUrlsWeibo(weibo, new WeiboUploadImage[] {
				new WeiboUploadImage(up.getString("save_name"), up.getString("extension"), up.getString("save_path")) });
		return weibo;
	}

	/** The row of the list showing text. */
	private static View row(ActivitySpecialTopic screen, String text) {
		// The list fills asynchronously, so the wait comes first; rowWithText alone could run
		// before the row exists.
		TestSupport.waitForText(screen, text);
		return TestSupport.rowWithText((ViewGroup) screen.findViewById(R.id.listView), text);
	}

	/**
	 * The special topic: its header, its posts with their tags (a tag opens its goods, a post its detail), and a
	 * subject that loads in place.
	 */
	@Test
	public void showsPostsTagsAndSubjects() throws Exception {
		TestSupport.newUser();
		String text = TestSupport.name("粉彩碗");
		postPicture(text, "2");

		Bundle extras = new Bundle();
		extras.putString("specialTopicID", "4");
		ActivitySpecialTopic screen = TestSupport.open(ActivitySpecialTopic.class, extras);
		TestSupport.waitForText(screen, text);
		String shown = TestSupport.texts(screen.getWindow().getDecorView());
		// The whole screen text is the failure message, so a failure shows what was actually
		// displayed.
		assertTrue(shown, shown.contains("到处是宝专题") && shown.contains("藏品专题") && shown.contains("藏友们的精选藏品"));

		ListView list = screen.findViewById(R.id.listView);
		View post = row(screen, text);
		assertTrue(TestSupport.texts(post), TestSupport.texts(post).contains("瓷器"));
		// Keeps the last visible of the nine tag slots and skips hidden ones; if none is visible,
		// tag stays null and the test fails at the click.
		View tag = null;
		for (int id : new int[] { R.id.rl_tag_0, R.id.rl_tag_1, R.id.rl_tag_2, R.id.rl_tag_3, R.id.rl_tag_4,
				R.id.rl_tag_5, R.id.rl_tag_6, R.id.rl_tag_7, R.id.rl_tag_8 }) {
			View slot = post.findViewById(id);
			if (slot.getVisibility() == View.VISIBLE) {
				tag = slot;
			}
		}
		tag.performClick();
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityTagsGoods.class.getName(), goods.getComponent().getClassName());
		assertEquals("2", goods.getStringExtra("feed_category_id"));

		// The adapter position is taken from the row view itself, so any header rows are already
		// counted in it.
		list.performItemClick(post, list.getPositionForView(post), 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityWeiboDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("weibo_id", 0) > 0);

		// the subjects come after the posts
		list.setSelection(list.getAdapter().getCount() - 1);
		View subject = row(screen, "瓷器专题");
		list.performItemClick(subject, list.getPositionForView(subject), 0);
		// The subject loads into this same screen, not a new activity, so the test waits for the
		// subject's text and then checks that the earlier post is shown.
		TestSupport.waitForText(screen, "瓷器藏品");
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains(text));
	}

	/** The title's share icon opens the share popup; each way out reports what the share service answers. */
	@Test
	public void sharesThroughThePopup() throws Exception {
		TestSupport.newUser();
		// An empty Bundle opens the screen without a topic ID, and the screen still shows its
		// header text.
		ActivitySpecialTopic screen = TestSupport.open(ActivitySpecialTopic.class, new Bundle());
		TestSupport.waitForText(screen, "藏品专题");
		((ViewGroup) screen.findViewById(R.id.title_right)).getChildAt(0).performClick();
		// The popup is found through the application shadow as the latest popup window shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.rl_weixin_share).performClick();
		// The first option answers at once, with no wait; the second reports failure only after it
		// runs, hence the waitFor.
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		popup.getContentView().findViewById(R.id.rl_weibo_share).performClick();
		TestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// The popup stays open after a failed share; only the cancel row closes it.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.rl_cancle).performClick();
		assertTrue(!popup.isShowing());
	}
}
