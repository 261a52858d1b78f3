/*
 * Checks the long post detail screen against the server's Store. longPost writes a weiba post
 * straight into the Store, and reply adds replies through the API. open builds the screen from the
 * post's model as a feed row would. shown lays out the window and gathers all visible text, which
 * the tests poll because loading is asynchronous. Server-side effects are read back through
 * getLongDetail as JSON, or through the comments and timeline APIs.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/**
 * The long post (a weiba post) detail: the post, its replies, digg, favourite, reply to a reply, share.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLongWeiboDetailTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A long post in the first weiba, as the circles have them. */
	private static int longPost(ModelUser author, String title, String html) {
		// The shared Store is held locked while the post's fields are filled, so no other holder
		// of that lock reads a half-filled post.
		synchronized (Store.get()) {
			Store.Post p = Store.get().newPost(author.getUid());
			p.type = "weiba_post";
			p.weibaId = 1;
			p.title = title;
			p.content = html;
			return p.id;
		}
	}

	private static void reply(int postId, String text) throws Exception {
		ModelComment comment = new ModelComment();
		// The comment id is set to the post id, so the reply goes to that post.
		comment.setComment_id(postId);
		comment.setContent(text);
		// Status 1 means the server accepted the reply.
		assertEquals(1, new Api.WeibaApi().replyPost(comment).getStatus());
	}

	private static String shown(ActivityLongWeiboDetail detail) {
		// Laying out first makes rows added since the last pass visible as children before their
		// text is read.
		TestSupport.layout(detail);
		return TestSupport.texts(detail.getWindow().getDecorView());
	}

	/** The detail as a feed row of the post opens it (CMEvent.showLongWeiboDetail): the weibo and its app_row_id. */
	private static ActivityLongWeiboDetail open(int id, boolean isComment) throws Exception {
		ModelWeibo weibo = new Api.WeiboApi().show(id);
		assertTrue(weibo.isLongWeibo());
		Bundle extras = new Bundle();
		// The screen looks the post up by its app row id, not by the weibo id.
		extras.putInt("post_id", weibo.getAppRowId());
		extras.putSerializable("weibo", weibo);
		extras.putBoolean("isComment", isComment);
		return TestSupport.open(ActivityLongWeiboDetail.class, extras);
	}

	private static JSONObject detailOf(int postId) throws Exception {
		// The result is turned into text and parsed again so its fields can be read with getInt.
		return new JSONObject(new Api.WeibaApi().getLongDetail(postId).toString());
	}

	/** The post and its replies; digg, favourite and a reply to a reply reach the server. */
	@Test
	public void postRepliesDiggFavouriteAndReply() throws Exception {
		ModelUser author = TestSupport.newUser();
		int id = longPost(author, "说说紫砂壶", "<p>紫砂壶的泥料分三种。</p>");
		reply(id, "涨知识了");
		ModelUser reader = TestSupport.newUser();

		ActivityLongWeiboDetail detail = open(id, true);
		ListView list = (ListView) detail.findViewById(R.id.listView);
		// The replies load after the header, so the test waits for the reply written before
		// opening.
		TestSupport.waitFor(() -> shown(detail).contains("涨知识了"));
		String text = shown(detail);
		assertTrue(text, text.contains("说说紫砂壶") && text.contains(author.getUserName()) && text.contains("回复(1)")
				&& text.contains("喜欢(0)"));
		WebView body = (WebView) detail.findViewById(R.id.wv_content);
		// The HTML body is handed to the WebView through loadDataWithBaseURL.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("紫砂壶的泥料分三种"));

		detail.findViewById(R.id.img_comment_digg).performClick();
		// The digg raises the shown count from 0 to 1, and the server marks is_digg as 1.
		TestSupport.waitFor(() -> shown(detail).contains("喜欢(1)"));
		assertEquals("赞成功，么么哒~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, detailOf(id).getInt("is_digg"));
		detail.findViewById(R.id.img_collect).performClick();
		// A favourite changes nothing on screen, so the server is polled. The checked exception is
		// rethrown as an AssertionError inside the lambda.
		TestSupport.waitFor(() -> {
			try {
				return detailOf(id).getInt("is_favorite") == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		View row = null;
		// The loop keeps the last row that matches, not the first.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains("涨知识了")) {
				row = list.getChildAt(i);
			}
		}
		assertNotNull(row);
		list.performItemClick(row, list.getPositionForView(row), 0);
		EditText box = (EditText) detail.findViewById(R.id.et_comment);
		// The reply "涨知识了" was written while the author was current. Tapping it therefore prefills
		// a reply to the author.
		assertEquals("回复@" + author.getUserName() + ":", box.getText().toString());
		box.append("谢谢");
		detail.findViewById(R.id.btn_send_comment).performClick();
		// The count goes from 1 to 2, and the box is cleared after sending.
		TestSupport.waitFor(() -> shown(detail).contains("回复(2)") && shown(detail).contains("谢谢"));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		ModelComment sent = (ModelComment) new Api.WeiboApi().weiboComments(id, 20, 0).get(0);
		// The newest comment is the prefix followed by the typed text, and it is written by the
		// reader.
		assertEquals("回复@" + author.getUserName() + ":谢谢", sent.getContent());
		assertEquals(reader.getUid(), sent.getUid());
	}

	/** A post that is not there (a stale id): the loading view goes away and the header stays empty. */
	@Test
	public void unknownPostShowsNothing() throws Exception {
		TestSupport.newUser();
		Bundle extras = new Bundle();
		// No post has this id.
		extras.putInt("post_id", 999999);
		ActivityLongWeiboDetail detail = TestSupport.open(ActivityLongWeiboDetail.class, extras);
		TestSupport.waitFor(() -> detail.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		assertTrue(!shown(detail).contains("回复("));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.listView).getVisibility());
		((EditText) detail.findViewById(R.id.et_comment)).setText("还在吗");
		detail.findViewById(R.id.btn_send_comment).performClick();
		TestSupport.idle();
		// Sending with no post loaded leaves the screen open.
		assertTrue(!detail.isFinishing());
	}

	/** Once the body has loaded the share row shows; the share service's stand-in fails, WeChat is not installed. */
	@Test
	public void shareRow() throws Exception {
		ModelUser author = TestSupport.newUser();
		int id = longPost(author, "分享这篇", "<p>正文</p>");
		ActivityLongWeiboDetail detail = open(id, false);
		TestSupport.waitFor(() -> shown(detail).contains("分享这篇"));
		WebView body = (WebView) detail.findViewById(R.id.wv_content);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_share2).getVisibility());
		// The page never really loads here, so onPageFinished is called directly. The share row
		// shows only after it.
		shadowOf(body).getWebViewClient().onPageFinished(body, "");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_share2).getVisibility());
		detail.findViewById(R.id.ll_share2weibo).performClick();
		TestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.ll_share2weixin).performClick();
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	/** The post composer that the detail's bar started, with its type; its text typed and sent. */
	private static void sendFromComposer(ActivityLongWeiboDetail detail, int type, String title,
			String text) {
		// The next started intent is consumed from the queue, so each call checks the next
		// composer the bar started.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityCreatePost.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type", 0));
		ActivityCreatePost composer = Robolectric.buildActivity(ActivityCreatePost.class, intent).setup().get();
		TestSupport.layout(composer);
		assertTrue(TestSupport.texts(composer.getWindow().getDecorView()).contains(title));
		((EditText) composer.findViewById(R.id.et_send_content)).getText().insert(0, text);
		composer.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.waitFor(composer::isFinishing);
	}

	/** The bar's reply (173, its button 评论) shows in the post's detail; its repost (172, 转发) quotes the post, leads the feed and opens the post. */
	@Test
	public void replyAndRepostFromTheBar() throws Exception {
		ModelUser author = TestSupport.newUser();
		int id = longPost(author, "说说青花瓷", "<p>青花瓷的发色。</p>");
		TestSupport.newUser();
		ActivityLongWeiboDetail detail = open(id, false);
		TestSupport.waitFor(() -> shown(detail).contains("说说青花瓷"));
		// The bar's comment and share icons are checked before they are used.
		assertEquals(R.drawable.icon_comment_01, TestSupport.picture(detail.findViewById(R.id.img_comment)));
		assertEquals(R.drawable.icon_share_01, TestSupport.picture(detail.findViewById(R.id.img_share)));

		detail.findViewById(R.id.img_comment).performClick();
		sendFromComposer(detail, 173, "回复帖子", "学习了");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// A fresh detail is opened so the reply is read from the server.
		ActivityLongWeiboDetail again = open(id, false);
		TestSupport.waitFor(() -> shown(again).contains("学习了"));
		assertTrue(shown(again).contains("回复(1)"));

		detail.findViewById(R.id.img_share).performClick();
		// The repost composer shows "@author", a line break, and then the post title.
		sendFromComposer(detail, 172, "@" + author.getUserName() + "\n说说青花瓷", "好文");
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		ModelWeibo newest = (ModelWeibo) new Api.WeiboApi().friendsTimeline(1, 20).get(0);
		// The typed text comes before the prefilled "//@author", and the repost quotes the post by
		// its id.
		assertEquals("好文//@" + author.getUserName(), newest.getContent());
		assertEquals(id, newest.getTranspond().getWeiboId());

		ActivityHome home = TestSupport.open(ActivityHome.class);
		TestSupport.waitForText(home, "好文//@" + author.getUserName());
		View row = TestSupport.rowWithText((ListView) home.findViewById(R.id.listView), "好文//@" + author.getUserName());
		assertTrue(TestSupport.texts(row).contains("说说青花瓷"));
		// Tapping the quoted part of the feed row opens the long post detail with post_id equal to
		// the post's id.
		row.findViewById(R.id.ll_source_content).performClick();
		Intent source = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityLongWeiboDetail.class.getName(), source.getComponent().getClassName());
		assertEquals(id, source.getIntExtra("post_id", 0));
	}
}
