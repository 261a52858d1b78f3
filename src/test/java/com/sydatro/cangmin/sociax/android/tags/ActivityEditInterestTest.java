/*
 * Checks the interest-tag picker's five-tag cap with no logged-in user. The tag passed in tagstr
 * must start ticked, four more are clicked to reach five, and a sixth is refused with a toast. The
 * ticked titles, joined with commas in grid order, must come back under "input" with RESULT_OK.
 * The grid's ModelDistric items are read directly, so isSelected reflects the picker's state
 * without inspecting views.
 */
package com.sydatro.cangmin.sociax.android.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ModelDistric;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditInterestTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The tags already chosen come ticked; a sixth tag is refused, and the five go back to the caller. */
	@Test
	public void atMostFiveTags() {
		TestSupport.server();
		// No newUser call is made and the current user is cleared, so the picker runs with nobody
		// logged in.
		Thinksns.setMy(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditInterest.class)
				.putExtra("type", "select").putExtra("tagstr", "瓷器");
		final ActivityEditInterest picker = Robolectric.buildActivity(ActivityEditInterest.class, intent).setup().get();
		TestSupport.layout(picker);
		final GridView grid = (GridView) picker.findViewById(R.id.gv_list);
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		// Stays -1 unless a ticked item is found, in which case the next assertion fails.
		int ticked = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ModelDistric) grid.getAdapter().getItem(i)).isSelected()) {
				assertEquals("瓷器", ((ModelDistric) grid.getAdapter().getItem(i)).getTitle());
				ticked = i;
			}
		}
		assertTrue(ticked >= 0);
		StringBuilder chosen = new StringBuilder();
		// i walks grid positions while n counts ticked tags, starting at 1 for the pre-ticked one
		// and skipping its position; e.g. with ticked = 1 it clicks 0, 2, 3 and 4, and stops when
		// n reaches 6.
		for (int i = 0, n = 1; n < 6; i++) {
			if (i != ticked) {
				grid.performItemClick(null, i, 0);
				n++;
			}
		}
		// The expected string is built in grid order from the items' own state, which is the form
		// the result is compared against.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ModelDistric tag = (ModelDistric) grid.getAdapter().getItem(i);
			if (tag.isSelected()) {
				chosen.append(chosen.length() > 0 ? "," : "").append(tag.getTitle());
			}
		}
		// Clears earlier toasts so that the refusal is the only one that can be latest.
		ShadowToast.reset();
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertEquals("最多只能设置5个标签", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.tv_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(chosen.toString(), shadowOf(picker).getResultIntent().getStringExtra("input"));
		// Exactly five entries confirm the refused sixth tag was not added.
		assertEquals(5, chosen.toString().split(",").length);
	}
}
