/*
 * Checked exception for a failed login check, with an optional message describing the token
 * problem.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 登录验证失败：oauth_token 无效或已过期。
 */
public class VerifyErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public VerifyErrorException() {
		super();
	}

	public VerifyErrorException(String message) {
		super(message);
	}

}
