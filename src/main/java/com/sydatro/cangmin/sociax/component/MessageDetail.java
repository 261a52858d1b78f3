/*
 * A private-message conversation list built on ListSociax; its three-argument setAdapter records
 * the last-refresh time first and then hands the adapter to the inherited one-argument setAdapter.
 */
package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 私信对话的消息列表，旧消息在上。
 */
public class MessageDetail extends ListSociax {

	public MessageDetail(Context context) {
		super(context);
	}

	public MessageDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param lastRefresh
	 *            time shown as the last refresh
	 */
	public void setAdapter(ListAdapter adapter, long lastRefresh, Activity activity) {
		setLastRefresh(lastRefresh);
		setAdapter(adapter);
	}
}
