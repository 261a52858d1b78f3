/*
 * Wraps a chat-library EMMessage in a SociaxItem so it can sit in the app's item lists; it always
 * reports itself invalid and returns no user face.
 */
package com.sydatro.cangmin.sociax.t4.android.huanxin;

import com.easemob.chat.EMMessage;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;

public class ModelChatMessage extends SociaxItem{
	public EMMessage message;

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}

}
