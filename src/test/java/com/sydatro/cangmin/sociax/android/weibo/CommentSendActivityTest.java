/*
 * Tests the "我的评论" screen. One user posts, a second user comments on that post through the API,
 * and the screen opened as the second user must show the comment together with the post's text.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertTrue;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentSendActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** "我的评论" lists the comments the account sent, each with the post it was on. */
	@Test
	public void listsTheCommentsISent() throws Exception {
		ModelUser author = TestSupport.newUser();
		ModelWeibo post = new ModelWeibo();
		post.setContent("一幅山水画");
		new Api.StatusesApi().createNewTextWeibo(post);
		// The post's id is read back as the author's newest post (a page of one from offset 0),
		// not taken from the create call.
		int postId = ((ModelWeibo) new Api.WeiboApi().myWeibo(author.getUid(), 0, 1).get(0)).getWeiboId();
		// A second user becomes the current account, so the comment and the screen both belong to
		// someone other than the author.
		TestSupport.newUser();
		ModelComment comment = new ModelComment();
		comment.setWeiboId(postId);
		comment.setContent("意境很好");
		new Api.StatusesApi().comment(comment);

		CommentSendActivity activity = TestSupport.open(CommentSendActivity.class);
		// The list loads asynchronously; each poll lays the screen out again before looking for
		// the comment.
		TestSupport.waitFor(() -> {
			TestSupport.layout(activity);
			return TestSupport.texts(activity.getWindow().getDecorView()).contains("意境很好");
		});
		String texts = TestSupport.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("我的评论"));
		assertTrue(texts, texts.contains("一幅山水画"));
	}
}
