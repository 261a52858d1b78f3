package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * User ranking list.
 */
public class ListRankUser extends ListSociax {

	public ListRankUser(Context context) {
		super(context);
	}

	public ListRankUser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
