/*
 * Parses a union entry from JSON; a malformed field ends parsing but keeps the fields read before
 * it.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户加入的一个联盟：联盟的主人（头像、名字、简介）和联盟记录的 id，列表按 union_id 翻页。
 */
public class ModelUnion extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int union_id;
	private int uid;
	private String uname;
	private String intro;
	private String avatar_big;

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModelUnion(JSONObject data) {
		try {
			if (data.has("union_id")) {
				this.union_id = data.getInt("union_id");
			}
			if (data.has("uid")) {
				this.uid = data.getInt("uid");
			}
			if (data.has("uname")) {
				this.uname = data.getString("uname");
			}
			if (data.has("intro")) {
				this.intro = data.getString("intro");
			}
			if (data.has("avatar_big")) {
				this.avatar_big = data.getString("avatar_big");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getUnion_id() {
		return union_id;
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getIntro() {
		return intro;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	@Override
	public String getUserface() {
		// The owner's big avatar serves as the face image in lists.
		return avatar_big;
	}

	@Override
	public boolean checkValid() {
		// Validity depends on the owner's uid, not on union_id, so an entry missing union_id still
		// passes but gives 0 as its paging key.
		return uid > 0;
	}

}
