/*
 * Tests the follow step after the card likes. ActivityLoveTest.likedOwners fills the static like
 * list with two owners' goods and logs in a new user, ActivityLoveTest.row finds an owner's row,
 * and ActivityLoveTest.follows checks with the server. Submitting with ticks follows the owners
 * and opens home, and submitting without ticks just closes.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoveGoodFeedTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The ticked owners are followed in one go, then home opens. */
	@Test
	public void followsTheTickedOwnersThenGoesHome() throws Exception {
		ModelUser[] owners = ActivityLoveTest.likedOwners();
		ActivityLoveGoodFeed screen = TestSupport.open(ActivityLoveGoodFeed.class);
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("与我有缘的人"));
		ActivityLoveTest.row(screen, owners[0].getUserName()).findViewById(R.id.image_add).performClick();
		ActivityLoveTest.row(screen, owners[1].getUserName()).findViewById(R.id.image_add).performClick();
		screen.findViewById(R.id.btn_submit).performClick();
		// Following goes through the server asynchronously, and the screen finishes only once that
		// is done, so the test waits for it.
		TestSupport.waitFor(screen::isFinishing);
		assertEquals(ActivityHome.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ActivityLoveTest.follows(owners[0]));
		assertTrue(ActivityLoveTest.follows(owners[1]));
	}

	/** With nobody ticked it follows no one and closes. */
	@Test
	public void nobodyTickedClosesWithoutFollowing() throws Exception {
		ModelUser[] owners = ActivityLoveTest.likedOwners();
		ActivityLoveGoodFeed screen = TestSupport.open(ActivityLoveGoodFeed.class);
		screen.findViewById(R.id.btn_submit).performClick();
		// With nothing ticked, the screen finishes at once with RESULT_OK and starts no activity.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A fixed pause gives any stray follow request time to arrive before the check that nobody
		// was followed.
		Thread.sleep(200);
		assertFalse(ActivityLoveTest.follows(owners[0]));
	}
}
