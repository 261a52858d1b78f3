/*
 * Holds an uploaded chat attachment read from JSON using lenient opt getters, so a missing or
 * malformed field never throws.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONObject;

/**
 * 聊天里上传的附件：图片（地址和宽高）或语音（地址），attach_id 为服务器上的附件 id。
 * 缺少的字段为空或 0。
 */
public class ModelAttach extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int attach_id;
	private String image_url;
	private int image_width;
	private int image_height;
	private String voice_url;

	public ModelAttach(JSONObject data) {
		// optInt gives 0 when the key is missing or not numeric; the optString calls with a null
		// fallback leave a missing URL as null.
		attach_id = data.optInt("attach_id");
		image_url = data.optString("image_url", null);
		image_width = data.optInt("image_width");
		image_height = data.optInt("image_height");
		voice_url = data.optString("voice_url", null);
	}

	public int getAttach_id() {
		return attach_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public String getVoice_url() {
		return voice_url;
	}

	@Override
	public boolean checkValid() {
		// Valid only with a positive server id, so a payload carrying only an image URL fails the
		// check.
		return attach_id > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
