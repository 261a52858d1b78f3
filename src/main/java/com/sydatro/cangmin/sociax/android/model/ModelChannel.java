/*
 * Holds one channel read from JSON. The image list is stored as text and parsed again on each
 * read.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个频道。
 * <p>
 * JSON：channel_id（必需）、title（频道名）、is_follow（"1" 已关注，"0" 未关注）、
 * image（频道里最新的几张图的地址数组）。
 */
public class ModelChannel extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int id;
	private String cName;
	/**
	 * Defaults to "0", not followed, when the JSON has no is_follow.
	 */
	private String is_follow = "0";
	/**
	 * JSONArray 不能序列化，所以存它的文字
	 */
	private String image;

	public ModelChannel(JSONObject data) throws JSONException {
		// Required: a missing or non-numeric channel_id throws.
		this.id = data.getInt("channel_id");
		if (data.has("title")) {
			this.cName = data.getString("title");
		}
		if (data.has("is_follow")) {
			this.is_follow = data.getString("is_follow");
		}
		if (data.has("image") && !data.isNull("image")) {
			// A JSON null for image leaves the field null, which getImage returns as an empty
			// array.
			this.image = data.getJSONArray("image").toString();
		}
	}

	public int getId() {
		return id;
	}

	public String getcName() {
		return cName;
	}

	/**
	 * "1" 表示当前用户已关注
	 */
	public String getIs_follow() {
		return is_follow;
	}

	/**
	 * Changes only the local copy, for example after a follow or unfollow, so the list can update
	 * without a reload.
	 */
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	/**
	 * 频道的图片地址，没有图时是空数组
	 */
	public JSONArray getImage() {
		try {
			// Builds a new array on every call, so changes to the returned array are not stored;
			// text that fails to parse also gives an empty array.
			return image == null ? new JSONArray() : new JSONArray(image);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public boolean checkValid() {
		return id > 0;
	}
}
