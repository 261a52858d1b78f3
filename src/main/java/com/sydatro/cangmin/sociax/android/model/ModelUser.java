/*
 * Parses a user from JSON and also holds login credentials built by the five-argument constructor.
 * Unlike the lenient list models, the JSON constructor is all-or-nothing: a missing uid or any
 * malformed field throws DataInvalidException, so callers get either a complete user or none. The
 * raw JSON is kept in userJson, and getStringTagByType() re-reads tags from it on demand. Follow
 * state is the string "1" or "0", read through isFollowed() and written through setFollowed().
 */
package com.sydatro.cangmin.sociax.android.model;

import android.graphics.Bitmap;

import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户。既是登录用户（带 oauth_token），也是资料页、列表里展示的用户。
 */
public class ModelUser extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String userName;
	private String password;
	/**
	 * OAuth token and secret, present only for the logged-in user; the JSON constructor sets them
	 * from oauth_token and oauth_token_secret.
	 */
	private String token;
	private String secretToken;
	private String face;
	private String mobileAvatar;
	private String intro;
	private String location;
	private String sex;
	private String level;
	/**
	 * Kept as text with a default of "0", so a user without topic_count shows 0 rather than null.
	 */
	private String topicCount = "0";
	private int weiboCount;
	/**
	 * 粉丝数（关注 ta 的人数）
	 */
	private int followedCount;
	/**
	 * 关注数（ta 关注的人数）
	 */
	private int followersCount;
	/**
	 * 当前用户是否已关注 ta："1" 已关注，"0" 未关注
	 */
	private String following;
	private boolean isInBlackList;
	/**
	 * Null, not empty, when user_group is absent; the same holds for listCover.
	 */
	private ListData<ModleUserGroup> userGroup;
	private List<ModelCover> listCover;
	/**
	 * 服务器返回的用户原始 JSON，资料页从中取 tags
	 */
	private String userJson;
	/**
	 * Transient, so Java serialization skips it and a deserialized user has a null header until
	 * setHeader() runs again.
	 */
	private transient Bitmap header;

	public ModelUser() {
	}

	public ModelUser(int uid, String userName, String password, String token,
			String secretToken) {
		this.uid = uid;
		this.userName = userName;
		this.password = password;
		this.token = token;
		this.secretToken = secretToken;
	}

	/**
	 * 读取用户资料。没有 uid 的数据不是用户，抛出 DataInvalidException。
	 */
	public ModelUser(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("uid")) {
			throw new DataInvalidException("用户数据缺少uid");
		}
		try {
			// The whole object is stored, so tags and any key this constructor ignores remain
			// available through getUserJson().
			this.userJson = data.toString();
			this.setUid(data.getInt("uid"));
			if (data.has("uname")) {
				this.setUserName(data.getString("uname"));
			}
			if (data.has("avatar") && !data.isNull("avatar")) {
				JSONObject avatar = data.getJSONObject("avatar");
				if (avatar.has("avatar_middle")) {
					this.setFace(avatar.getString("avatar_middle"));
				}
			}
			if (data.has("mobile_avatar")) {
				this.mobileAvatar = data.getString("mobile_avatar");
			}
			if (data.has("intro")) {
				this.setIntro(data.getString("intro"));
			}
			if (data.has("location")) {
				this.location = data.getString("location");
			}
			if (data.has("sex")) {
				this.sex = data.getString("sex");
			}
			if (data.has("level")) {
				this.level = data.getString("level");
			}
			if (data.has("topic_count")) {
				this.topicCount = data.getString("topic_count");
			}
			if (data.has("weibo_count")) {
				this.weiboCount = data.getInt("weibo_count");
			}
			if (data.has("follower_count")) {
				// follower_count feeds followedCount and following_count feeds followersCount,
				// matching the field comments above.
				this.followedCount = data.getInt("follower_count");
			}
			if (data.has("following_count")) {
				this.followersCount = data.getInt("following_count");
			}
			if (data.has("following")) {
				this.setFollowing(data.getString("following"));
			}
			if (data.has("is_in_blacklist")) {
				// Only the integer 1 marks a blacklisted user.
				this.setIsInBlackList(data.getInt("is_in_blacklist") == 1);
			}
			if (data.has("user_group") && !data.isNull("user_group")) {
				JSONArray groups = data.getJSONArray("user_group");
				userGroup = new ListData<ModleUserGroup>();
				for (int i = 0; i < groups.length(); i++) {
					userGroup.add(new ModleUserGroup(groups.getJSONObject(i)));
				}
			}
			if (data.has("cover_list") && !data.isNull("cover_list")) {
				JSONArray covers = data.getJSONArray("cover_list");
				listCover = new ArrayList<ModelCover>();
				for (int i = 0; i < covers.length(); i++) {
					listCover.add(new ModelCover(covers.getJSONObject(i)));
				}
			}
			if (data.has("oauth_token")) {
				this.setToken(data.getString("oauth_token"));
			}
			if (data.has("oauth_token_secret")) {
				this.setSecretToken(data.getString("oauth_token_secret"));
			}
		} catch (JSONException e) {
			// Wrapping JSONException gives callers one exception type; ModelPost and ModelWeibo
			// catch it and rethrow it as their own.
			throw new DataInvalidException(e.getMessage());
		}
	}

	/**
	 * 把用户标签（JSON 里 tags 对象：标签 id → 标签名）拼成逗号分隔的字符串。type 为 "tag_id" 时取
	 * id，否则取标签名。没有标签时返回 ""。
	 */
	public String getStringTagByType(String type) {
		// For example, tags {"3":"music","7":"sport"} give "3,7" for type "tag_id" and
		// "music,sport" for any other type, in the order keys() returns them.
		StringBuilder result = new StringBuilder();
		if (userJson == null) {
			return "";
		}
		try {
			JSONObject json = new JSONObject(userJson);
			if (!json.has("tags") || json.isNull("tags")) {
				return "";
			}
			// optJSONObject returns null when tags is an array or a string, so such data also
			// yields "".
			JSONObject tags = json.optJSONObject("tags");
			if (tags == null) {
				return "";
			}
			Iterator<String> keys = tags.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// The comma goes before every entry except the first, so the result never starts
				// or ends with one.
				if (result.length() > 0) {
					result.append(",");
				}
				result.append("tag_id".equals(type) ? key : tags.getString(key));
			}
		} catch (JSONException e) {
			// A failure part way through keeps the tags joined so far in the returned string.
			e.printStackTrace();
		}
		return result.toString();
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecretToken() {
		return secretToken;
	}

	public void setSecretToken(String secretToken) {
		this.secretToken = secretToken;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	@Override
	public String getUserface() {
		return face;
	}

	/**
	 * 手机上传的头像，没有时为空，调用方改用 getFace()
	 */
	public String getMobileAvatar() {
		return mobileAvatar;
	}

	public void setHeader(Bitmap header) {
		this.header = header;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * "1" 男，"2" 女
	 */
	public String getSex() {
		return sex;
	}

	public String getLevel() {
		return level;
	}

	public String getTopicCount() {
		return topicCount;
	}

	public int getWeiboCount() {
		return weiboCount;
	}

	public int getFollowedCount() {
		return followedCount;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public boolean isFollowed() {
		// Only "1" counts as followed; null or any other string reads as not followed.
		return "1".equals(following);
	}

	public void setFollowed(boolean followed) {
		this.following = followed ? "1" : "0";
	}

	public boolean getIsInBlackList() {
		return isInBlackList;
	}

	public void setIsInBlackList(boolean isInBlackList) {
		this.isInBlackList = isInBlackList;
	}

	public ListData<ModleUserGroup> getUserGroup() {
		return userGroup;
	}

	public List<ModelCover> getListCover() {
		return listCover;
	}

	public String getUserJson() {
		return userJson;
	}

	@Override
	public boolean checkValid() {
		// A user from the no-argument constructor has uid 0 and fails this check until setUid()
		// gives it a positive id.
		return uid > 0;
	}

}
