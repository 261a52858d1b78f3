/*
 * Tests the related-topics screen of an interest. It also holds helpers that the other recommend
 * tests reuse. shown lays out an activity and returns all its text. clickable searches a view tree
 * depth-first for a tappable match. next asserts the class of the next started activity and
 * returns its intent. The test seeds a hashtag post under system tag 2 by one user, continues as a
 * fresh user and opens the screen with that tag id. It then follows each link through the intent
 * it records, opening two of the targets from those intents' extras.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.topic.ActivityHotTopics;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecommendTopicTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	static String shown(Activity activity) {
		// Lays the activity out first, so list rows exist before their texts are gathered.
		TestSupport.layout(activity);
		return TestSupport.texts(activity.getWindow().getDecorView());
	}

	/** The view under root whose own texts hold text and that has a click listener. */
	static View clickable(View root, String text) {
		// Root is tested before its children, so an outer clickable view is returned ahead of any
		// clickable descendant that also matches; children are searched in index order.
		if (root.hasOnClickListeners() && TestSupport.texts(root).contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = clickable(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null means no match; callers call performClick on the result directly, so a miss
		// surfaces as a NullPointerException.
		return null;
	}

	static Intent next(Activity from, Class<?> type) {
		// Takes the next intent the activity started. If none was started, getComponent throws a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The related topics of an interest, as the interests' 相关专辑 "more" opens them: a row opens its topic; the bar
	 * opens the hot topics and the topic creation.
	 */
	@Test
	public void listsRelatedTopicsAndOpensTheBar() throws Exception {
		TestSupport.newUser();
		String topic = TestSupport.name("荐");
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent("一件青瓷 #" + topic + "#");
		// System tag "2" matches the tag_id "2" passed at 188, which is what lets the post's topic
		// be listed.
		weibo.setSystemTags("2");
		new Api.StatusesApi().createNewTextWeibo(weibo);
		TestSupport.newUser();

		Bundle extras = new Bundle();
		extras.putString("tag_id", "2");
		ActivityRecommendTopic screen = TestSupport.open(ActivityRecommendTopic.class, extras);
		// The list loads asynchronously, so the test waits for the topic text before searching
		// rows.
		TestSupport.waitForText(screen, topic);
		assertTrue(shown(screen).contains("相关专辑"));
		clickable(screen.findViewById(R.id.listView), topic).performClick();
		assertEquals(topic, next(screen, ActivityTopicWeibo.class).getStringExtra("topic_name"));

		screen.findViewById(R.id.btn_hot_topic).performClick();
		Intent hot = next(screen, ActivityHotTopics.class);
		// A click under Robolectric only records the intent, so the hot-topics screen is opened
		// here by hand with that intent's extras.
		ActivityHotTopics hotTopics = TestSupport.open(ActivityHotTopics.class, hot.getExtras());
		TestSupport.waitForText(hotTopics, "#" + topic + "#");
		assertTrue(shown(hotTopics).contains("热门专辑榜"));

		screen.findViewById(R.id.btn_create_topic).performClick();
		Intent create = next(screen, ActivitySearchTopics.class);
		ActivitySearchTopics search = TestSupport.open(ActivitySearchTopics.class, create.getExtras());
		// The search screen opened from the create button reports type 0.
		assertEquals(0, search.getType());
	}
}
