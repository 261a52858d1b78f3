/*
 * Holds a recommended user (id, name, small avatar, follower count, follow status) and that user's
 * posts, built from one JSON object. Every parse failure is swallowed. Fields set before the
 * failure are kept, and later ones stay null or 0.
 */
package com.sydatro.cangmin.sociax.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelCateRecommend extends SociaxItem implements Serializable{
	/**
	 * An explicit UID keeps serialized instances compatible for as long as this number is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 20150807152300L;

	public String uid;
	public String uname;
	public String avatar;
	/**
	 * Kept as the raw string from follower_count and never converted to a number.
	 */
	public String followerCount;
	public int followStatus;
	
	public List<ModelWeibo> feedList;
	
	
	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getUname() {
		return uname;
	}


	public void setUname(String uname) {
		this.uname = uname;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getFollowerCount() {
		return followerCount;
	}


	public void setFollowerCount(String followerCount) {
		this.followerCount = followerCount;
	}


	public int getFollowStatus() {
		return followStatus;
	}


	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public List<ModelWeibo> getFeedList() {
		return feedList;
	}


	public void setFeedList(List<ModelWeibo> feedList) {
		this.feedList = feedList;
	}


	/**
	 * Always returns false, for any content.
	 */
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
	
	public ModelCateRecommend(){
		
		
	}
	/**
	 * Reads each key only when it is present. A wrongly typed value, or a post that fails to
	 * build, jumps to the empty catch and abandons every key after it.
	 */
	public ModelCateRecommend(JSONObject data){
		
		try {
			
			if(data.has("uid")){
				this.setUid(data.getString("uid"));
			}
			if(data.has("uname")){
				this.setUname(data.getString("uname"));
			}
			if(data.has("avatar_small")){
				this.setAvatar(data.getString("avatar_small"));
			}
			if(data.has("follower_count")){
				this.setFollowerCount(data.getString("follower_count"));
			}
			if(data.has("follow_status")){
				
				this.setFollowStatus(data.getInt("follow_status"));
			}
			// The posts are gathered into a local list and assigned only after the loop. So
			// feedList stays null when feed_info is empty, and also when any entry throws, even
			// after earlier entries parsed.
			if(data.has("feed_info")){
				
				JSONArray feedArr = data.getJSONArray("feed_info");
				List<ModelWeibo> weiboList = new ArrayList<ModelWeibo>();
				if(feedArr.length()>0){
					for(int i=0;i<feedArr.length();i++){
						ModelWeibo mdlWeibo = new ModelWeibo((JSONObject)feedArr.get(i));
						weiboList.add(mdlWeibo);
					}
				}
				
				if(weiboList.size()>0){
					this.setFeedList(weiboList);
				}
				
			}
			
			
		} catch (Exception e) {
		}
		
	}
	
	
}
