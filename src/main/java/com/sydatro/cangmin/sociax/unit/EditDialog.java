/*
 * A dialog with a title, one EditText and two buttons. The hint and texts are stored by the
 * constructor and applied in onCreate on the first show(). Confirm passes the EditText itself to
 * the listener, so the caller reads and validates the input. The dialog never dismisses itself, so
 * the caller can keep it open after bad input and close it after good input.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;

/**
 * 输入对话框：标题、一个输入框（hint 为提示文字）和确认/取消两个按钮。确认时把输入框交给
 * ClickListenerInterface，由调用方检查内容并决定是否关闭。
 */
public class EditDialog extends Dialog {

	private Context context;
	private String title;
	private String hint;
	private String confirmText;
	private String cancelText;
	/**
	 * Exists only after onCreate; handed to doConfirm on each confirm tap.
	 */
	private EditText et_input;
	/**
	 * Must be set before the first button tap.
	 */
	private ClickListenerInterface clickListenerInterface;

	/**
	 * doConfirm receives the live EditText, not a copy of its text.
	 */
	public interface ClickListenerInterface {

		public void doConfirm(EditText et);

		public void doCancel();
	}

	/**
	 * Only stores values; views are created later in onCreate.
	 */
	public EditDialog(Context context, String title, String hint,
			String confirmText, String cancelText) {
		super(context, R.style.customAlertDialog);
		this.context = context;
		this.title = title;
		this.hint = hint;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the tv_title/tv_ok/tv_cancle ids with the confirm dialog, but uses its own
		// layout.
		setContentView(R.layout.component_input_dialog);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		et_input = (EditText) findViewById(R.id.et_input);
		TextView tvConfirm = (TextView) findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancle);
		tvTitle.setText(title);
		// The hint text replaces a fixed label, so it shows only while the input is empty.
		et_input.setHint(hint);
		tvConfirm.setText(confirmText);
		tvCancel.setText(cancelText);
		// Each button gets its own ClickListener; both dispatch by view id.
		tvConfirm.setOnClickListener(new ClickListener());
		tvCancel.setOnClickListener(new ClickListener());

		// 宽度为屏幕宽度的 80%
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// 80% of the screen width, for example 720 px gives 576.
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Can be called before or after show(), as long as it comes before a tap.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Cancel also leaves closing to the listener.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_ok:
				// Passes et_input so the caller can read the text or call setError.
				clickListenerInterface.doConfirm(et_input);
				break;
			case R.id.tv_cancle:
				clickListenerInterface.doCancel();
				break;
			}
		}
	}
}
