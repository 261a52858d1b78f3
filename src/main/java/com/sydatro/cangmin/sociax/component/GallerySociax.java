/*
 * A Gallery with only the code and layout constructors, so it can be built either way; all other
 * behaviour is Gallery's.
 */
package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Banner gallery of the find screen's header; its timer moves it on with
 * onKeyDown(KEYCODE_DPAD_RIGHT).
 */
@SuppressWarnings("deprecation")
public class GallerySociax extends Gallery {

	public GallerySociax(Context context) {
		super(context);
	}

	public GallerySociax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
