/*
 * Reads a task from JSON with optString and a null fallback, so each missing key leaves its field
 * null rather than an empty string.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONObject;

/**
 * 一个任务：图片、名称、奖励和完成步骤的说明。JSON：img、task_name、reward、step_desc。
 */
public class ModelTask extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String img;
	private String task_name;
	private String reward;
	private String step_desc;

	public ModelTask(JSONObject data) {
		img = data.optString("img", null);
		task_name = data.optString("task_name", null);
		reward = data.optString("reward", null);
		step_desc = data.optString("step_desc", null);
	}

	public String getImg() {
		return img;
	}

	public String getTask_name() {
		return task_name;
	}

	public String getReward() {
		return reward;
	}

	public String getStep_desc() {
		return step_desc;
	}

	@Override
	public boolean checkValid() {
		// A task with no task_name fails validation; the other fields may be null.
		return task_name != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
