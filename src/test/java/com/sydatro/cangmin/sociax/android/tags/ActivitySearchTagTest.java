/*
 * Checks tag search: a key of spaces only is refused with a toast, and the key "玉" must list a
 * "玉石" row that opens the goods screen for category "3" with that title.
 */
package com.sydatro.cangmin.sociax.android.tags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTagTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A blank key is refused with the adapter's message; a key finds its tag, which opens the tag's goods. */
	@Test
	public void findsATagByKey() throws Exception {
		TestSupport.newUser();
		ActivitySearchTag screen = TestSupport.open(ActivitySearchTag.class);
		EditText key = screen.findViewById(R.id.ed_key);
		// The key is two spaces, not empty, so the refusal must treat a blank key like an empty
		// one.
		key.setText("  ");
		screen.findViewById(R.id.tv_search).performClick();
		assertEquals("搜索关键词为空", ShadowToast.getTextOfLatestToast());

		key.setText("玉");
		screen.findViewById(R.id.tv_search).performClick();
		// Results arrive asynchronously, so the test waits for the row's text before looking it
		// up.
		TestSupport.waitForText(screen, "玉石");
		ListView list = screen.findViewById(R.id.listView);
		View row = TestSupport.rowWithText(list, "玉石");
		// The click uses the row's own adapter position, so any list headers are accounted for.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityTagsGoods.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("feed_category_id"));
		assertEquals("玉石", goods.getStringExtra("title"));
	}
}
