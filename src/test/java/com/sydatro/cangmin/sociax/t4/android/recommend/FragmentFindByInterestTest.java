/*
 * Tests FragmentFindByInterest. Two posts carry different system tags, and the fragment with id
 * "2" lists only the one tagged "2", plus a related-tags section. Tapping that post starts
 * ActivityWeiboDetail with the post as an extra. Title and id come in as fragment arguments, so
 * the host gets no extras.
 */
package com.sydatro.cangmin.sociax.t4.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentFindByInterestTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Publishes a text post as the logged-in user, with category as its system tag.
	 */
	private static void post(String text, String category) throws Exception {
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		weibo.setSystemTags(category);
		new Api.StatusesApi().createNewTextWeibo(weibo);
	}

	@Test
	public void listsThePostsOfTheInterest() throws Exception {
		TestSupport.newUser();
		String porcelain = TestSupport.name("青花盘");
		String jade = TestSupport.name("白玉牌");
		post(porcelain, "2");
		post(jade, "3");
		// The posts were made by the first user; the list is viewed as a new one.
		TestSupport.newUser();

		FragmentFindByInterest fragment = new FragmentFindByInterest();
		Bundle args = new Bundle();
		args.putString("title", "瓷器");
		// The id matches the tag of the porcelain post only.
		args.putString("id", "2");
		fragment.setArguments(args);
		FragmentHostActivity host = FragmentHostActivity.host(fragment, null);
		final ListView list = (ListView) host.findViewById(R.id.listView);
		TestSupport.waitFor(() -> {
			TestSupport.layout(host);
			return TestSupport.texts(list).contains(porcelain);
		});
		assertTrue(!TestSupport.texts(list).contains(jade));
		String texts = TestSupport.texts(list);
		assertTrue(texts, texts.contains("相关标签"));

		// 点一条微博打开详情
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (TestSupport.texts(row).contains(porcelain)) {
				// A child index counts only visible rows, so the first visible position is added
				// to get the adapter position.
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
			}
		}
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityWeiboDetail.class.getName(), next.getComponent().getClassName());
		// The detail screen receives the tapped post as the Serializable extra weibo.
		assertEquals(porcelain, ((ModelWeibo) next.getSerializableExtra("weibo")).getContent());
	}
}
