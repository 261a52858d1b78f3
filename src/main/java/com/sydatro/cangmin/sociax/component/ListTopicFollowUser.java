package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List of the users who follow a topic or subscription.
 */
public class ListTopicFollowUser extends ListSociax {

	public ListTopicFollowUser(Context context) {
		super(context);
	}

	public ListTopicFollowUser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
