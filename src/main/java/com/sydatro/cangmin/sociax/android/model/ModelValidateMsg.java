/*
 * Plain holder with public fields that callers fill and read directly.
 */
package com.sydatro.cangmin.sociax.android.model;

/**
 * 校验结果：status 为 0 表示不通过，message 为提示
 */
public class ModelValidateMsg {
	public int status;
	public String message;
}
