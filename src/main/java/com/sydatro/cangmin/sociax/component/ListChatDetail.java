package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Message list of a chat.
 */
public class ListChatDetail extends ListSociax {

	public ListChatDetail(Context context) {
		super(context);
	}

	public ListChatDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
