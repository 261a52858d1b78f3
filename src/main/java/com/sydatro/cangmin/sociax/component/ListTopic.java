package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Topic list.
 */
public class ListTopic extends ListSociax {

	public ListTopic(Context context) {
		super(context);
	}

	public ListTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
