/*
 * A dialog with a spinner and one tip line; the constructor only stores the message, and onCreate
 * puts it into the layout's text view when the dialog is first shown.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;

/**
 * 通用加载框：转圈和一行提示文字，返回键可取消。
 */
public class LoadingDialog extends Dialog {

	private String message;

	public LoadingDialog(Context context, String message) {
		super(context, R.style.customAlertDialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or tv_tips is not found and setText fails on
		// null.
		setContentView(R.layout.loading_dialog);
		((TextView) findViewById(R.id.tv_tips)).setText(message);
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		dismiss();
	}
}
