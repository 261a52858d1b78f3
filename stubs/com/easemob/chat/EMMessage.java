// Stand-in for EaseMob's message (com.easemob.chat.EMMessage): one chat message between two accounts.
package com.easemob.chat;

import java.util.UUID;

/**
 * A message: who sent it to whom and when, which way it went from here (direct), how its sending or download went
 * (status) and its body. Only one-to-one text and image messages travel here; nothing in the app sets attributes, so
 * a message carries none.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Status status = Status.CREATE;
	public Direct direct;

	private final Type type;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	EMMessage(Type type, Direct direct, String msgId, String from, String to, long msgTime) {
		this.type = type;
		this.direct = direct;
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.msgTime = msgTime;
	}

	/** A new message to send from the logged-in account; name its receiver with setReceipt and add a body. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND, UUID.randomUUID().toString(),
				EMChatManager.getInstance().getCurrentUser(), null, System.currentTimeMillis());
	}

	/** The receiver's user name. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean getBooleanAttribute(String attr, boolean defaultValue) {
		// This stub stores no attributes, so it always returns defaultValue, while EaseMob's
		// message returns the value set with setAttribute when there is one.
		return defaultValue;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}
