/*
 * Wraps one chat conversation as a chat list item. The title and the avatar come from the shared
 * GloableParams lookup tables, keyed by the conversation's user name.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import com.easemob.chat.EMConversation;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 聊天列表的一项：与一个用户（或一个群）的环信会话。
 */
public class ModelChat extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private EMConversation messageInfo;

	public EMConversation getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(EMConversation messageInfo) {
		this.messageInfo = messageInfo;
	}

	/**
	 * The name the chat list shows for the conversation: the user's (or the group's) name once
	 * known, else "好友" ("群组" for a group).
	 */
	public String getTitle() {
		// The same id is the key into GroupInfos for a group conversation and into Users
		// otherwise.
		String chatId = messageInfo.getUserName();
		if (messageInfo.isGroup()) {
			GroupInfo group = GloableParams.GroupInfos.get(chatId);
			return group == null ? "群组" : group.getGroup_name();
		}
		ModelUser user = GloableParams.Users.get(chatId);
		return user == null ? "好友" : user.getUserName();
	}

	@Override
	public boolean checkValid() {
		// An item is valid only once it has a conversation, since getTitle and getUserface
		// dereference messageInfo without a check.
		return messageInfo != null;
	}

	@Override
	public String getUserface() {
		// Returns null while the user is not in Users yet, and the same happens for a group id
		// that no user entry matches.
		ModelUser user = GloableParams.Users.get(messageInfo.getUserName());
		return user == null ? null : user.getFace();
	}

}
