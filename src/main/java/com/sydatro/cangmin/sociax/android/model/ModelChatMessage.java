/*
 * Converts chat messages between the socket's JSON and an object in both directions. The
 * constructor reads incoming or list JSON and works out the other party of the conversation. The
 * setters together with toJSONString build an outgoing message that carries only the fields that
 * were set. Boxed Integer fields use null to mean absent, and int fields use 0.
 */
package com.sydatro.cangmin.sociax.android.model;

import com.sydatro.cangmin.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器（socket）上的一条消息，也是聊天列表里的一项（一个对话的最后一条消息）。
 * type 为 "say"（说话）、"group"（群操作，act 为 createList / changeTitle / addUser / moveUser）等；
 * msgtype 为 text、voice、image、position。room_id 为空或 0 时是一对一的私聊。
 * “聊天对象”是发送者和接收者中不是当前用户的那一个（列表接口直接给出 uid、uname、avatar）。
 */
public class ModelChatMessage extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String type;
	private String act;
	/**
	 * Kept as Integer so that a missing room stays null and is left out of outgoing JSON.
	 */
	private Integer room_id;
	/**
	 * Defaults "chat" and "text" hold when the JSON lacks these keys, and msgtype is always
	 * written by toJSONString unless it is set to null.
	 */
	private String room_type = "chat";
	private String room_title;
	private String members;
	private String msgtype = "text";
	private int from_uid;
	private String from_uname;
	private int to_uid;
	private String to_uname;
	/**
	 * The other party of the conversation: either given directly by the list API or derived from
	 * from/to in the constructor.
	 */
	private int uid_chatUser;
	private String chatUserName;
	private String chatUserFace;
	private String content;
	/**
	 * Read from "time", or from "mtime" when "time" is missing; null when neither key is present.
	 */
	private Integer time;
	private int attach_id;
	private String voiceUrl;
	private int voice_Length;
	private String imageUrl;
	private int image_width;
	private int image_height;
	private String poi_name;
	private String latitude;
	private String longitude;
	private String poi_image;

	public ModelChatMessage() {
	}

	public ModelChatMessage(JSONObject data) throws JSONException {
		type = data.optString("type", null);
		act = data.optString("act", null);
		// A JSON null room_id is treated as absent instead of throwing in getInt.
		if (data.has("room_id") && !data.isNull("room_id")) {
			room_id = data.getInt("room_id");
		}
		room_type = data.optString("room_type", room_type);
		room_title = data.optString("title", null);
		members = data.optString("members", null);
		msgtype = data.optString("msgtype", msgtype);
		from_uid = data.optInt("from_uid");
		from_uname = data.optString("from_uname", null);
		to_uid = data.optInt("to_uid");
		to_uname = data.optString("to_uname", null);
		content = data.optString("content", null);
		if (data.has("time")) {
			// A non-numeric time or mtime throws JSONException out of the constructor.
			time = data.getInt("time");
		} else if (data.has("mtime")) {
			time = data.getInt("mtime");
		}
		attach_id = data.optInt("attach_id");
		voiceUrl = data.optString("voice_url", null);
		voice_Length = data.optInt("voice_length");
		imageUrl = data.optString("image_url", null);
		image_width = data.optInt("image_width");
		image_height = data.optInt("image_height");
		poi_name = data.optString("poi_name", null);
		latitude = data.optString("latitude", null);
		longitude = data.optString("longitude", null);
		poi_image = data.optString("poi_image", null);

		// List entries carry uid, uname and avatar for the other party directly; only this branch
		// sets chatUserFace.
		if (data.has("uid")) {
			uid_chatUser = data.getInt("uid");
			chatUserName = data.optString("uname", null);
			JSONObject avatar = data.optJSONObject("avatar");
			if (avatar != null) {
				chatUserFace = avatar.optString("avatar_middle", null);
			}
		} else {
			// Socket messages have no uid key, so the other party is chosen relative to the
			// current user. With current uid 5, from_uid 5 and to_uid 9 it is 9; if there is no
			// current user, it is the sender.
			ModelUser my = Thinksns.getMy();
			if (my != null && from_uid == my.getUid()) {
				uid_chatUser = to_uid;
				chatUserName = to_uname;
			} else {
				uid_chatUser = from_uid;
				chatUserName = from_uname;
			}
		}
	}

	/**
	 * 发给聊天服务器的 JSON 文本，只带设置过的字段。
	 */
	public String toJSONString() {
		// putOpt skips null values, and the int fields are written only when non-zero. A fresh
		// object with setType("say"), setTo_uid(9) and setContent("hi") therefore produces type,
		// msgtype "text", to_uid 9 and content. The derived chat-user fields are never written.
		JSONObject json = new JSONObject();
		try {
			json.putOpt("type", type);
			json.putOpt("act", act);
			json.putOpt("room_id", room_id);
			json.putOpt("title", room_title);
			json.putOpt("members", members);
			json.putOpt("msgtype", msgtype);
			if (from_uid != 0) {
				json.put("from_uid", from_uid);
			}
			json.putOpt("from_uname", from_uname);
			if (to_uid != 0) {
				json.put("to_uid", to_uid);
			}
			json.putOpt("to_uname", to_uname);
			json.putOpt("content", content);
			json.putOpt("time", time);
			if (attach_id != 0) {
				json.put("attach_id", attach_id);
			}
			json.putOpt("voice_url", voiceUrl);
			if (voice_Length != 0) {
				json.put("voice_length", voice_Length);
			}
			json.putOpt("image_url", imageUrl);
			if (image_width != 0) {
				json.put("image_width", image_width);
			}
			if (image_height != 0) {
				json.put("image_height", image_height);
			}
			json.putOpt("poi_name", poi_name);
			json.putOpt("latitude", latitude);
			json.putOpt("longitude", longitude);
			json.putOpt("poi_image", poi_image);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAct(String act) {
		this.act = act;
	}

	/**
	 * 聊天室 id，私聊为 null 或 0
	 */
	public Integer getRoom_id() {
		return room_id;
	}

	/**
	 * Boxes the int, so setting 0 still writes room_id 0 rather than leaving it out.
	 */
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	/**
	 * "chat"（两个人的聊天室）或群聊的类型
	 */
	public String getRoom_type() {
		return room_type;
	}

	public String getRoom_title() {
		return room_title;
	}

	public void setRoom_title(String room_title) {
		this.room_title = room_title;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

	public String getFrom_uname() {
		return from_uname;
	}

	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}

	public void setTo_uname(String to_uname) {
		this.to_uname = to_uname;
	}

	public int getUid_chatUser() {
		return uid_chatUser;
	}

	public String getChatUserName() {
		return chatUserName;
	}

	public String getChatUserFace() {
		return chatUserFace;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 发出的时间，Unix 秒
	 */
	public Integer getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setAttach_id(int attach_id) {
		this.attach_id = attach_id;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setVoice_Length(int voice_Length) {
		this.voice_Length = voice_Length;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	public void setImage_height(int image_height) {
		this.image_height = image_height;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setPoi_image(String poi_image) {
		this.poi_image = poi_image;
	}

	@Override
	public boolean checkValid() {
		// Valid only when a type is known; a parsed entry with no "type" key fails.
		return type != null;
	}

	@Override
	public String getUserface() {
		// Null for socket messages, because only list entries carry an avatar.
		return chatUserFace;
	}

}
