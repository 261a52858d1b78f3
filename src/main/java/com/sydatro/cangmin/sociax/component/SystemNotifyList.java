/*
 * Adds nothing to ListSociax; the two constructors only pass through, so every list behaviour
 * comes from the superclass.
 */
package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 系统通知列表
 */
public class SystemNotifyList extends ListSociax {

	public SystemNotifyList(Context context) {
		super(context);
	}

	public SystemNotifyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
