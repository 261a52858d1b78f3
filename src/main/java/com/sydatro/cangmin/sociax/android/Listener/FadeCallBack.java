package com.sydatro.cangmin.sociax.android.Listener;

import android.widget.AbsListView;

/**
 * Receives every onScroll event from SociaxListOnScrollListener, before that listener does its own
 * index and direction bookkeeping.
 */
public interface FadeCallBack {
	/**
	 * @param view The view whose scroll state is being reported
	 * @param firstVisibleItem the index of the first visible cell
	 * @param visibleItemCount the number of visible cells
	 * @param totalItemCount the number of items in the list adaptor
	 */
	public void fadeScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
