/*
 * Checked exception thrown when an API call is given an illegal parameter, with an optional
 * message.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 调用接口时传入的参数不合法。
 */
public class ExceptionIllegalParameter extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionIllegalParameter() {
		super();
	}

	public ExceptionIllegalParameter(String message) {
		super(message);
	}

}
