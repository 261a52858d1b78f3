package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contacts letter bar under the name the chat contacts screen uses; it is a ListLetterBar, and
 * LetterListBar.OnTouchingLetterChangedListener is ListLetterBar's.
 */
public class LetterListBar extends ListLetterBar {

	public LetterListBar(Context context) {
		super(context);
	}

	public LetterListBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
