package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Subscription list.
 */
public class ListSubscribeList extends ListSociax {

	public ListSubscribeList(Context context) {
		super(context);
	}

	public ListSubscribeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
