/*
 * Opens the related-tags screen for user category 2 and checks its heading, and that no 更多 text
 * appears anywhere. It then follows a tag row to the goods screen and the bar button to the hot
 * tags. The helpers come from ActivityRecommendTopicTest. Because a click only records an intent,
 * the hot-tags screen is opened from that recorded intent's extras.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.tags.ActivityHotTags;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRelateTagsTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * The related tags of an interest, as the interests' 查看更多 opens them, without the 更多 link; a tag opens its
	 * goods, and the bar opens the hot tags.
	 */
	@Test
	public void listsRelatedTagsAndOpensHotTags() throws Exception {
		TestSupport.newUser();
		Bundle extras = new Bundle();
		extras.putString("user_category_id", "2");
		ActivityRelateTags screen = TestSupport.open(ActivityRelateTags.class, extras);
		TestSupport.waitForText(screen, "书画");
		String shown = ActivityRecommendTopicTest.shown(screen);
		// The shown text is passed as the failure message, so a failing assertion prints what the
		// screen held.
		assertTrue(shown, shown.contains("相关标签"));
		assertFalse(shown, shown.contains("更多"));
		ActivityRecommendTopicTest.clickable(screen.findViewById(R.id.listView), "书画").performClick();
		Intent goods = ActivityRecommendTopicTest.next(screen, ActivityTagsGoods.class);
		assertEquals("书画", goods.getStringExtra("title"));
		// The goods intent for this tag carries feed_category_id "1", not the "2" the screen was
		// opened with.
		assertEquals("1", goods.getStringExtra("feed_category_id"));

		screen.findViewById(R.id.btn_go_tags).performClick();
		Intent hot = ActivityRecommendTopicTest.next(screen, ActivityHotTags.class);
		ActivityHotTags hotTags = TestSupport.open(ActivityHotTags.class, hot.getExtras());
		TestSupport.waitForText(hotTags, "茶具");
		assertTrue(ActivityRecommendTopicTest.shown(hotTags).contains("热门标签"));
		// A hot-tag row leads to the same goods screen, titled by the tag.
		ActivityRecommendTopicTest.clickable(hotTags.findViewById(R.id.listView), "茶具").performClick();
		assertEquals("茶具", ActivityRecommendTopicTest.next(hotTags, ActivityTagsGoods.class).getStringExtra("title"));
	}
}
