package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Weibo feed list (home, recommend, tag goods and weibo search screens).
 */
public class ListWeibo extends ListSociax {

	public ListWeibo(Context context) {
		super(context);
	}

	public ListWeibo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
