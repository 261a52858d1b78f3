/*
 * Parses one microblog from JSON, including its author, attachments, video, tags, preview comments
 * and, for reposts, the reposted weibo. It also carries the values set locally when composing one.
 * Parsing is all-or-nothing: a missing feed_id, a malformed field, or a failing nested author,
 * video or repost throws WeiboDataInvalidException. The raw JSON is kept so toString() and
 * toJSON() can hand it back and the constructor can rebuild the same weibo from it. Identity is
 * the weiboId alone, through equals() and hashCode().
 */
package com.sydatro.cangmin.sociax.android.model;

import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条微博（分享）。type 取值：post 文字，postimage 带图，postvideo 带视频，postfile 带文件，
 * repost 转发，weiba_post 长微博（帖子），weiba_repost 转发的帖子。
 * <p>
 * 两条微博的 weiboId 相同即相等，所以从 Bundle 反序列化出来的副本也能在列表里找到。
 */
public class ModelWeibo extends SociaxItem {

	private static final long serialVersionUID = 1L;

	/**
	 * The only field that equals(), hashCode() and checkValid() read; changing it after the object
	 * is in a set or map breaks lookups there.
	 */
	private int weiboId;
	private String type;
	private String content;
	private String title;
	private String ctime;
	private int timestamp;
	private String from;
	private int commentCount;
	private int digCount;
	private int isDigg;
	private boolean favorited;
	private int isDel;
	private int appRowId;
	private double lat;
	private double lng;
	private String distincts;
	private int page;

	/**
	 * Protected so ModelPost can fill the author fields from its own userinfo parsing.
	 */
	protected int uid;
	protected String username;
	protected String userface;
	private String userIntro;
	private ModelUser user;

	private List<ModelAttachImage> attachs;
	private ModelVideo video;
	private List<ModelInterest> weiboTags;
	/**
	 * Starts as an empty list, so JSON comments are appended to it and callers can add to it
	 * without a null check.
	 */
	private List<ModelComment> comments = new ArrayList<ModelComment>();
	private ModelWeibo transpond;
	/**
	 * Read from transpond_id even when no transpond object comes with it.
	 */
	private int transpondId;

	/**
	 * 构造它的 JSON 原文，toJSON() 返回它
	 */
	private String weiboJson;

	/**
	 * 发布时提交的位置和标签
	 */
	private float submitLat;
	private float submitLng;
	private String submitAddress;
	private String systemTags;
	private String userTags;
	private long timeLine;

	/**
	 * 一键关注页上是否勾选了这条微博的作者
	 */
	public boolean islovefollowing;

	public ModelWeibo() {
	}

