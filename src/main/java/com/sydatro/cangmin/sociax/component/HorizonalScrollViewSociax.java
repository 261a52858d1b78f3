package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling strip inside a list row (the interest tags).
 */
public class HorizonalScrollViewSociax extends HorizontalScrollView {

	public HorizonalScrollViewSociax(Context context) {
		super(context);
	}

	public HorizonalScrollViewSociax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
