/*
 * Holds one feed or comment attachment read from JSON. Each of the three keys is optional, but a
 * badly formed value throws to the caller.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博或评论的一个附件：图片（小图、原图）或文件（文件名）。
 */
public class ModelAttachImage extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private String small;
	private String origin;

	/**
	 * Unlike the lenient models, this constructor lets JSONException escape, so the caller decides
	 * whether to drop the item.
	 */
	public ModelAttachImage(JSONObject data) throws JSONException {
		if (data.has("name")) {
			this.name = data.getString("name");
		}
		if (data.has("attach_small")) {
			this.small = data.getString("attach_small");
		}
		if (data.has("attach_origin")) {
			this.origin = data.getString("attach_origin");
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * 缩略图地址
	 */
	public String getSmall() {
		return small;
	}

	/**
	 * 原图地址
	 */
	public String getOrigin() {
		return origin;
	}

	@Override
	public boolean checkValid() {
		// A file with only a name counts as valid; a thumbnail without an origin or a name does
		// not.
		return origin != null || name != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
