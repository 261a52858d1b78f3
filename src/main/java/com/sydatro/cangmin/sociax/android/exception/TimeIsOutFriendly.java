/*
 * Checked exception for a timestamp that cannot be shown as a friendly time, with an optional
 * message.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 时间戳无法转换成友好时间时由 TimeHelper.friendlyTime 抛出。
 */
public class TimeIsOutFriendly extends Exception {

	private static final long serialVersionUID = 1L;

	public TimeIsOutFriendly() {
		super();
	}

	public TimeIsOutFriendly(String message) {
		super(message);
	}

}
