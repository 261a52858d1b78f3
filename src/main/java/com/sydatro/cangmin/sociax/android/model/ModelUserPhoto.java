/*
 * Reads a photo's small and large image URLs from JSON, keeping whichever was read if the other is
 * malformed.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相册里的一张图：列表里显示的小图和点开后看的大图。
 */
public class ModelUserPhoto extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String url;
	private String big_url;

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModelUserPhoto(JSONObject data) {
		try {
			if (data.has("url")) {
				this.url = data.getString("url");
			}
			if (data.has("big_url")) {
				this.big_url = data.getString("big_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUrl() {
		return url;
	}

	public String getBigUrl() {
		return big_url;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public boolean checkValid() {
		// Only the small URL is required; big_url may still be null.
		return url != null;
	}

}
