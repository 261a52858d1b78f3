/*
 * Reads a comment with the ModelWeibo parser, which supplies the author, content, time and
 * attachments. It adds the comment id and the commented post, parsed from feedinfo. JSON errors
 * are wrapped as WeiboDataInvalidException, the same type the parent constructor throws. Two
 * comments are equal only when both the comment id and the post id match.
 */
package com.sydatro.cangmin.sociax.android.model;

import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评论，也用于“@我的”“赞我的”列表的条目。评论本身的字段（作者、内容、时间、来源、类型、
 * 附件）沿用微博的读法，weiboId 是被评论微博的 feed_id；getWeibo() 是被评论的微博。
 */
public class ModelComment extends ModelWeibo {

	private static final long serialVersionUID = 1L;

	private int comment_id;
	private ModelWeibo weibo;

	public ModelComment() {
	}

	/**
	 * 除微博的字段外读 comment_id 和 feedinfo（被评论的微博）。
	 */
	public ModelComment(JSONObject data) throws WeiboDataInvalidException {
		// Shared fields are parsed first; failures there already throw WeiboDataInvalidException.
		super(data);
		try {
			if (data.has("comment_id")) {
				this.comment_id = data.getInt("comment_id");
			}
			if (data.has("feedinfo") && !data.isNull("feedinfo")) {
				// A JSON null feedinfo leaves weibo null, so callers of getWeibo and getWeibo_bg
				// must allow for null.
				this.weibo = new ModelWeibo(data.getJSONObject("feedinfo"));
			}
		} catch (JSONException e) {
			throw new WeiboDataInvalidException(e.getMessage());
		}
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * 被评论微博的 id
	 */
	public int getFeed_id() {
		return getWeiboId();
	}

	/**
	 * 评论者的名字
	 */
	public String getUname() {
		return username;
	}

	public void setUname(String uname) {
		this.username = uname;
	}

	/**
	 * 评论者的头像
	 */
	public String getUface() {
		return userface;
	}

	/**
	 * 被评论的微博
	 */
	public ModelWeibo getWeibo() {
		return weibo;
	}

	/**
	 * 设置被评论的微博
	 */
	public void setStatus(ModelWeibo weibo) {
		this.weibo = weibo;
		if (weibo != null) {
			// Keeps weiboId matching the attached post; passing null clears weibo but leaves the
			// old id unchanged.
			setWeiboId(weibo.getWeiboId());
		}
	}

	/**
	 * 被评论微博的配图（第一张图的缩略图或视频封面），没有时为 null
	 */
	public String getWeibo_bg() {
		// Attachments win over video: the first attachment's thumbnail is used even when the post
		// also has a video.
		if (weibo == null) {
			return null;
		}
		if (weibo.getAttachs() != null && weibo.getAttachs().size() > 0) {
			return weibo.getAttachs().get(0).getSmall();
		}
		if (weibo.getVideo() != null) {
			return weibo.getVideo().getVideoImgUrl();
		}
		return null;
	}

	/**
	 * 评论按 comment_id 区分，同一条微博下的两条评论不相等
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		ModelComment other = (ModelComment) o;
		// The classes must match exactly, so a subclass instance never equals a ModelComment; two
		// unparsed comments with id 0 on the same post compare equal.
		return comment_id == other.comment_id
				&& getWeiboId() == other.getWeiboId();
	}

	@Override
	public int hashCode() {
		// Matches equals; for example post 10 and comment 3 give 31 * 10 + 3 = 313.
		return 31 * getWeiboId() + comment_id;
	}

}
