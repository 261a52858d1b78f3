/*
 * Tests topic search. Typing a key that no topic has offers "#key#" as a row. Without a type
 * extra, picking that row starts the composer for a result (request 232) prefilled with the tag;
 * posting there creates the topic, and once the composer's result is handed back the search screen
 * opens the topic's posts. With type 242 the picked topic is returned as "recent_topic" instead,
 * and cancel ends with RESULT_CANCELED.
 */
package com.sydatro.cangmin.sociax.android.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTopicsTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Layout is redone on each poll because rows appear only after the search finishes, and only
	 * laid-out rows can be found; the row is then looked up once more and returned.
	 */
	private static View waitForRow(final Activity screen, final ListView list, final String text) {
		TestSupport.waitFor(() -> {
			TestSupport.layout(screen);
			return TestSupport.rowWithText(list, text) != null;
		});
		return TestSupport.rowWithText(list, text);
	}

	/**
	 * A key no topic has is offered as a new topic; picking it opens the composer to create it, and the created topic
	 * then opens.
	 */
	@Test
	public void createsTheTopicOfTheKeyAndOpensIt() throws Exception {
		TestSupport.newUser();
		String key = TestSupport.name("新");
		ActivitySearchTopics topics = TestSupport.open(ActivitySearchTopics.class);
		((EditText) topics.findViewById(R.id.et_key)).setText(key);
		ListView list = topics.findViewById(R.id.listView);
		View row = waitForRow(topics, list, "#" + key + "#");
		list.performItemClick(row, list.getPositionForView(row), 0);

		ShadowActivity.IntentForResult started = shadowOf(topics).getNextStartedActivityForResult();
		assertEquals(ActivityCreateWeibo.class.getName(), started.intent.getComponent().getClassName());
		// The screen uses request code 232 for the composer; the result is later handed back with
		// the same recorded intent.
		assertEquals(232, started.requestCode);
		ActivityCreateWeibo composer = TestSupport.open(ActivityCreateWeibo.class, started.intent.getExtras());
		EditText content = composer.findViewById(R.id.et_send_content);
		assertEquals("#" + key + "#", content.getText().toString());
		content.append(" 第一件藏品");
		composer.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.waitFor(() -> composer.isFinishing());

		// Confirms on the server that the post created a topic named after the key.
		ListData<SociaxItem> found = new Api.Users().searchHotTopic(key, 0);
		assertEquals(key, ((ModelTopic) found.get(0)).getTopic_name());
		// Hands the composer's result code and intent back to the search screen, as Android would
		// on return, and that is what makes it start ActivityTopicWeibo.
		shadowOf(topics).receiveResult(started.intent, shadowOf(composer).getResultCode(),
				shadowOf(composer).getResultIntent());
		Intent next = shadowOf(topics).getNextStartedActivity();
		assertEquals(ActivityTopicWeibo.class.getName(), next.getComponent().getClassName());
		assertEquals(key, next.getStringExtra("topic_name"));
	}

	/** Opened from the composer (type 242), a picked topic goes back to it. */
	@Test
	public void returnsThePickedTopicToTheComposer() throws Exception {
		TestSupport.newUser();
		String key = TestSupport.name("选");
		Bundle extras = new Bundle();
		extras.putInt("type", 242);
		ActivitySearchTopics topics = TestSupport.open(ActivitySearchTopics.class, extras);
		((EditText) topics.findViewById(R.id.et_key)).setText(key);
		ListView list = topics.findViewById(R.id.listView);
		View row = waitForRow(topics, list, "#" + key + "#");
		list.performItemClick(row, list.getPositionForView(row), 0);
		// With type 242 the pick finishes the screen directly and no composer is started.
		assertTrue(topics.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
		assertEquals(key, shadowOf(topics).getResultIntent().getStringExtra("recent_topic"));
	}

	/** Cancel closes the screen without a result. */
	@Test
	public void cancelCloses() throws Exception {
		TestSupport.newUser();
		ActivitySearchTopics topics = TestSupport.open(ActivitySearchTopics.class);
		topics.findViewById(R.id.cancel).performClick();
		assertTrue(topics.isFinishing());
		// RESULT_CANCELED is also what an activity returns when no result is set, so this holds
		// whether or not cancel sets one explicitly.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(topics).getResultCode());
	}
}
