/*
 * Turns ListSociax rows into links to a follow-up screen. The activity handed to the
 * three-argument setAdapter is stored and later used to start that screen, so that overload must
 * be called before any row can be tapped.
 */
package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.support.SuppQuseActivity;
import com.sydatro.cangmin.sociax.modle.QuesCate;

/**
 * Question categories of the help screens. Tapping one opens its questions (SuppQuseActivity,
 * "ques_cate").
 */
public class QuesCateList extends ListSociax {
	private Activity activity;

	public QuesCateList(Context context) {
		super(context);
	}

	public QuesCateList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param lastRefresh
	 *            time shown as the last refresh
	 * @param activity
	 *            the screen that opens the categories
	 */
	public void setAdapter(ListAdapter adapter, long lastRefresh, Activity activity) {
		this.activity = activity;
		setLastRefresh(lastRefresh);
		setAdapter(adapter);
	}

	@Override
	protected void onClick(View view, int position, long id) {
		// The footer row keeps the base list's own handling, and every other row is treated as a
		// category.
		if (view.getId() == R.id.footer_content) {
			super.onClick(view, position, id);
			return;
		}
		// The adapter must hold QuesCate objects, or this cast fails.
		QuesCate quesCate = (QuesCate) getItemAtPosition(position);
		Intent intent = new Intent(activity, SuppQuseActivity.class);
		intent.putExtra("ques_cate", quesCate);
		activity.startActivity(intent);
	}
}
