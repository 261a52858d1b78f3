// Stand-in for EaseMob's conversation (com.easemob.chat.EMConversation): the messages exchanged with one user and how many are unread.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The messages with one user, oldest first, and the count of received ones not yet read. */
public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The other user's name (the chat account, i.e. the uid). */
	public String getUserName() {
		return userName;
	}

	/** Group chats are not offered here. */
	public boolean isGroup() {
		return false;
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnreadMsgCount() {
		unread = 0;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The newest message, or null when there is none. */
	public EMMessage getLastMessage() {
		int n = messages.size();
		return n == 0 ? null : messages.get(n - 1);
	}

	/** The message with that id, or null. */
	public EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	/** Adds a message; a received one counts as unread. */
	public synchronized void addMessage(EMMessage msg) {
		messages.add(msg);
		if (msg.direct == EMMessage.Direct.RECEIVE) {
			unread++;
		}
	}
}
