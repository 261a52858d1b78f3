/*
 * Reads a user group id and icon name from a JSON object; a group counts as valid only when the
 * icon was present.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户所在的认证用户组，用户名旁显示它的图标。
 */
public class ModleUserGroup extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int user_group_id;
	/**
	 * 图标文件名，前 4 个字符是 drawable 的名字
	 */
	private String user_group_icon;

	public ModleUserGroup(JSONObject data) throws JSONException {
		// Absent keys are skipped, which leaves the id at 0 and the icon null; getInt still throws
		// JSONException when the value is not a number.
		if (data.has("user_group_id")) {
			this.user_group_id = data.getInt("user_group_id");
		}
		if (data.has("user_group_icon")) {
			this.user_group_icon = data.getString("user_group_icon");
		}
	}

	public int getUser_group_id() {
		return user_group_id;
	}

	public String getUser_group_icon() {
		return user_group_icon;
	}

	@Override
	public boolean checkValid() {
		return user_group_icon != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
