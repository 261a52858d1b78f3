/*
 * Declares the callbacks a pull-to-refresh list host provides: showing, hiding and resetting its
 * footer view, triggering and toggling the header refresh, and storing the last refresh time as a
 * long.
 */
package com.sydatro.cangmin.sociax.android.Listener;

import android.view.View;

public interface ListenerOnTouchList {
	/**
	 * 设置底部显示内容
	 * 
	 * @return 返回底部 view
	 */
	abstract View showFooterView();

	/**
	 * 隐藏底部显示内容
	 * 
	 * @return 返回底部 view
	 */
	abstract View hideFooterView();

	/**
	 * 底部刷新完成后，重新设置底部内容
	 */
	abstract void setFooterNotRefreshing();

	abstract void footerHiden();

	abstract void footerShow();

	/**
	 * 头部刷新触发
	 */
	abstract void headerRefresh();

	abstract void headerHiden();

	abstract void headerShow();

	/** 设置最后刷新时间 */
	public void setLastRefresh(long time);

	public long getLastRefresh();
}
