/*
 * Inserts the @ prompt text from resources at the EditText's cursor, replacing any selection, and
 * then selects part of it.
 */
package com.sydatro.cangmin.sociax.t4.unit;

import android.app.Activity;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;

/**
 * 微博@某人的帮助类
 *
 */
public class AtHelper {
	private Activity activity;
	private EditText editText;
	private String strDefaultAt = "";

	public AtHelper(Activity activity,EditText editText) {
		this.activity = activity;
		this.editText = editText;
		strDefaultAt = activity.getString(R.string.input_text_at);
	}

	public void insertAtTips() {
		EditText view = this.editText;
		int start = view.getSelectionStart();
		int end = view.getSelectionEnd();
		view.getText().replace(start, end, strDefaultAt + " ");
		// The selection skips the first character and the trailing space: a 5-character prompt
		// inserted at 3 selects 4 to 8.
		view.setSelection(start + 1, strDefaultAt.length() + start);
	}
}
