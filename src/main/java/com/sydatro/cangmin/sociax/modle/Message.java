/*
 * Holds one private message parsed from a JSON object, or an empty one filled through the setters
 * before it is sent. Missing number fields fall back to org.json's optInt default of 0.
 */
package com.sydatro.cangmin.sociax.modle;

import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.json.JSONObject;

/**
 * 一条私信（Api.Message）：所在对话 list_id、发信人、内容和时间（Unix 秒）。
 * 只带 list_id 的 Message 代表整个对话；要发出的私信带 list_id 和 content。
 * JSON keys: message_id, list_id, from_uid, avatar:{avatar_middle}, content, mtime.
 */
public class Message extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int messageId;
	private int listId;
	private int fromUid;
	private String face;
	private String content;
	private int mtime;

	public Message() {
	}

	public Message(JSONObject data) {
		messageId = data.optInt("message_id");
		listId = data.optInt("list_id");
		fromUid = data.optInt("from_uid");
		JSONObject avatar = data.optJSONObject("avatar");
		if (avatar != null) {
			// The avatar object and its avatar_middle key are both optional, so face, and with it
			// getUserface(), can be null.
			face = avatar.optString("avatar_middle", null);
		}
		// optString without a fallback gives "" when content is absent, so content from JSON is
		// never null.
		content = data.optString("content");
		mtime = data.optInt("mtime");
	}

	public int getMessageId() {
		return messageId;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public int getFromUid() {
		return fromUid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMtime() {
		return mtime;
	}

	@Override
	public boolean checkValid() {
		// A Message counts as valid once it names a conversation, even with no content.
		return listId > 0;
	}

	@Override
	public String getUserface() {
		return face;
	}

}
