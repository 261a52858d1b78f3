/*
 * Callback pair fired by the first or the second button click.
 */
package com.sydatro.cangmin.sociax.android.Listener;

/**
 * 弹出Popupwindow事件
 * 
 */
public interface OnPopupWindowClickListener {
	public void firstButtonClick();

	public void secondButtonClick();
}
