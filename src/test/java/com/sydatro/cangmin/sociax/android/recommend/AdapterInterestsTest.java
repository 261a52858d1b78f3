/*
 * Hosts the interest feed fragment for category 2 in FragmentHostActivity and walks three of its
 * section rows: related topics, related tags and recommended users. For each tap it checks the
 * intent recorded; for the follow button it checks the follow list read back through the API.
 * interests builds the fragment from title and id arguments. row finds the list row that shows a
 * heading and fails the test if there is none. One user first posts a hashtag under system tag 2
 * so the topics section has content. The test then continues as a second user, whose follow list
 * is read at the end.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.findpeople.ActivitySearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentHostActivity;
import com.sydatro.cangmin.sociax.t4.android.recommend.FragmentFindByInterest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The interests adapter, in the interest feed that hosts it: its topics, tags and users rows and where they lead.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterInterestsTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The interest feed of category 2 (瓷器). */
	static FragmentHostActivity interests() {
		FragmentFindByInterest fragment = new FragmentFindByInterest();
		Bundle args = new Bundle();
		args.putString("title", "瓷器");
		// The id "2" has to match the post's system tag at 325 and the tag ids asserted later.
		args.putString("id", "2");
		fragment.setArguments(args);
		return FragmentHostActivity.host(fragment, null);
	}

	/** The row of the list that shows text. */
	static ViewGroup row(FragmentHostActivity host, String text) {
		// rowWithText returns null on a miss; the cast lets callers search inside the row.
		ViewGroup row = (ViewGroup) TestSupport.rowWithText((ViewGroup) host.findViewById(R.id.listView), text);
		if (row == null) {
			throw new AssertionError("no row " + text);
		}
		return row;
	}

	@Test
	public void rowsLeadToTopicsTagsAndUsers() throws Exception {
		TestSupport.newUser();
		String topic = TestSupport.name("兴");
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent("一只梅瓶 #" + topic + "#");
		weibo.setSystemTags("2");
		new Api.StatusesApi().createNewTextWeibo(weibo);
		ModelUser me = TestSupport.newUser();

		FragmentHostActivity host = interests();
		// Waits until the feed shows 查看更多... before looking up any rows.
		TestSupport.waitForText(host, "查看更多...");

		row(host, "相关专辑").findViewById(R.id.ll_more).performClick();
		// The topics section's more link hands the category id on as tag_id.
		assertEquals("2", ActivityRecommendTopicTest.next(host, ActivityRecommendTopic.class).getStringExtra("tag_id"));

		ViewGroup tags = row(host, "相关标签");
		// The first child of the tags content is an ordinary tag.
		View first = ((ViewGroup) tags.findViewById(R.id.ll_content)).getChildAt(0);
		first.findViewById(R.id.img_hot_tag_1_pic).performClick();
		Intent tag = ActivityRecommendTopicTest.next(host, ActivityTagsGoods.class);
		// The goods screen's title is the tag view's own trimmed text.
		assertEquals(TestSupport.texts(first).trim(), tag.getStringExtra("title"));
		ViewGroup more = (ViewGroup) tags.findViewById(R.id.ll_content);
		// The last child of the same container uses the same image id, but it leads to the
		// related-tags screen instead of a tag's goods.
		more.getChildAt(more.getChildCount() - 1).findViewById(R.id.img_hot_tag_1_pic).performClick();
		assertEquals("2", ActivityRecommendTopicTest.next(host, ActivityRelateTags.class)
				.getStringExtra("user_category_id"));

		ViewGroup users = row(host, "推荐达人");
		users.findViewById(R.id.ll_more).performClick();
		Intent search = ActivityRecommendTopicTest.next(host, ActivitySearchUser.class);
		// Both extras are read as ints with a default of 0, so a missing extra fails the check.
		assertEquals(114, search.getIntExtra("type", 0));
		assertEquals(2, search.getIntExtra("tag_id", 0));

		ViewGroup content = (ViewGroup) users.findViewById(R.id.ll_content);
		final View person = content.getChildAt(0);
		String name = TestSupport.texts(person.findViewById(R.id.tv_name)).trim();
		person.findViewById(R.id.image_add).performClick();
		// Following is asynchronous, so the test waits until the add button is hidden.
		TestSupport.waitFor(() -> person.findViewById(R.id.image_add).getVisibility() == View.GONE);
		// This user follows nobody else in the test, so the first entry of page 0 is the person
		// just followed.
		ModelSearchUser followed = (ModelSearchUser) new Api.Users().getUserFollowList(me.getUid(), 0).get(0);
		assertEquals(name, followed.getUname());
	}
}
