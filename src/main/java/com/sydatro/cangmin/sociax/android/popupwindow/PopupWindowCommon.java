/*
 * Builds the popup from the pupupwindow_common layout and fills in the message and both button
 * labels from the constructor arguments. Both button clicks go to one handler, and the listener is
 * set after construction, while the window is already showing.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.OnPopupWindowClickListener;

/**
 * A question with two buttons at the bottom of the screen, shown as soon as it is made. Either
 * button closes it and tells the listener which one was pressed.
 */
public class PopupWindowCommon extends PopupWindow implements View.OnClickListener {

	private OnPopupWindowClickListener listener;

	public PopupWindowCommon(Context context, View parent, String msg, String first,
			String second) {
		// Inflated without a parent, so the window's size comes from setWidth and setHeight below
		// rather than from the layout's root.
		View view = View.inflate(context, R.layout.pupupwindow_common, null);
		((TextView) view.findViewById(R.id.tv_content)).setText(msg);
		TextView tvFirst = (TextView) view.findViewById(R.id.tv_ok);
		TextView tvSecond = (TextView) view.findViewById(R.id.tv_cancle);
		tvFirst.setText(first);
		tvSecond.setText(second);
		tvFirst.setOnClickListener(this);
		tvSecond.setOnClickListener(this);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it on older Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		// Focusable so that the window receives the back key.
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first lets the listener open another window; with no listener set, a click
		// only closes the popup. Any view other than tv_ok counts as the second button.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.tv_ok) {
			listener.firstButtonClick();
		} else {
			listener.secondButtonClick();
		}
	}
}
