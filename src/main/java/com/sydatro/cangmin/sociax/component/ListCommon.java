package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List of the screens with no list type of their own (comments, hot tags, photo walls, institutions).
 */
public class ListCommon extends ListSociax {

	public ListCommon(Context context) {
		super(context);
	}

	public ListCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
