/*
 * Reads a blog post into the ModelWeibo shape so feed code can show it like any post. Shared
 * fields such as the feed id, content and counts go through the inherited setters, while the blog
 * id, title, time and author are kept here and returned by overrides. A missing blog_id or a
 * malformed field makes the constructor throw.
 */
package com.sydatro.cangmin.sociax.android.model;

import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一篇日志（知识）。它也是一条 type 为 blog_post 的微博：weiboId 是分享它的那条微博的 feed_id，
 * 评论、赞落在那条微博上；getAppRowId() 是日志自己的 blog_id。
 * <p>
 * JSON：blog_id（必需）、feed_id、title、content（HTML）、ctime（秒）、
 * comment_count、digg_count、userinfo（作者）。
 */
public class ModelBlog extends ModelWeibo {

	private static final long serialVersionUID = 1L;

	private int blog_id;
	private String title;
	private String ctime;
	private int timestamp;
	private ModelUser user;

	public ModelBlog() {
		// Gives a default-built blog the same blog_post type as a parsed one.
		setType("blog_post");
	}

	/**
	 * 读取一篇日志。没有 blog_id 或字段格式不对时抛出 JSONException。
	 */
	public ModelBlog(JSONObject data) throws JSONException {
		setType("blog_post");
		// Required: if it is missing, getInt throws and no object is built.
		this.blog_id = data.getInt("blog_id");
		if (data.has("feed_id")) {
			setWeiboId(data.getInt("feed_id"));
		}
		if (data.has("title")) {
			this.title = data.getString("title");
		}
		if (data.has("content")) {
			setContent(data.getString("content"));
		}
		if (data.has("ctime")) {
			this.ctime = data.getString("ctime");
			// ctime is stored twice, as text for getCtime and as seconds for getTimestamp; for
			// example "1400000000" gives 1400000000, while a non-numeric value throws.
			this.timestamp = data.getInt("ctime");
		}
		if (data.has("comment_count")) {
			setCommentCount(data.getInt("comment_count"));
		}
		if (data.has("digg_count")) {
			setDigCount(data.getInt("digg_count"));
		}
		if (data.has("userinfo") && !data.isNull("userinfo")) {
			try {
				this.user = new ModelUser(data.getJSONObject("userinfo"));
			} catch (DataInvalidException e) {
				// Wraps the author-parsing failure so callers only have to handle JSONException.
				throw new JSONException(e.getMessage());
			}
			// Copies the author into the inherited uid, username and userface fields, so code that
			// reads a ModelWeibo still shows the blog's author.
			this.uid = user.getUid();
			this.username = user.getUserName();
			this.userface = user.getFace();
		}
	}

	public int getBlog_id() {
		return blog_id;
	}

	/**
	 * 日志自己的 id（blog_id）
	 */
	@Override
	public int getAppRowId() {
		return blog_id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getCtime() {
		return ctime;
	}

	@Override
	public int getTimestamp() {
		return timestamp;
	}

	@Override
	public ModelUser getUser() {
		return user;
	}

	@Override
	public boolean checkValid() {
		// Valid only when a positive blog_id was parsed.
		return blog_id > 0;
	}
}
