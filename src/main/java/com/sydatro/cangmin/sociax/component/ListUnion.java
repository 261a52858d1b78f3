package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Union (association) list of a user.
 */
public class ListUnion extends ListSociax {

	public ListUnion(Context context) {
		super(context);
	}

	public ListUnion(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
