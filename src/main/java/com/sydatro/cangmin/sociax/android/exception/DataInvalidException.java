/*
 * Checked exception for server data that cannot become a model object; WeiboDataInvalidException
 * extends it.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 服务器返回的数据不合法，无法组成数据对象。
 */
public class DataInvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataInvalidException() {
		super();
	}

	public DataInvalidException(String message) {
		super(message);
	}

}