	/**
	 * 读取一条微博。没有 feed_id 或字段格式不对时抛出 WeiboDataInvalidException。
	 */
	public ModelWeibo(JSONObject data) throws WeiboDataInvalidException {
		if (data == null || !data.has("feed_id")) {
			throw new WeiboDataInvalidException("微博数据缺少feed_id");
		}
		try {
			// The full input is stored, so rebuilding from toString() yields the same fields,
			// nested ones included.
			this.weiboJson = data.toString();
			this.setWeiboId(data.getInt("feed_id"));
			if (data.has("type")) {
				this.setType(data.getString("type"));
			}
			if (data.has("content")) {
				this.setContent(data.getString("content"));
			}
			if (data.has("title")) {
				this.title = data.getString("title");
			}
			if (data.has("ctime")) {
				this.ctime = data.getString("ctime");
				// ctime is read twice, as text and as an int, so a non-numeric ctime throws and
				// rejects the whole weibo; for example, "12345" gives both the string "12345" and
				// the number 12345.
				this.timestamp = data.getInt("ctime");
			}
			if (data.has("from")) {
				this.from = data.getString("from");
			}
			if (data.has("comment_count")) {
				this.setCommentCount(data.getInt("comment_count"));
			}
			if (data.has("digg_count")) {
				this.setDigCount(data.getInt("digg_count"));
			}
			if (data.has("is_digg")) {
				// Kept as the raw integer, so getIsDigg() returns exactly what the server sent.
				this.setIsDigg(data.getInt("is_digg"));
			}
			if (data.has("is_favorite")) {
				// Only the integer 1 sets favorited.
				this.setFavorited(data.getInt("is_favorite") == 1);
			}
			if (data.has("is_del")) {
				this.isDel = data.getInt("is_del");
			}
			if (data.has("app_row_id")) {
				this.appRowId = data.getInt("app_row_id");
			}
			if (data.has("lat")) {
				this.lat = data.getDouble("lat");
			}
			if (data.has("lng")) {
				this.lng = data.getDouble("lng");
			}
			if (data.has("distance")) {
				this.distincts = data.getString("distance");
			}
			if (data.has("page")) {
				this.setPage(data.getInt("page"));
			}
			if (data.has("collection_id")) {
				this.setCollection_id(data.getInt("collection_id"));
			}
			// A userinfo without uid fails ModelUser and rejects the whole weibo with it; on
			// success the author's id, name, face and intro are copied so list code need not go
			// through getUser().
			if (data.has("userinfo") && !data.isNull("userinfo")) {
				try {
					this.user = new ModelUser(data.getJSONObject("userinfo"));
				} catch (DataInvalidException e) {
					throw new WeiboDataInvalidException(e.getMessage());
				}
				this.uid = user.getUid();
				this.username = user.getUserName();
				this.userface = user.getFace();
				this.userIntro = user.getIntro();
			}
			// attachs, weiboTags and video stay null when their keys are absent or null, unlike
			// comments.
			if (data.has("attach") && !data.isNull("attach")) {
				JSONArray arr = data.getJSONArray("attach");
				attachs = new ArrayList<ModelAttachImage>();
				for (int i = 0; i < arr.length(); i++) {
					attachs.add(new ModelAttachImage(arr.getJSONObject(i)));
				}
			}
			if (data.has("video") && !data.isNull("video")) {
				this.video = new ModelVideo(data.getJSONObject("video"));
			}
			if (data.has("tags") && !data.isNull("tags")) {
				JSONArray arr = data.getJSONArray("tags");
				weiboTags = new ArrayList<ModelInterest>();
				for (int i = 0; i < arr.length(); i++) {
					weiboTags.add(new ModelInterest(arr.getJSONObject(i)));
				}
			}
			if (data.has("comments") && !data.isNull("comments")) {
				JSONArray arr = data.getJSONArray("comments");
				for (int i = 0; i < arr.length(); i++) {
					comments.add(new ModelComment(arr.getJSONObject(i)));
				}
			}
			if (data.has("transpond_id")) {
				this.transpondId = data.getInt("transpond_id");
			}
			// Parsed recursively under the same rules, so a reposted weibo without feed_id rejects
			// the repost too; a chain of reposts nests one level per transpond.
			if (data.has("transpond") && !data.isNull("transpond")) {
				this.transpond = new ModelWeibo(data.getJSONObject("transpond"));
			}
		} catch (JSONException e) {
			// Any JSON error above, nested lists included, becomes the single checked exception
			// that callers catch.
			throw new WeiboDataInvalidException(e.getMessage());
		}
	}

	public int getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 长微博的标题。为空（或文字 "null"）表示原帖已删除。
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 服务器给的发布时间（时间戳的文字）
	 */
	public String getCtime() {
		return ctime;
	}

