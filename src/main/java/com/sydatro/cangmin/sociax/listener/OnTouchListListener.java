/*
 * Callbacks for a list to refresh via its header, record refresh time, and toggle header and
 * footer views.
 */
package com.sydatro.cangmin.sociax.listener;

import android.view.View;

public interface OnTouchListListener {
	void headerRefresh();
	long getLastRefresh();
	void setLastRefresh(long last);
	void headerShow();
	void headerHiden();
	void footerShow();
	void footerHiden();
	
	View showFooterView();
	View hideFooterView();
}
