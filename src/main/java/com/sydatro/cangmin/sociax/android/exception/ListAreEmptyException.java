/*
 * Checked exception signalling that an API returned an empty list, with an optional message.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 接口返回的列表为空。
 */
public class ListAreEmptyException extends Exception {

	private static final long serialVersionUID = 1L;

	public ListAreEmptyException() {
		super();
	}

	public ListAreEmptyException(String message) {
		super(message);
	}

}
