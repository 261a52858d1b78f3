/*
 * A two-button confirm dialog. The constructor only stores the texts; the layout is built in
 * onCreate, which runs on the first show(). Both buttons share the same dispatch, which forwards
 * to the listener interface by view id. The dialog does not dismiss itself, so the listener
 * decides when to close it.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;

/**
 * 确认对话框：标题、提示和确认/取消两个按钮，点击交给 ClickListenerInterface。
 * 监听可以在 show() 之后再设置，按钮点击时才读取。
 */
public class ConfirmDialog extends Dialog {

	/**
	 * Used to read the display metrics that set the dialog width.
	 */
	private Context context;
	private String title;
	private String content;
	private String confirmText;
	private String cancelText;
	/**
	 * Read at click time, so it must be set before the user taps a button.
	 */
	private ClickListenerInterface clickListenerInterface;

	/**
	 * Confirm maps to tv_ok and cancel to tv_cancle; neither closes the dialog.
	 */
	public interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();
	}

	/**
	 * customAlertDialog sets the window style; the texts are applied later in init().
	 */
	public ConfirmDialog(Context context, String title, String content,
			String confirmText, String cancelText) {
		super(context, R.style.customAlertDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only after setContentView, so init runs in onCreate rather than in the
		// constructor.
		init();
	}

	private void init() {
		setContentView(R.layout.confirm_dialog);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		TextView tvConfirm = (TextView) findViewById(R.id.tv_ok);
		// tv_cancle is the cancel button's id as spelled in the layout.
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancle);
		tvTitle.setText(title);
		tvContent.setText(content);
		tvConfirm.setText(confirmText);
		tvCancel.setText(cancelText);
		// A separate ClickListener instance per button; both dispatch on v.getId().
		tvConfirm.setOnClickListener(new ClickListener());
		tvCancel.setOnClickListener(new ClickListener());

		// 宽度为屏幕宽度的 80%
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Example: 1080 px wide screen gives lp.width = 864.
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Replacing the listener takes effect on the next tap.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids other than the two buttons are ignored.
			switch (v.getId()) {
			case R.id.tv_ok:
				clickListenerInterface.doConfirm();
				break;
			case R.id.tv_cancle:
				clickListenerInterface.doCancel();
				break;
			}
		}
	}
}
