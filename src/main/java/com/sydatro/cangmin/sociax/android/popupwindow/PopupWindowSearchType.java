/*
 * Shows a full-screen, half-transparent popup that lists search categories. Tapping one calls
 * select on the hosting ActivitySearch with a tab index and then closes the popup. The constructor
 * saves the context before building the view, because onClick later casts that same context. The
 * popup does not show itself, so the caller must display it.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.search.ActivitySearch;

public class PopupWindowSearchType extends PopupWindow implements OnClickListener {
	private Context			context;
	View					view;
	private Button			okbtn;
	String					ages[];
	String					type[];

	public PopupWindowSearchType(Context mContext, View parent) {
		this.context = mContext;
		initIntentData();
		initView(mContext);
	}

	private void initIntentData() {

	}

	private void initView(Context mContext) {
		view = View.inflate(mContext, R.layout.popupwindow_searchtype, null);
		// An alpha of 150 out of 255 leaves the background about 59% opaque, so the screen behind
		// shows through dimly.
		view.getBackground().setAlpha(150);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background drawable is what lets a focusable PopupWindow be dismissed with
		// the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);

		view.findViewById(R.id.tv_search_friends).setOnClickListener(this);
		view.findViewById(R.id.tv_search_post).setOnClickListener(this);
		view.findViewById(R.id.tv_search_share).setOnClickListener(this);
		view.findViewById(R.id.tv_search_topic).setOnClickListener(this);
		view.findViewById(R.id.tv_search_weiba).setOnClickListener(this);
		view.findViewById(R.id.tv_search_tags).setOnClickListener(this);
		// consume touches so they do not reach the views behind the popup
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Each case casts the saved context to ActivitySearch, so a popup built with any other Context
	 * throws ClassCastException on the first category tap.
	 */
	@Override
	public void onClick(View v) {
		// Index sent to select(), ActivitySearch's tab order: share 0, topic 1, tags 2, friends 3;
		// weiba 3, post 4. The case order does not follow the index.
		switch (v.getId()) {
			case R.id.tv_search_topic:
				((ActivitySearch) context).select(1);
				break;
			case R.id.tv_search_weiba:
				((ActivitySearch) context).select(3);
				break;
			case R.id.tv_search_tags:
				((ActivitySearch) context).select(2);
				break;
			case R.id.tv_search_friends:
				((ActivitySearch) context).select(3);
				break;
			case R.id.tv_search_share:
				((ActivitySearch) context).select(0);
				break;
			case R.id.tv_search_post:
				((ActivitySearch) context).select(4);
				break;
			default:
				break;
		}
		// This runs after every click, including an unmatched id that falls to default, so any tap
		// on a listened view closes the popup.
		this.dismiss();
	}
}
