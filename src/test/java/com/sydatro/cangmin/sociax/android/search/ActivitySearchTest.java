/*
 * Tests the search screen's tabs and keys, entering it both directly and from the home screen's
 * search box. open passes an int type and a string key as extras. waitForRow polls for a row
 * showing some text in the current tab's list. typeAtHome types into the home box, taps a result
 * row and returns the home activity, so its started intent or toast can be checked. Tests seed
 * posts with TestSupport.name words, then find them by post text, topic, tag or user name.
 */
package com.sydatro.cangmin.sociax.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.ActivityHomeTest;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ActivitySearch open(int type, String key) {
		Bundle extras = new Bundle();
		extras.putInt("type", type);
		extras.putString("key", key);
		return TestSupport.open(ActivitySearch.class, extras);
	}

	/** Waits until the list of the tab shown has a row showing text. */
	private static void waitForRow(final ActivitySearch search, final String text) {
		TestSupport.waitFor(() -> {
			// A ListView creates its child rows only during layout, so without it a finished load
			// would still show no rows.
			TestSupport.layout(search);
			return TestSupport.rowWithText((ViewGroup) search.findViewById(R.id.listView), text) != null;
		});
	}

	/** Types a key into the home search box and taps one of its rows. */
	private static ActivityHome typeAtHome(String key, int row) {
		ActivityHome home = TestSupport.open(ActivityHome.class);
		// Taps the box before setting text, as a user would, but sets the text directly without
		// key events.
		home.findViewById(R.id.et_search_key).performClick();
		((EditText) home.findViewById(R.id.et_search_key)).setText(key);
		home.findViewById(row).performClick();
		return home;
	}

	/** Home's 相关分享 row opens the share tab (the type tabs in a row) with the key; the 专辑 tab then finds the topic the post named. */
	@Test
	public void findsPostsThenTopicsByKey() throws Exception {
		TestSupport.newUser();
		String word = TestSupport.name("瓶");
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent("青花" + word + " #" + word + "#");
		new Api.StatusesApi().createNewTextWeibo(weibo);

		// The home row only records an intent; the search screen is opened from that intent's
		// extras at 436.
		Intent intent = shadowOf(typeAtHome(word, R.id.rl_search_weibo)).getNextStartedActivity();
		assertEquals(ActivitySearch.class.getName(), intent.getComponent().getClassName());
		ActivitySearch search = TestSupport.open(ActivitySearch.class, intent.getExtras());
		waitForRow(search, "青花" + word);
		assertEquals("搜分享", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());
		int[] tabs = { R.id.tv_search_weibo, R.id.tv_search_topic, R.id.tv_search_tags, R.id.tv_search_friends };
		// Each tab must share the previous tab's top and start at or after its right edge. For
		// i=1, for example, the topic tab sits right of the share tab, so all four tabs lie in one
		// row, in order.
		for (int i = 1; i < tabs.length; i++) {
			View tab = search.findViewById(tabs[i]);
			View before = search.findViewById(tabs[i - 1]);
			assertEquals(before.getTop(), tab.getTop());
			assertTrue(tab.getLeft() >= before.getRight());
		}

		// Switching tabs searches the same key again, and the topic row then shows the hashtag
		// form.
		search.findViewById(R.id.tv_search_topic).performClick();
		waitForRow(search, "#" + word + "#");
		assertEquals("搜专辑", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());
	}

	/** A key that matches nothing, typed after one that matched two posts, leaves the list empty. */
	@Test
	public void keyWithNoMatchEmptiesTheList() throws Exception {
		TestSupport.newUser();
		String word = TestSupport.name("壶");
		ActivityHomeTest.post("紫砂" + word + " 一");
		ActivityHomeTest.post("紫砂" + word + " 二");
		// Type 0 opens directly on the share search, with the word as the key.
		ActivitySearch search = open(0, word);
		waitForRow(search, "紫砂" + word + " 一");
		waitForRow(search, "紫砂" + word + " 二");

		EditText key = (EditText) search.findViewById(R.id.et_key);
		key.setText(TestSupport.name("无此"));
		// IME_ACTION_SEND on the key field submits the new search.
		key.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView list = (ListView) search.findViewById(R.id.listView);
		// The list is empty when the adapter count equals its headers plus footers. With one
		// header and no footer, for example, a count of 1 means no data rows.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
		TestSupport.layout(search);
		// Neither of the earlier rows survives, since both contain this prefix.
		assertNull(TestSupport.rowWithText(list, "紫砂" + word));
	}

	/** The tags tab finds a tag; the type popup's 搜藏友 switches to people, where a typed name is searched. */
	@Test
	public void popupSwitchesFromTagsToPeople() throws Exception {
		// The first user is the one searched for later; the second user is the one using the
		// screen.
		ModelUser other = TestSupport.newUser();
		TestSupport.newUser();
		ActivitySearch search = open(2, "瓷");
		waitForRow(search, "瓷器");

		search.findViewById(R.id.tv_search).performClick();
		// The type popup is not a view of the activity, so it is taken from the application
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_search_friends).performClick();
		// Choosing a type dismisses the popup at once.
		assertTrue(!popup.isShowing());
		// Runs pending main-thread work before the tab title is read.
		TestSupport.idle();
		assertEquals("搜藏友", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());

		EditText key = (EditText) search.findViewById(R.id.et_key);
		key.setText(other.getUserName());
		key.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForRow(search, other.getUserName());
	}

	/** A blank key in the home search box opens no search and says so. */
	@Test
	public void blankKeyAtHomeIsRefused() throws Exception {
		TestSupport.newUser();
		// A key made only of spaces counts as blank.
		ActivityHome home = typeAtHome("  ", R.id.rl_search_user);
		assertEquals("关键字为空", ShadowToast.getTextOfLatestToast());
		// Null means the refused search started no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
