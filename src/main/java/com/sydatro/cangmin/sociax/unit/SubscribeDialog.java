/*
 * A confirm dialog under another name: it passes all five arguments to ConfirmDialog and reuses
 * its layout, sizing and button dispatch.
 */
package com.sydatro.cangmin.sociax.unit;

import android.content.Context;

/**
 * 订阅提示对话框：标题、提示和两个选择按钮（如“订阅兴趣”/“订阅专辑”），点击交给
 * ClickListenerInterface：第一个按钮为 doConfirm，第二个为 doCancel。与确认对话框同样布局。
 */
public class SubscribeDialog extends ConfirmDialog {

	/**
	 * Adds no state or behaviour of its own.
	 */
	public SubscribeDialog(Context context, String title, String content,
			String confirmText, String cancelText) {
		super(context, title, content, confirmText, cancelText);
	}
}
