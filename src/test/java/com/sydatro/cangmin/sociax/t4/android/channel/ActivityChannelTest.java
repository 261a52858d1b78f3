/*
 * Tests the channel screen's two pages, recommended and followed, against the test server. page()
 * waits for the pager's two pages and for the requested list to have rows. row() rebuilds each row
 * from the adapter to find a channel by name, and follows() asks the server directly. Follow
 * changes are checked both in the redrawn row and on the server after the toast confirms the
 * request finished.
 */
package com.sydatro.cangmin.sociax.t4.android.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelChannel;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityChannelTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The channel list of page index, once it has rows. */
	private static ListView page(ActivityChannel activity, int index) {
		// The pager is filled asynchronously, so the wait requires both its adapter and both page
		// views before a page is read.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_home);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		// The page is taken by child index, assuming the pager's children are in page order.
		final ListView list = (ListView) ((ViewGroup) pager.getChildAt(index)).findViewById(R.id.lv_channel);
		// A second wait covers the page's own load, which can finish after the page view exists.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		TestSupport.layout(activity);
		return list;
	}

	/** The row of the channel named name. */
	private static View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.channel_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no channel " + name);
	}

	/**
	 * The server throws ListAreEmptyException when no channels are followed, which here counts as
	 * not following.
	 */
	private static boolean follows(String name) throws Exception {
		try {
			for (SociaxItem item : new Api.ChannelApi().getFollowChannel()) {
				if (name.equals(((ModelChannel) item).getcName())) {
					return true;
				}
			}
		} catch (com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException e) {
			// follows none
		}
		return false;
	}

	@Test
	public void recommendedChannelsFollowAndUnfollow() throws Exception {
		TestSupport.newUser();
		ActivityChannel activity = TestSupport.open(ActivityChannel.class);
		ListView list = page(activity, 0);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_tuijian)).isChecked());
		String texts = TestSupport.texts(list);
		assertTrue(texts, texts.contains("书画") && texts.contains("瓷器"));

		TextView follow = (TextView) row(list, "瓷器").findViewById(R.id.channel_follow);
		// The label is spaced inside; trim only removes outer whitespace, so the inner spaces
		// remain part of the expected text.
		assertEquals("关  注", follow.getText().toString().trim());
		follow.performClick();
		TestSupport.waitFor(() -> "关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The row is rebuilt after the toast, so its label shows the state stored by the click.
		assertEquals("已关注", ((TextView) row(list, "瓷器").findViewById(R.id.channel_follow)).getText().toString());
		assertTrue(follows("瓷器"));

		// A second tap on the now-followed channel unfollows it, and the label returns to its
		// original form.
		row(list, "瓷器").findViewById(R.id.channel_follow).performClick();
		TestSupport.waitFor(() -> "已取消关注".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("关  注", ((TextView) row(list, "瓷器").findViewById(R.id.channel_follow)).getText().toString().trim());
		assertTrue(!follows("瓷器"));
	}

	@Test
	public void followedTabListsTheChannelsFollowed() throws Exception {
		TestSupport.newUser();
		// A channel is followed through the API before the screen opens, so the followed tab must
		// list exactly that one, "玉石".
		new Api.ChannelApi().changeFollow("3", "1");
		ActivityChannel activity = TestSupport.open(ActivityChannel.class);
		// Waiting for the first page first ensures the pager is built before the tab is switched.
		page(activity, 0);
		// Tapping the followed tab moves the pager to page 1; the switch is waited on, then that
		// page's list is read.
		activity.findViewById(R.id.rl_guanzhu).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_home);
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_guanzhu)).isChecked());
		ListView followed = page(activity, 1);
		assertEquals(1, followed.getAdapter().getCount());
		assertEquals("玉石", ((TextView) row(followed, "玉石").findViewById(R.id.channel_name)).getText().toString());
		assertEquals("已关注", ((TextView) row(followed, "玉石").findViewById(R.id.channel_follow)).getText().toString());

		// Returning to the recommended tab moves back to page 0, and the left title button then
		// closes the screen.
		activity.findViewById(R.id.rl_tuijian).performClick();
		TestSupport.waitFor(() -> pager.getCurrentItem() == 0);
		activity.findViewById(R.id.tv_title_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
