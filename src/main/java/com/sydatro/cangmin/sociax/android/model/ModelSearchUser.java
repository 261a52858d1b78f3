/*
 * Builds one entry of a user list from JSON, from a ModelUser, or from a bare name for a contact
 * who has not signed up. The JSON constructor reads keys one by one inside a single try, so a
 * malformed field stops parsing there but keeps what came before it. An entry without uid keeps 0
 * and fails checkValid().
 */
package com.sydatro.cangmin.sociax.android.model;

import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（关注、粉丝、搜索结果、通讯录好友）里的一个用户。通讯录里还没注册的联系人只有名字和
 * 手机号，following 为 null。
 */
public class ModelSearchUser extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String userface;
	private String intro;
	private String phone;
	/**
	 * 当前用户是否已关注 ta："1" 已关注，"0" 未关注，null 表示不是注册用户
	 */
	private String following;
	/**
	 * 关注记录的 id，关注列表按它翻页
	 */
	private int follow_id;
	private List<ModelWeibo> feedList;

	public ModelSearchUser() {
	}

	/**
	 * 只有名字的条目
	 */
	public ModelSearchUser(String uname) {
		this.uname = uname;
	}

	/**
	 * 一个用户：id、名字和头像
	 */
	public ModelSearchUser(ModelUser user) {
		// Only the id, name and face are copied; following, intro and phone stay null.
		this.uid = user.getUid();
		this.uname = user.getUserName();
		this.userface = user.getFace();
	}

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。feed_info 里不合法的
	 * 微博跳过。
	 */
	public ModelSearchUser(JSONObject data) {
		try {
			if (data.has("uid")) {
				this.uid = data.getInt("uid");
			}
			if (data.has("uname")) {
				this.setUname(data.getString("uname"));
			}
			// Only avatar_middle is taken from the avatar object; a null avatar leaves userface
			// null.
			if (data.has("avatar") && !data.isNull("avatar")) {
				JSONObject avatar = data.getJSONObject("avatar");
				if (avatar.has("avatar_middle")) {
					this.userface = avatar.getString("avatar_middle");
				}
			}
			if (data.has("intro")) {
				this.setIntro(data.getString("intro"));
			}
			if (data.has("phone")) {
				this.setPhone(data.getString("phone"));
			}
			if (data.has("following")) {
				this.setFollowing(data.getString("following"));
			}
			if (data.has("follow_id")) {
				this.follow_id = data.getInt("follow_id");
			}
			// feedList stays null unless feed_info is present, and a present but empty array gives
			// an empty list.
			if (data.has("feed_info") && !data.isNull("feed_info")) {
				JSONArray arr = data.getJSONArray("feed_info");
				feedList = new ArrayList<ModelWeibo>();
				for (int i = 0; i < arr.length(); i++) {
					// A weibo without feed_id throws WeiboDataInvalidException and is skipped. An
					// element that is not an object instead throws JSONException from
					// getJSONObject, which escapes to the outer catch and drops the rest of the
					// array.
					try {
						feedList.add(new ModelWeibo(arr.getJSONObject(i)));
					} catch (WeiboDataInvalidException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	@Override
	public String getUserface() {
		return userface;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public int getFollow_id() {
		return follow_id;
	}

	/**
	 * ta 最近的几条作品，没有时为 null
	 */
	public List<ModelWeibo> getFeedList() {
		return feedList;
	}

	@Override
	public boolean checkValid() {
		return uid > 0;
	}

}
