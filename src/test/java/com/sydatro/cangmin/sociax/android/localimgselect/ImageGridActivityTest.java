/*
 * Robolectric tests of the album grid screen, opened with a maxImageCount extra. Each test adds
 * two pictures through Photos, waits until the grid's adapter has three cells, and taps cells by
 * position. The selection lives in the static Bimp.addressList, which the second @After clears so
 * that one test's picks do not reach the next.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.weibo.Photos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The album grid: no more pictures than allowed; back leaves the selection as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@After
	public void clearSelection() {
		Bimp.clear();
	}

	private static ImageGridActivity open(int max) {
		Bundle extras = new Bundle();
		extras.putInt("maxImageCount", max);
		ImageGridActivity grid = TestSupport.open(ImageGridActivity.class, extras);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// Two pictures give three cells. The tests tap cells 1 and 2 as the pictures and never
		// cell 0.
		TestSupport.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3);
		TestSupport.layout(grid);
		return grid;
	}

	/**
	 * The click goes to rl_content inside the cell, not to the grid's item click, so the cell's
	 * own listener decides what happens.
	 */
	private static void tap(ImageGridActivity grid, int cell) {
		((GridView) grid.findViewById(R.id.gridview)).getChildAt(cell).findViewById(R.id.rl_content).performClick();
	}

	/** With one picture allowed (as the cover picker opens it), a second pick is refused with the limit. */
	@Test
	public void stopsAtTheAllowedCount() throws Exception {
		TestSupport.newUser();
		Photos.add("one.png", "two.png");
		ImageGridActivity grid = open(1);
		tap(grid, 1);
		tap(grid, 2);
		// idle lets the toast posted for the refused pick appear before it is read.
		TestSupport.idle();
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		// The button reads picked over allowed. With a maximum of 1 and the second pick refused,
		// it stays at (1/1).
		assertEquals("(1/1)完成", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
		grid.findViewById(R.id.bt).performClick();
		assertEquals(1, Bimp.addressList.size());
	}

	/** Back keeps the pictures chosen before and drops the new picks. */
	@Test
	public void backKeepsTheEarlierSelection() throws Exception {
		TestSupport.newUser();
		List<String> paths = Photos.add("one.png", "two.png");
		// One path is put into the selection before the grid opens, standing for an earlier
		// choice. Tapping cell 2 then raises the count to (2/9).
		Bimp.addressList.add(paths.get(0));
		ImageGridActivity grid = open(9);
		tap(grid, 2);
		assertEquals("(2/9)完成", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
		grid.findViewById(R.id.imgBack).performClick();
		assertTrue(grid.isFinishing());
		assertEquals(paths.subList(0, 1), Bimp.addressList);
	}
}
