/*
 * Two callbacks reporting that a scroll is running or has stopped.
 */
package com.sydatro.cangmin.sociax.android.Listener;

public interface ListenerScorllisFillingUp {
	public void isScrolling();

	public void stopScrolling();
}
