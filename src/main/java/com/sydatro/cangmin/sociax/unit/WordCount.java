/*
 * Keeps a label showing how many of 140 characters remain in an EditText. It must be registered
 * with addTextChangedListener on that same EditText, because afterTextChanged reads editText
 * rather than the Editable it is given.
 */
package com.sydatro.cangmin.sociax.unit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入字数提示：counter 显示还可以输入的字数（最多 MAX_COUNT 字，超出时为负数）
 */
public class WordCount implements TextWatcher {

	private static final int MAX_COUNT = 140;

	private EditText editText;
	private TextView counter;

	public WordCount(EditText editText, TextView counter) {
		this.editText = editText;
		this.counter = counter;
	}

	public int getMaxCount() {
		return MAX_COUNT;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, 150 typed characters show "-10". The length counts UTF-16 chars, so a
		// character outside the BMP counts as 2.
		counter.setText(String.valueOf(MAX_COUNT - editText.length()));
	}
}
