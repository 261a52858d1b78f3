/*
 * Reads a system notice's title and send time from JSON with optString, which yields an empty
 * string for a missing key, so neither field is null after construction.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONObject;

/**
 * 一条系统通知：标题和发出的时间（Unix 秒，文本）。
 */
public class ModelSystemNotice extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String title;
	private String ctime;

	public ModelSystemNotice(JSONObject data) {
		title = data.optString("title");
		ctime = data.optString("ctime");
	}

	public String getTitle() {
		return title;
	}

	public String getCtime() {
		return ctime;
	}

	@Override
	public boolean checkValid() {
		return title != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
