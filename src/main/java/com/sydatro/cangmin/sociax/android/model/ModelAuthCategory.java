/*
 * Holds one organization category read from JSON, where the id is mandatory and the title
 * optional.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构的分类。JSON keys: id (required), title.
 */
public class ModelAuthCategory extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String title;

	public ModelAuthCategory(JSONObject data) throws JSONException {
		// getString throws when "id" is missing, so a constructed instance never has a null
		// categoryId and checkValid always passes.
		categoryId = data.getString("id");
		// optString without a fallback yields an empty string, not null, when the title is absent.
		title = data.optString("title");
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean checkValid() {
		return categoryId != null;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
