/*
 * Adds nothing: constructing it runs the parent constructor, which opens the database and creates
 * tb_chat_message when missing.
 */
package com.sydatro.cangmin.sociax.android.db;

import android.content.Context;

/**
 * The chat messages kept on this device, under the name the private-message screen
 * (ChatInfoActivity) uses: the same store as SQLHelperChatMessage.
 */
public class ChatMsgSqlhelper extends SQLHelperChatMessage {

	public ChatMsgSqlhelper(Context ctx) {
		super(ctx);
	}
}
