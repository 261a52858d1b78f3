/*
 * A ListSociax with the two view constructors, plus an overload that records a last-refresh time
 * and then attaches the adapter.
 */
package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 我发出的评论列表
 */
public class CommentMyList extends ListSociax {

	public CommentMyList(Context context) {
		super(context);
	}

	public CommentMyList(Context context, AttributeSet attrs) {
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
