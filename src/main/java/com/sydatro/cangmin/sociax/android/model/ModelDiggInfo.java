/*
 * Holds one user in a post's like list, built either from JSON or from the current user after a
 * local like.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞过一条帖子的用户。uid 是文字。
 */
public class ModelDiggInfo extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String uname;
	private String userface;

	/**
	 * 当前用户刚赞过时，用它的资料加入赞的列表
	 */
	public ModelDiggInfo(ModelUser user) {
		// Turns the int uid into text, for example 42 into "42", so it can be compared with the
		// string uids read from JSON.
		this.uid = "" + user.getUid();
		this.uname = user.getUserName();
		this.userface = user.getFace();
	}

	public ModelDiggInfo(JSONObject data) throws JSONException {
		if (data.has("uid")) {
			this.uid = data.getString("uid");
		}
		if (data.has("uname")) {
			this.uname = data.getString("uname");
		}
		// A null avatar is skipped; only the medium-size URL is kept.
		if (data.has("avatar") && !data.isNull("avatar")) {
			JSONObject avatar = data.getJSONObject("avatar");
			if (avatar.has("avatar_middle")) {
				this.userface = avatar.getString("avatar_middle");
			}
		}
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	@Override
	public String getUserface() {
		return userface;
	}

	@Override
	public boolean checkValid() {
		// An entry built from a ModelUser is always valid, since the uid string is never null; a
		// JSON entry needs a "uid" key.
		return uid != null;
	}

}
