/*
 * Holds one selectable option that can nest, such as a region with its sub-regions or a tag with a
 * cover. Children are parsed recursively into the same type, and the selected flag is UI state
 * that is never read from JSON.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个带 id 和名称的选项：兴趣标签（带封面），或地区（省、市、县，下级地区在 child 里）。
 * JSON keys: id, title, cover, child (array of the same).
 */
public class ModelDistric extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	/**
	 * 封面图地址，没有时为空串
	 */
	private String cover = "";
	private boolean selected;
	private List<ModelDistric> child = new ArrayList<ModelDistric>();

	/**
	 * 缺少的字段保持默认值
	 */
	public ModelDistric(JSONObject data) throws JSONException {
		// optInt gives 0 for a missing id, which then fails checkValid.
		id = data.optInt("id");
		title = data.optString("title");
		// optString without a fallback keeps cover as an empty string, never null, when the key is
		// missing.
		cover = data.optString("cover");
		JSONArray children = data.optJSONArray("child");
		if (children != null) {
			for (int i = 0; i < children.length(); i++) {
				// Recursive, so any depth of nesting is parsed; a child that is not an object
				// throws, and the whole parse fails.
				child.add(new ModelDistric(children.getJSONObject(i)));
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 下级地区，没有时为空表
	 */
	public List<ModelDistric> getChild() {
		// Returns the live list, so changes made by callers change this object.
		return child;
	}

	@Override
	public boolean checkValid() {
		return id > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
