/*
 * Wraps an EMMessage as a SociaxItem so chat messages fit the app's generic item lists; checkValid
 * always returns false.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import com.easemob.chat.EMMessage;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class ModelChatMessage extends SociaxItem {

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
