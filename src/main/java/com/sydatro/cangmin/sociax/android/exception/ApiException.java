/*
 * Checked exception for a failed API request, with an optional message describing the cause.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 请求接口失败：网络不通、服务器出错或返回的结果无法解析。
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException() {
		super();
	}

	public ApiException(String message) {
		super(message);
	}

}
