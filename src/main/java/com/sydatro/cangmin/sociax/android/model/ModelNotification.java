/*
 * Holds the unread counters read from JSON, where each missing or non-numeric count becomes 0.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONObject;

/**
 * 未读提醒数：@我的、评论我的、赞了我的、新私信、新粉丝。
 */
public class ModelNotification extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int atme;
	private int comment;
	private int digg;
	private int message;
	private int follower;

	public ModelNotification(JSONObject data) {
		// optInt never throws, so a partial payload still gives an object with zeros for the
		// missing counts.
		atme = data.optInt("atme");
		comment = data.optInt("comment");
		digg = data.optInt("digg");
		message = data.optInt("message");
		follower = data.optInt("follower");
	}

	public int getAtme() {
		return atme;
	}

	public int getComment() {
		return comment;
	}

	public int getDigg() {
		return digg;
	}

	public int getMessage() {
		return message;
	}

	public int getFollower() {
		return follower;
	}

	/**
	 * 计数都不为负时可用
	 */
	@Override
	public boolean checkValid() {
		// Counts of zero are valid; any single negative value, for example follower -1, makes the
		// whole object invalid.
		return atme >= 0 && comment >= 0 && digg >= 0 && message >= 0
				&& follower >= 0;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
