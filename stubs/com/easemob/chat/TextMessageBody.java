// Stand-in for EaseMob's text content (com.easemob.chat.TextMessageBody): the text of a TXT message.
package com.easemob.chat;

/** The text of a TXT message. */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
