/*
 * End-to-end tests of a post's detail screen against the test server. Helpers create posts, photo
 * posts and comments through the same API the app uses, then reread the post so the model matches
 * what a feed row passes. open() supplies the "weibo" and "isComment" extras, and list, comments
 * and row read the ListView that holds a refresh header, the post, the comments and a footer.
 * Tests wait on server round trips with TestSupport.waitFor, watching the comment count or the
 * latest toast before asserting on server state.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.net.UpyunUploaderService;
import com.sydatro.cangmin.sociax.unit.FormFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * A post's detail: the post, its photos, its comments page by page, digg, favourite, comment and reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityWeiboDetailTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A text post by the logged-in user, read back as the feed gives it. */
	public static ModelWeibo post(String text) throws Exception {
		// The created post is reread through show() by its returned id, so the model carries the
		// fields the server fills in, not only the text set here.
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		int id = new Api.StatusesApi().createNewTextWeibo(weibo).getWeiboId();
		return new Api.WeiboApi().show(id);
	}

	/** A post with the pictures, uploaded as the composer uploads them. */
	static ModelWeibo photoPost(String text, String... names) throws Exception {
		// Photos.add returns the paths newest first, so for ("a.png", "b.png") the upload order is
		// b.png then a.png.
		List<String> paths = Photos.add(names);
		FormFile[] files = new FormFile[paths.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = new FormFile(new FileInputStream(paths.get(i)), new File(paths.get(i)).getName(), "pic",
					"application/octet-stream");
		}
		// The uploader works asynchronously; waitFor polls getUploadStatus until it reports done,
		// and only then is getUploadImageList complete enough to attach to the post.
		UpyunUploaderService uploader = new UpyunUploaderService(RuntimeEnvironment.getApplication(), files);
		uploader.runUploadTask();
		TestSupport.waitFor(uploader::getUploadStatus);
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		int id = new Api.StatusesApi().createImageUrlsWeibo(weibo, uploader.getUploadImageList()).getWeiboId();
		return new Api.WeiboApi().show(id);
	}

	static void comment(ModelWeibo weibo, String text) throws Exception {
		ModelComment comment = new ModelComment();
		comment.setStatus(weibo);
		comment.setContent(text);
		// The comment call returns 1 on success; asserting it makes setup fail here rather than in
		// a later count wait.
		assertEquals(1, new Api.StatusesApi().comment(comment));
	}

	/** The detail as CMEvent opens it from a feed row. */
	public static ActivityWeiboDetail open(ModelWeibo weibo, boolean isComment) {
		Bundle extras = new Bundle();
		extras.putSerializable("weibo", weibo);
		extras.putBoolean("isComment", isComment);
		return TestSupport.open(ActivityWeiboDetail.class, extras);
	}

	public static String shown(ActivityWeiboDetail detail) {
		// Laying out first makes the visible views reflect the loaded data before their texts are
		// collected.
		TestSupport.layout(detail);
		return TestSupport.texts(detail.getWindow().getDecorView());
	}

	static ListView list(ActivityWeiboDetail detail) {
		return (ListView) detail.findViewById(R.id.listView);
	}

	/** The comments in the list (without its refresh header, the post and the footer). */
	static int comments(ActivityWeiboDetail detail) {
		// Three adapter rows are not comments: the refresh header, the post and the footer. With
		// 23 comments loaded the adapter count is 26, which gives 23.
		return list(detail).getAdapter().getCount() - 3;
	}

	/**
	 * Only the children currently laid out are searched, so the row must be on screen. The error
	 * carries the whole screen text to show what was visible.
	 */
	static View row(ActivityWeiboDetail detail, String text) {
		ListView list = list(detail);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in\n" + shown(detail));
	}

	/** The post with its photos; 23 comments come 20 at a time, the footer brings the rest; a photo opens the viewer, which pages through both. */
	@Test
	public void postPhotosAndCommentsPageByPage() throws Exception {
		// The author posts, then a second user writes all 23 comments. The post is reread
		// afterwards so its comment count includes them before the screen opens.
		ModelUser author = TestSupport.newUser();
		ModelWeibo weibo = photoPost("两张藏品", "a.png", "b.png");
		TestSupport.newUser();
		for (int i = 1; i <= 23; i++) {
			comment(weibo, "评论" + i);
		}
		weibo = new Api.WeiboApi().show(weibo.getWeiboId());

		ActivityWeiboDetail detail = open(weibo, false);
		// The first page holds 20 comments; the remaining three wait for the footer.
		TestSupport.waitFor(() -> comments(detail) == 20);
		String text = shown(detail);
		assertTrue(text, text.contains("两张藏品") && text.contains(author.getUserName()));
		ListView list = list(detail);
		// Position 2 is the first comment after the header and the post, and comments come newest
		// first, so "评论23" is there.
		list.setSelection(2);
		assertTrue(shown(detail).contains("评论23"));

		// The footer is the adapter's last row; with 20 comments that is index 22.
		int footer = list.getAdapter().getCount() - 1;
		list.setSelection(footer);
		TestSupport.layout(detail);
		// getChildAt indexes only visible children, so the footer's adapter position is shifted by
		// the first visible position to find its view.
		list.performItemClick(list.getChildAt(footer - list.getFirstVisiblePosition()), footer, 0);
		TestSupport.waitFor(() -> comments(detail) == 23);
		list.setSelection(list.getAdapter().getCount() - 1);
		// The trailing newline stops "评论1" from matching "评论10" to "评论19", so this confirms the
		// oldest comment arrived.
		assertTrue(shown(detail).contains("评论1\n"));

		list.setSelection(0);
		TestSupport.layout(detail);
		TableLayout photos = (TableLayout) detail.findViewById(R.id.tl_out_imgs);
		// The table holds two child rows. Clicking the first cell of the second opens the viewer
		// at the second photo, passed as the string extra "1".
		assertEquals(2, photos.getChildCount());
		((TableRow) photos.getChildAt(1)).getChildAt(0).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityViewPager.class.getName(), viewer.getComponent().getClassName());
		assertEquals("1", viewer.getStringExtra("index"));

		// The viewer is built from the exact intent the detail started, so it receives the same
		// extras, including the index.
		ActivityViewPager pager = Robolectric.buildActivity(ActivityViewPager.class, viewer).setup().get();
		TestSupport.layout(pager);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.view_pager);
		assertEquals(1, pages.getCurrentItem());
		pages.setCurrentItem(0);
		TestSupport.layout(pager);
		// The pager's page views are found by ids 0 and 1, and the wait lasts until both carry a
		// tag, which is taken as both photos having loaded.
		TestSupport.waitFor(() -> pages.findViewById(0) != null && pages.findViewById(0).getTag() != null
				&& pages.findViewById(1).getTag() != null);
		assertEquals(0, pages.getCurrentItem());
	}

	/** Digg and favourite reach the server and change back, each button showing its word per state; a comment sent from the box shows in the list; tapping a comment answers it. */
	@Test
	public void diggFavouriteCommentAndReply() throws Exception {
		// The author comments on their own post, so a later reply by the reader is addressed to
		// the author.
		ModelUser author = TestSupport.newUser();
		ModelWeibo weibo = post("一件瓷器");
		comment(weibo, "真好看");
		ModelUser reader = TestSupport.newUser();
		// A separate reader opens the reread post with isComment true, after the author's comment
		// exists.
		ActivityWeiboDetail detail = open(new Api.WeiboApi().show(weibo.getWeiboId()), true);
		TestSupport.waitFor(() -> comments(detail) == 1);
		// Initial icons: not digged and not collected.
		assertEquals(R.drawable.tv_weibodetail_more, TestSupport.picture(detail.findViewById(R.id.img_menu)));
		assertEquals(R.drawable.icon_share_01, TestSupport.picture(detail.findViewById(R.id.img_share)));
		assertEquals(R.drawable.icon_no_digg_02, TestSupport.picture(detail.findViewById(R.id.img_comment_digg)));
		assertEquals(R.drawable.icon_collect_01, TestSupport.picture(detail.findViewById(R.id.img_collect)));

		// Each action waits for its toast before querying the server, so the server check sees the
		// finished request.
		detail.findViewById(R.id.img_comment_digg).performClick();
		TestSupport.waitFor(() -> "赞成功，么么哒~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, new Api.WeiboApi().show(weibo.getWeiboId()).getIsDigg());
		assertEquals(R.drawable.icon_is_digg_02, TestSupport.picture(detail.findViewById(R.id.img_comment_digg)));
		detail.findViewById(R.id.img_collect).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new Api.WeiboApi().show(weibo.getWeiboId()).isFavorited());
		assertEquals(R.drawable.icon_collected_01, TestSupport.picture(detail.findViewById(R.id.img_collect)));
		// A second tap on the favourite button reverses it, and the server then reports the post
		// as not favourited.
		detail.findViewById(R.id.img_collect).performClick();
		TestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!new Api.WeiboApi().show(weibo.getWeiboId()).isFavorited());

		EditText box = (EditText) detail.findViewById(R.id.et_comment);
		box.setText("我也想要");
		detail.findViewById(R.id.btn_send_comment).performClick();
		TestSupport.waitFor(() -> comments(detail) == 2);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(detail).contains("我也想要"));

		// Tapping the author's comment prefills the box with a reply prefix naming the author;
		// appended text follows that prefix.
		View first = row(detail, "真好看");
		ListView list = list(detail);
		list.performItemClick(first, list.getPositionForView(first), 0);
		assertEquals("回复@" + author.getUserName() + ":", box.getText().toString());
		box.append("谢谢");
		detail.findViewById(R.id.btn_send_comment).performClick();
		TestSupport.waitFor(() -> comments(detail) == 3);

		// The first page of 20 from offset 0 puts the newest comment at index 0, which must be the
		// reply, written by the reader.
		ListData<SociaxItem> sent = new Api.WeiboApi().weiboComments(weibo.getWeiboId(), 20, 0);
		ModelComment newest = (ModelComment) sent.get(0);
		assertEquals("回复@" + author.getUserName() + ":谢谢", newest.getContent());
		assertEquals(reader.getUid(), newest.getUid());
	}

	/** A comment the server refuses (the author has blacklisted the reader) says so and adds no row. */
	@Test
	public void refusedCommentSaysSo() throws Exception {
		ModelUser author = TestSupport.newUser();
		ModelWeibo weibo = post("不让评论");
		ModelUser reader = TestSupport.newUser();
		// setMy switches the acting account, so the author adds the reader to the blacklist and
		// the reader then opens the post.
		Thinksns.setMy(author);
		new Api.Friendships().addBlackList(reader);
		Thinksns.setMy(reader);
		ActivityWeiboDetail detail = open(weibo, false);
		// Sending waits until the list has an adapter, meaning the screen has finished its first
		// load.
		TestSupport.waitFor(() -> list(detail).getAdapter() != null);
		((EditText) detail.findViewById(R.id.et_comment)).setText("让我说两句");
		detail.findViewById(R.id.btn_send_comment).performClick();
		TestSupport.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused send, the button is enabled again, the typed text is kept for another
		// try, and the server holds no comment.
		assertTrue(detail.findViewById(R.id.btn_send_comment).isEnabled());
		assertEquals("让我说两句", ((EditText) detail.findViewById(R.id.et_comment)).getText().toString());
		assertEquals(0, new Api.WeiboApi().show(weibo.getWeiboId()).getCommentCount());
	}
}
