/*
 * Validates a phone number and returns a ModelValidateMsg: status 1 with an empty message when
 * valid, status 0 with a user-facing message otherwise.
 */
package com.sydatro.cangmin.sociax.unit;

import com.sydatro.cangmin.sociax.android.model.ModelValidateMsg;

/**
 * 输入校验，结果 status 为 0 表示不通过，message 为给用户的提示
 */
public class CMValidateUtil {

	/**
	 * 手机号：以 1 开头的 11 位数字
	 */
	public static ModelValidateMsg validatePhoneNumber(String phone) {
		// One result object per call; null and empty input get the same message.
		ModelValidateMsg msg = new ModelValidateMsg();
		if (phone == null || phone.length() == 0) {
			msg.status = 0;
			msg.message = "手机号不能为空！";
		} else if (!phone.matches("1\\d{10}")) {
			// matches() must cover the whole string, so 12 digits or any surrounding space fails.
			msg.status = 0;
			msg.message = "请输入正确的手机号！";
		} else {
			msg.status = 1;
			msg.message = "";
		}
		return msg;
	}
}
