/*
 * Tests UnifReleaseActivity, a menu whose buttons each start another screen and finish the menu;
 * cancel finishes it without starting anything. click() opens a new menu for each button, because
 * every click closes the screen it was made on.
 */
package com.sydatro.cangmin.sociax.t4.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.search.ActivitySearch;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnifReleaseActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Clicks the button on a fresh screen: the screen it starts, after which this one closes. */
	private static Intent click(int button) {
		// A fresh screen per call, since the previous one was finished by its click.
		UnifReleaseActivity activity = TestSupport.open(UnifReleaseActivity.class);
		activity.findViewById(button).performClick();
		assertTrue(activity.isFinishing());
		// Returns the intent the click started, or null when it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		TestSupport.newUser();
		Intent text = click(R.id.release_text);
		assertEquals(ActivityCreateWeibo.class.getName(), text.getComponent().getClassName());
		// The text button passes type 206 and no release_type extra. The picture and video buttons
		// are told apart only by their release_type value.
		assertEquals(206, text.getIntExtra("type", 0));
		assertFalse(text.hasExtra("release_type"));
		Intent pic = click(R.id.release_pic);
		assertEquals(ActivityCreateWeibo.class.getName(), pic.getComponent().getClassName());
		assertEquals("pic", pic.getStringExtra("release_type"));
		// For the video button only the extra is checked, not which screen it opens.
		assertEquals("vedio", click(R.id.release_vedio).getStringExtra("release_type"));
		assertEquals(CheckInMainActivity.class.getName(), click(R.id.release_checkin).getComponent().getClassName());
		assertEquals(ActivitySearch.class.getName(), click(R.id.release_search).getComponent().getClassName());
		assertEquals(ActivitySearchTopics.class.getName(), click(R.id.release_topic).getComponent().getClassName());
	}

	@Test
	public void cancelCloses() throws Exception {
		TestSupport.newUser();
		UnifReleaseActivity activity = TestSupport.open(UnifReleaseActivity.class);
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
		// Cancel starts nothing, so no intent was recorded.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
