/*
 * Inserts an at-mention prompt from a string resource into an EditText at the cursor and selects
 * part of it so the user can type over it.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;

public class AtHelper {
	private Activity activity;
	private EditText editText;
	private String strDefaultAt = ""; // 用@

	public AtHelper(Activity editorActivity, EditText editText) {
		activity = editorActivity;
		this.editText = editText;
		strDefaultAt = activity.getString(R.string.input_text_at);
	}

	/**
	 * 在编辑框中插入@提示
	 */
	public void insertAtTips() {
		EditText editor = editText;
		int index = editor.getSelectionStart();
		int end = editor.getSelectionEnd();
		Editable edit = editor.getText();
		// The selection, or the bare cursor, is replaced by the prompt plus a space; the new
		// selection runs from one past the start to the prompt's end, e.g. start 5 and a 3-char
		// prompt select 6 to 8.
		edit.replace(index, end, strDefaultAt + " ");
		// 光标选中
		editor.setSelection(index + 1, strDefaultAt.length() + index);
	}
}
