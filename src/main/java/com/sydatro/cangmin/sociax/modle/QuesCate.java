/*
 * Holds one help-centre question category parsed from JSON; only the id is required.
 */
package com.sydatro.cangmin.sociax.modle;

import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心的问题分类。JSON keys: cate_id (required), cate_name.
 */
public class QuesCate extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int qCateId;
	private String qCateName;

	public QuesCate(JSONObject data) throws JSONException {
		// getInt throws JSONException when cate_id is missing or not a number, so a bad entry
		// fails construction instead of giving id 0.
		qCateId = data.getInt("cate_id");
		qCateName = data.optString("cate_name");
	}

	public int getqCateId() {
		return qCateId;
	}

	public String getqCateName() {
		return qCateName;
	}

	@Override
	public boolean checkValid() {
		return qCateId > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
