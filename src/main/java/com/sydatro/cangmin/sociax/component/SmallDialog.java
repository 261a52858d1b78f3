/*
 * Inflates the dialog layout in the constructor and keeps its text and spinner views, so callers
 * can change the text or drop the spinner afterwards.
 */
package com.sydatro.cangmin.sociax.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;

/**
 * Small progress dialog: a spinner above a line of text.
 */
public class SmallDialog extends Dialog {
	private TextView tv_content;
	private View progressBar;

	public SmallDialog(Context context, String content) {
		super(context, R.style.CustomProgressStyle);
		setContentView(R.layout.small_dailog);
		tv_content = (TextView) findViewById(R.id.tv_content);
		progressBar = findViewById(R.id.progressBar);
		setContent(content);
	}

	/**
	 * @param yOffset
	 *            vertical shift of the dialog as a fraction of the screen height; negative values
	 *            move it up
	 */
	public SmallDialog(Context context, String content, float yOffset) {
		// Delegating first ensures the content view and its views exist before the window
		// attributes change. With a yOffset of -0.1 the dialog sits higher by a tenth of the
		// screen height.
		this(context, content);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.verticalMargin = yOffset;
		getWindow().setAttributes(params);
	}

	/** 设置对话框文本内容 */
	public void setContent(String content) {
		tv_content.setText(content);
	}

	/** 隐藏动画等待，只留下文本 */
	public void hideAnim() {
		// GONE rather than INVISIBLE, so the spinner also gives up its space in the layout.
		progressBar.setVisibility(View.GONE);
	}
}
