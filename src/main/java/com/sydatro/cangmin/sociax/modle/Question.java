/*
 * Holds one help-centre question parsed from JSON, with its answer and three counters. Only
 * question_id is required; the counters default to 0 and the texts to "".
 */
package com.sydatro.cangmin.sociax.modle;

import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心的一个问题和它的回答，以及转发、收藏、打赏的次数。
 * JSON keys: question_id (required), title, answer, repost_count, collect_count,
 * tip_count.
 */
public class Question extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int qId;
	private String qTitle;
	private String qAnswer;
	private int repostCount;
	private int collCount;
	private int tipCount;

	public Question(JSONObject data) throws JSONException {
		// A missing or non-numeric question_id throws JSONException, so every built Question has a
		// parsed id.
		qId = data.getInt("question_id");
		qTitle = data.optString("title");
		qAnswer = data.optString("answer");
		// optInt returns 0 when a count is absent, so a counter of 0 can also mean the key was
		// missing.
		repostCount = data.optInt("repost_count");
		collCount = data.optInt("collect_count");
		tipCount = data.optInt("tip_count");
	}

	public int getqId() {
		return qId;
	}

	public String getqTitle() {
		return qTitle;
	}

	public String getqAnswer() {
		return qAnswer;
	}

	public int getRepostCount() {
		return repostCount;
	}

	public int getCollCount() {
		return collCount;
	}

	public int getTipCount() {
		return tipCount;
	}

	@Override
	public boolean checkValid() {
		return qId > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
