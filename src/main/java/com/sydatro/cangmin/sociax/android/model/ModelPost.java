/*
 * Parses a long post from its JSON and keeps it as a ModelWeibo whose type is always weiba_post,
 * so the comment, like and favourite code for microblogs works on it. Several post fields mirror
 * parent fields: reply_count feeds commentCount, digg feeds isDigg and is_favourite feeds
 * favorited, and the setters update both sides. The JSON constructor fills fields directly and
 * does not call the parent parser, so the parent's raw JSON stays null and toJSON() returns null
 * for a post. To cross a Parcel, the whole object goes through Java serialization.
 */
package com.sydatro.cangmin.sociax.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一篇帖子（长微博）。它也是一条 type 为 weiba_post 的微博：weiboId 是帖子所属微博的 feed_id，
 * 评论、赞和收藏都落在这条微博上。
 * <p>
 * JSON：post_id（必需）、feed_id、title、content（HTML）、post_time（秒）、from、top（1 置顶）、
 * digest（"1" 精华）、reply_count、read_count、digg_count、is_digg（1/0）、is_favorite（1/0）、
 * can_comment（1/0）、img（图片地址数组）、digg_info（赞过的用户数组）、userinfo（作者）、
 * attach_video（视频）。
 * <p>
 * 既能 putSerializable 也能 putParcelable 传递；Parcel 里写的是它的序列化内容。
 */
public class ModelPost extends ModelWeibo implements Parcelable {

	private static final long serialVersionUID = 1L;

	private int post_id;
	private String title;
	private String post_time;
	private String from;
	private int top;
	private String digest = "0";
	private int reply_count;
	private int read_count;
	/**
	 * Mirror of the parent's isDigg; change it only through setDigg so the two stay in agreement.
	 */
	private boolean digg;
	private boolean is_favourite;
	/**
	 * Defaults to true, so a post whose JSON omits can_comment is open for replies.
	 */
	private boolean can_comment = true;
	/**
	 * JSONArray 不能序列化，所以存它的文字
	 */
	private String img;
	private ListData<ModelDiggInfo> diggInfoList = new ListData<ModelDiggInfo>();
	/**
	 * Separate from the parent's private user field; getUser() is overridden to return this one.
	 */
	private ModelUser user;
	private ModelVideo attachVideo;

	public ModelPost() {
		setType("weiba_post");
	}

	/**
	 * 读取一篇帖子。没有 post_id 或字段格式不对时抛出 JSONException。
	 */
	public ModelPost(JSONObject data) throws JSONException {
		setType("weiba_post");
		// getInt throws when post_id is missing, so a post with no id is never built; every other
		// key is optional.
		this.post_id = data.getInt("post_id");
		if (data.has("feed_id")) {
			setWeiboId(data.getInt("feed_id"));
		}
		if (data.has("title")) {
			this.title = data.getString("title");
		}
		if (data.has("content")) {
			setContent(data.getString("content"));
		}
		if (data.has("post_time")) {
			this.post_time = data.getString("post_time");
		}
		if (data.has("from")) {
			this.from = data.getString("from");
		}
		if (data.has("top")) {
			this.top = data.getInt("top");
		}
		if (data.has("digest")) {
			this.digest = data.getString("digest");
		}
		// The count is stored twice, here and as the parent's comment count, so list code reading
		// getCommentCount() sees the same number as getReply_count().
		if (data.has("reply_count")) {
			this.reply_count = data.getInt("reply_count");
			setCommentCount(reply_count);
		}
		if (data.has("read_count")) {
			this.read_count = data.getInt("read_count");
		}
		if (data.has("digg_count")) {
			setDigCount(data.getInt("digg_count"));
		}
		if (data.has("is_digg")) {
			// The server sends 1 or 0; any other value, such as 2, reads as not liked.
			setDigg(data.getInt("is_digg") == 1);
		}
		if (data.has("is_favorite")) {
			setIs_favourite(data.getInt("is_favorite") == 1);
		}
		if (data.has("can_comment")) {
			this.can_comment = data.getInt("can_comment") == 1;
		}
		// The array is kept as text because the class is serialized; getImg() parses it back on
		// every call.
		if (data.has("img") && !data.isNull("img")) {
			this.img = data.getJSONArray("img").toString();
		}
		if (data.has("digg_info") && !data.isNull("digg_info")) {
			JSONArray arr = data.getJSONArray("digg_info");
			for (int i = 0; i < arr.length(); i++) {
				diggInfoList.add(new ModelDiggInfo(arr.getJSONObject(i)));
			}
		}
		// A userinfo without uid makes ModelUser throw DataInvalidException, which is rethrown as
		// JSONException so callers handle one failure type; the author's id, name and face are
		// then copied into the parent's protected fields.
		if (data.has("userinfo") && !data.isNull("userinfo")) {
			try {
				this.user = new ModelUser(data.getJSONObject("userinfo"));
			} catch (DataInvalidException e) {
				throw new JSONException(e.getMessage());
			}
			this.uid = user.getUid();
			this.username = user.getUserName();
			this.userface = user.getFace();
		}
		if (data.has("attach_video") && !data.isNull("attach_video")) {
			this.attachVideo = new ModelVideo(data.getJSONObject("attach_video"));
		}
	}

	public int getPost_id() {
		return post_id;
	}

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	/**
	 * 帖子所属微博的 id
	 */
	public int getFeed_id() {
		return getWeiboId();
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getUface() {
		return userface;
	}

	@Override
	public ModelUser getUser() {
		return user;
	}

	/**
	 * 发帖时间（秒的文字）
	 */
	public String getPost_time() {
		return post_time;
	}

	@Override
	public String getFrom() {
		return from;
	}

	/**
	 * 1 表示置顶
	 */
	public int getTop() {
		return top;
	}

	/**
	 * "1" 表示精华
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * 帖子里的图片地址，没有图时是空数组
	 */
	public JSONArray getImg() {
		try {
			// Builds a new array from the stored text on each call, so edits to the returned array
			// are not kept; text that cannot be parsed also yields an empty array.
			return img == null ? new JSONArray() : new JSONArray(img);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * 赞过的用户，本地赞/取消赞时直接增删
	 */
	public ListData<ModelDiggInfo> getDiggInfoList() {
		return diggInfoList;
	}

	public int getReply_count() {
		return reply_count;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
		setCommentCount(reply_count);
	}

	public int getRead_count() {
		return read_count;
	}

	public boolean isDigg() {
		return digg;
	}

	public void setDigg(boolean digg) {
		this.digg = digg;
		setIsDigg(digg ? 1 : 0);
	}

	public boolean isIs_favourite() {
		return is_favourite;
	}

	public void setIs_favourite(boolean is_favourite) {
		this.is_favourite = is_favourite;
		setFavorited(is_favourite);
	}

	/**
	 * 当前用户能否回复这篇帖子
	 */
	public boolean isCan_comment() {
		return can_comment;
	}

	/**
	 * 帖子附带的视频，没有时为 null
	 */
	public ModelVideo getAttachVideo() {
		return attachVideo;
	}

	@Override
	public boolean checkValid() {
		// Only the post id counts here; the inherited feed id may still be 0 when feed_id was
		// absent.
		return post_id > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object graph is written by Java serialization, so CREATOR must read it back
		// with readSerializable rather than field by field.
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<ModelPost> CREATOR = new Parcelable.Creator<ModelPost>() {

		@Override
		public ModelPost createFromParcel(Parcel source) {
			return (ModelPost) source.readSerializable();
		}

		@Override
		public ModelPost[] newArray(int size) {
			return new ModelPost[size];
		}
	};

}