	/**
	 * 发布时间，秒
	 */
	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * 发布来源（客户端名）
	 */
	public String getFrom() {
		return from;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getDigCount() {
		return digCount;
	}

	public void setDigCount(int digCount) {
		this.digCount = digCount;
	}

	/**
	 * 1 表示当前用户赞过
	 */
	public int getIsDigg() {
		return isDigg;
	}

	public void setIsDigg(int isDigg) {
		this.isDigg = isDigg;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	/**
	 * 1 表示已删除
	 */
	public int getIsDel() {
		return isDel;
	}

	public boolean isDelete() {
		return isDel == 1;
	}

	/**
	 * 长微博对应帖子的 id
	 */
	public int getAppRowId() {
		return appRowId;
	}

	/**
	 * 纬度，0 表示没有位置
	 */
	public double getLat() {
		return lat;
	}

	/**
	 * 经度，0 表示没有位置
	 */
	public double getLng() {
		return lng;
	}

	/**
	 * 与当前位置的距离，公里
	 */
	public String getDistincts() {
		return distincts;
	}

	/**
	 * 这条微博所在的页码
	 */
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String getUserface() {
		return userface;
	}

	public String getUserIntro() {
		return userIntro;
	}

	public ModelUser getUser() {
		return user;
	}

	/**
	 * 附件（图片或文件），没有时为 null
	 */
	public List<ModelAttachImage> getAttachs() {
		return attachs;
	}

	public ModelVideo getVideo() {
		return video;
	}

	/**
	 * 微博的标签，没有时为 null
	 */
	public List<ModelInterest> getWeiboTags() {
		return weiboTags;
	}

	/**
	 * 列表里显示的最新几条评论；没有评论时是空列表，本地发出的评论加在最前面
	 */
	public List<ModelComment> getComments() {
		return comments;
	}

	public void setComments(List<ModelComment> comments) {
		this.comments = comments;
	}

	/**
	 * 被转发的原微博，不是转发时为 null
	 */
	public ModelWeibo getTranspond() {
		return transpond;
	}

	public int getTranspondId() {
		return transpondId;
	}

	public boolean isNullForTranspond() {
		return transpond == null;
	}

	public boolean isLongWeibo() {
		// True for every ModelPost, since its constructors set this type.
		return "weiba_post".equals(type);
	}

	public boolean hasImage() {
		return "postimage".equals(type);
	}

	public boolean hasVideo() {
		return "postvideo".equals(type);
	}

	public boolean hasFile() {
		return "postfile".equals(type);
	}

	/**
	 * 长微博的第一张图（第一个附件的缩略图），没有图时为 null
	 */
	public String getPostFirstImage() {
		if (attachs == null || attachs.size() == 0) {
			return null;
		}
		// Uses getSmall() of the first attachment only; later attachments are ignored.
		return attachs.get(0).getSmall();
	}

	public void setSubmitLatAndLng(float lat, float lng) {
		this.submitLat = lat;
		this.submitLng = lng;
		// The two-argument form clears any address set earlier, so switching to a bare coordinate
		// does not keep an old place name.
		this.submitAddress = null;
	}

	public void setSubmitLatAndLng(float lat, float lng, String address) {
		this.submitLat = lat;
		this.submitLng = lng;
		this.submitAddress = address;
	}

	public float getSubmitLat() {
		return submitLat;
	}

	public float getSubmitLng() {
		return submitLng;
	}

	/**
	 * 发布时选的地点名，没有选时为 null
	 */
	public String getSubmitAddress() {
		return submitAddress;
	}

	/**
	 * 系统标签 id，逗号分隔
	 */
	public String getSystemTags() {
		return systemTags;
	}

	public void setSystemTags(String systemTags) {
		this.systemTags = systemTags;
	}

	/**
	 * 用户新建的标签名，逗号分隔
	 */
	public String getUserTags() {
		return userTags;
	}

	public void setUserTags(String userTags) {
		this.userTags = userTags;
	}

	/**
	 * 定时发布的时间，秒；0 表示立即发布
	 */
	public long getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(long timeLine) {
		this.timeLine = timeLine;
	}

	public void setIslovefollowing(boolean islovefollowing) {
		this.islovefollowing = islovefollowing;
	}

	/**
	 * 构造这条微博的 JSON 原文；不是从 JSON 构造的为 null
	 */
	public String toJSON() {
		return weiboJson;
	}

	/**
	 * 返回 JSON 原文，草稿箱用它保存转发的微博，再用 ModelWeibo(JSONObject) 还原
	 */
	@Override
	public String toString() {
		// Falls back to the parent's toString() when weiboJson is null, as for a weibo built with
		// the no-argument constructor or for a ModelPost.
		return weiboJson != null ? weiboJson : super.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact classes keeps a ModelPost from equalling a plain ModelWeibo with the
		// same id.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		return weiboId == ((ModelWeibo) o).weiboId;
	}

	@Override
	public int hashCode() {
		// Matches equals(): equal weibos share weiboId, so they share this hash.
		return weiboId;
	}

	@Override
	public boolean checkValid() {
		// A weibo from the no-argument constructor, or a post whose JSON lacked feed_id, keeps 0
		// and fails here; ModelPost overrides this with its own post_id check.
		return weiboId > 0;
	}

}
