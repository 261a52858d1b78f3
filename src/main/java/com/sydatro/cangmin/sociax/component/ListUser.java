package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * User list (invite, search and nearby people screens).
 */
public class ListUser extends ListSociax {

	public ListUser(Context context) {
		super(context);
	}

	public ListUser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
