/*
 * An EditText with only the code and layout constructors; it adds no behaviour of its own.
 */
package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box of the help screens.
 */
public class EditCancel extends EditText {

	public EditCancel(Context context) {
		super(context);
	}

	public EditCancel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
