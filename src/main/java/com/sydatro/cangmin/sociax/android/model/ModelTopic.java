/*
 * Parses a topic from JSON into fields with defaults: an empty description, favorite "0" and zero
 * counts. Parsing stops at the first malformed field and keeps what was read before it. For
 * example, a bad view_count leaves favorite, is_user_create and page at their defaults.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题（专辑）。列表里的一项，也是话题页头部的 detail。
 * <p>
 * JSON：topic_id, topic_name, pic（封面）, des（简介）, view_count, favorite（"1" 当前用户已订阅）,
 * is_user_create（1 当前用户创建的）, page（所在页，翻页用）。
 */
public class ModelTopic extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int topic_id;
	private String topic_name;
	private String pic;
	private String des = "";
	private int viewCount;
	private String favorite = "0";
	private int page;
	/**
	 * 是否是当前用户创建的话题
	 */
	public boolean isUserCreate;

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModelTopic(JSONObject data) {
		try {
			if (data.has("topic_id")) {
				this.topic_id = data.getInt("topic_id");
			}
			if (data.has("topic_name")) {
				this.topic_name = data.getString("topic_name");
			}
			if (data.has("pic")) {
				this.pic = data.getString("pic");
			}
			if (data.has("des")) {
				this.des = data.getString("des");
			}
			if (data.has("view_count")) {
				this.viewCount = data.getInt("view_count");
			}
			if (data.has("favorite")) {
				this.favorite = data.getString("favorite");
			}
			if (data.has("is_user_create")) {
				this.isUserCreate = data.getInt("is_user_create") == 1;
			}
			if (data.has("page")) {
				this.page = data.getInt("page");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTopic_id() {
		return topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * 简介，没有时为空串
	 */
	public String getDes() {
		return des;
	}

	public int getViewCount() {
		return viewCount;
	}

	/**
	 * "1" 已订阅，"0" 未订阅
	 */
	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public int getPage() {
		return page;
	}

	@Override
	public boolean checkValid() {
		// Validity rests on the name only; a topic with topic_id 0 but a name still passes.
		return topic_name != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
