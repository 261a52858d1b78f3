/*
 * Tests the knowledge (blog) list and detail screens against the test server's seeded blogs. The
 * int "type" extra chooses the list (164 all, 165 search, 167 mine), and rows() waits until a
 * given number of data rows are in. The detail screen is driven either by a blog passed from a
 * list row or by a "blog_id" extra.
 */
package com.sydatro.cangmin.sociax.t4.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.model.ModelBlog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlogListTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ActivityBlogList open(int type) {
		Bundle extras = new Bundle();
		extras.putInt("type", type);
		return TestSupport.open(ActivityBlogList.class, extras);
	}

	/** The list's rows, once count of them (refresh header and footer aside) are in. */
	private static ListView rows(ActivityBlogList activity, int count) {
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == count);
		TestSupport.layout(activity);
		return list;
	}

	@Test
	public void allKnowledgeListsTheBlogsAndOpensOne() throws Exception {
		TestSupport.newUser();
		ActivityBlogList activity = open(164);
		ListView list = rows(activity, 3);
		String texts = TestSupport.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("古玩知识"));
		assertTrue(texts, texts.contains("书画装裱的讲究"));
		assertTrue(texts, texts.contains("瓷器款识入门"));
		assertTrue(texts, texts.contains("藏民编辑部"));

		// getView builds a fresh view for position 1, the first blog after the header, so the
		// click needs no on-screen child.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityBlogDetail.class.getName(), next.getComponent().getClassName());
		ModelBlog blog = (ModelBlog) next.getSerializableExtra("blog");
		assertEquals("书画装裱的讲究", blog.getTitle());

		// The detail opens with exactly the extras the list sent, carrying the serialized blog.
		ActivityBlogDetail detail = TestSupport.open(ActivityBlogDetail.class, next.getExtras());
		String shown = TestSupport.texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("知识详情"));
		assertTrue(shown, shown.contains("立轴、手卷、册页"));
	}

	@Test
	public void searchFindsByKeyAndAsksForOne() throws Exception {
		TestSupport.newUser();
		ActivityBlogList all = open(164);
		((ViewGroup) all.findViewById(R.id.title_right)).getChildAt(0).performClick();
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals(165, next.getIntExtra("type", 0));

		ActivityBlogList search = open(165);
		EditText key = (EditText) search.findViewById(R.id.et_search);
		// With an empty key, the search sets an error on the field instead of loading.
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入关键字", String.valueOf(key.getError()));

		key.setText("玉");
		search.findViewById(R.id.tv_search).performClick();
		// "玉" matches a single seeded blog, so exactly one row comes in and other blogs are left
		// out.
		rows(search, 1);
		String texts = TestSupport.texts(search.getWindow().getDecorView());
		assertTrue(texts, texts.contains("怎样分辨新老玉石"));
		assertTrue(texts, !texts.contains("瓷器款识入门"));
	}

	@Test
	public void myKnowledgeIsEmptyForANewUser() throws Exception {
		TestSupport.newUser();
		ActivityBlogList mine = open(167);
		// A new user has no blogs. The load ends with "刷新失败", and the adapter keeps only its
		// header and footer, a count of 2.
		TestSupport.waitFor(() -> "刷新失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, ((ListView) mine.findViewById(R.id.listView)).getAdapter().getCount());
		String texts = TestSupport.texts(mine.getWindow().getDecorView());
		assertTrue(texts, texts.contains("我的知识"));
	}

	@Test
	public void detailByIdLoadsTheBlogOrSaysItFailed() throws Exception {
		TestSupport.newUser();
		Bundle extras = new Bundle();
		// With only "blog_id", the detail loads the blog itself; id 2 is the seeded jade article.
		extras.putInt("blog_id", 2);
		ActivityBlogDetail detail = TestSupport.open(ActivityBlogDetail.class, extras);
		final TextView title = (TextView) detail.findViewById(R.id.tv_blog_title);
		TestSupport.waitFor(() -> "怎样分辨新老玉石".equals(title.getText().toString()));

		// The same bundle is reused with the id replaced; the server has no blog 999, so the load
		// ends in the failure toast.
		extras.putInt("blog_id", 999);
		TestSupport.open(ActivityBlogDetail.class, extras);
		TestSupport.waitFor(() -> "加载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void withoutATypeTheScreenCloses() throws Exception {
		TestSupport.newUser();
		// Without a type extra the screen finishes at once and puts no fragment in ll_content.
		ActivityBlogList none = TestSupport.open(ActivityBlogList.class);
		assertTrue(none.isFinishing());
		assertNull(none.getSupportFragmentManager().findFragmentById(R.id.ll_content));
	}
}
