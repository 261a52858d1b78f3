/*
 * Holds one interest tag, either parsed leniently from JSON or created locally with only a title.
 * selected and late come from the server, while showPosition is set only by callers.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣标签（微博分类）。feedCategoryId 是标签 id，用它打开该标签下的作品。
 */
public class ModelInterest extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String feedCategoryId;
	private String title;
	private String cover;
	private String view_count;
	private int page;
	/**
	 * 是否是当前用户已选的兴趣
	 */
	private boolean selected;
	/**
	 * 选标签页上的分组：0 是热门标签，其余是用户自己的标签
	 */
	private int late;
	/**
	 * 专题页标签云中的显示位置
	 */
	private int showPosition;

	public ModelInterest() {
	}

	/**
	 * 只有名字的标签，例如用户新建的标签
	 */
	public ModelInterest(String title) {
		// Such a tag has no category id yet still passes checkValid, which needs only a title.
		this.title = title;
	}

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModelInterest(JSONObject data) {
		try {
			if (data.has("feed_category_id")) {
				this.setFeedCategoryId(data.getString("feed_category_id"));
			}
			if (data.has("title")) {
				this.setTitle(data.getString("title"));
			}
			if (data.has("cover")) {
				this.setCover(data.getString("cover"));
			}
			if (data.has("view_count")) {
				// Kept as the server's text, not as a number.
				this.view_count = data.getString("view_count");
			}
			if (data.has("page")) {
				this.page = data.getInt("page");
			}
			if (data.has("late")) {
				this.late = data.getInt("late");
			}
			if (data.has("is_selected")) {
				// Only the value 1 means selected; 0 or any other integer gives false, and a
				// non-numeric value throws, which stops the parse.
				this.selected = data.getInt("is_selected") == 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFeedCategoryId() {
		return feedCategoryId;
	}

	public void setFeedCategoryId(String feedCategoryId) {
		this.feedCategoryId = feedCategoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getView_count() {
		return view_count;
	}

	public int getPage() {
		return page;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getLate() {
		return late;
	}

	public int getShowPosition() {
		return showPosition;
	}

	public void setShowPosition(int showPosition) {
		this.showPosition = showPosition;
	}

	@Override
	public boolean checkValid() {
		// Only a title is required; the category id may be null.
		return title != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
