/*
 * Weibo form of DataInvalidException, so a catch of DataInvalidException also catches it; it adds
 * nothing beyond the message.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 微博数据不合法，由 ModelWeibo(JSONObject) 抛出。
 */
public class WeiboDataInvalidException extends DataInvalidException {

	private static final long serialVersionUID = 1L;

	public WeiboDataInvalidException() {
		super();
	}

	public WeiboDataInvalidException(String message) {
		super(message);
	}

}
