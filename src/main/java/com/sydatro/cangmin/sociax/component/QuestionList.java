/*
 * Follows the same pattern as the category list. The activity given to the three-argument
 * setAdapter is stored and later starts the answer screen, so that overload must run before any
 * row is tapped.
 */
package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.support.SuppQuseDetailActivity;
import com.sydatro.cangmin.sociax.modle.Question;

/**
 * Questions of the help screens. Tapping one opens its answer (SuppQuseDetailActivity,
 * "question").
 */
public class QuestionList extends ListSociax {
	private Activity activity;

	public QuestionList(Context context) {
		super(context);
	}

	public QuestionList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param lastRefresh
	 *            time shown as the last refresh
	 * @param activity
	 *            the screen that opens the answers
	 */
	public void setAdapter(ListAdapter adapter, long lastRefresh, Activity activity) {
		this.activity = activity;
		setLastRefresh(lastRefresh);
		setAdapter(adapter);
	}

	@Override
	protected void onClick(View view, int position, long id) {
		// A tap on the footer goes to ListSociax unchanged, and only real rows open an answer.
		if (view.getId() == R.id.footer_content) {
			super.onClick(view, position, id);
			return;
		}
		// The adapter's items must be Question objects, otherwise this cast throws.
		Question question = (Question) getItemAtPosition(position);
		Intent intent = new Intent(activity, SuppQuseDetailActivity.class);
		intent.putExtra("question", question);
		activity.startActivity(intent);
	}
}
