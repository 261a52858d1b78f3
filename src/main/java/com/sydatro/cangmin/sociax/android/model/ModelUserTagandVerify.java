/*
 * Reads a verification category's id as text from JSON; a missing id leaves it null and fails
 * checkValid(), while a malformed one throws JSONException to the caller.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个认证分类（商家、机构、达人）。找人页按它的 id 列出该分类下的认证用户。
 */
public class ModelUserTagandVerify extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String id;

	public ModelUserTagandVerify(JSONObject data) throws JSONException {
		if (data.has("id")) {
			this.id = data.getString("id");
		}
	}

	public String getId() {
		return id;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public boolean checkValid() {
		return id != null;
	}

}
