/*
 * Holds one user from a topic-follower list, read from JSON field by field. Missing keys leave
 * defaults, and checkValid requires only the name.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅了某个话题或标签的用户。
 * <p>
 * JSON：uname, avatar:{avatar_middle}, intro, page（所在页，翻页用）。
 */
public class ModeTopicFollowUser extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String uname;
	private String userface;
	private String intro;
	private int page;

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModeTopicFollowUser(JSONObject data) {
		try {
			if (data.has("uname")) {
				this.uname = data.getString("uname");
			}
			// A null avatar is skipped instead of throwing; only the medium-size avatar URL is
			// kept, as userface.
			if (data.has("avatar") && !data.isNull("avatar")) {
				JSONObject avatar = data.getJSONObject("avatar");
				if (avatar.has("avatar_middle")) {
					this.userface = avatar.getString("avatar_middle");
				}
			}
			if (data.has("intro")) {
				this.intro = data.getString("intro");
			}
			if (data.has("page")) {
				// getInt also accepts a numeric string such as "2", giving 2; text that is not a
				// number throws and stops the parse here.
				this.page = data.getInt("page");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUname() {
		return uname;
	}

	public String getIntro() {
		return intro;
	}

	public int getPage() {
		return page;
	}

	@Override
	public boolean checkValid() {
		// An entry is valid only if the JSON contained a uname key.
		return uname != null;
	}

	@Override
	public String getUserface() {
		return userface;
	}

}
