/*
 * Checked exception for a failed submit, such as posting, editing or uploading.
 */
package com.sydatro.cangmin.sociax.android.exception;

/**
 * 提交（发布、修改、上传）失败。
 */
public class UpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateException() {
		super();
	}

	public UpdateException(String message) {
		super(message);
	}

}
