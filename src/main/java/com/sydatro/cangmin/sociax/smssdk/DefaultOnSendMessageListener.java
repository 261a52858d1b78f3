/*
 * Answers every send-message callback with false and ignores the country and phone arguments.
 */
package com.sydatro.cangmin.sociax.smssdk;

import cn.smssdk.OnSendMessageHandler;

public class DefaultOnSendMessageListener implements OnSendMessageHandler{
	@Override
	public boolean onSendMessage(String country, String phone) {
		return false;
	}
}
