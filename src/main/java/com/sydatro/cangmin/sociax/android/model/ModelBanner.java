/*
 * Holds one banner slot read leniently from JSON. An object built with no data stands for an empty
 * slot.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位的一张横幅：图片地址和点击后打开的网址。没有数据的横幅（占位）两者都为 null。
 */
public class ModelBanner extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private String bannerpic;
	private String bannerurl;

	/**
	 * Leaves both fields null, so this placeholder fails checkValid.
	 */
	public ModelBanner() {
	}

	/**
	 * 读取 bannerpic、bannerurl；缺少的字段保持 null。
	 */
	public ModelBanner(JSONObject data) {
		try {
			if (data.has("bannerpic")) {
				this.bannerpic = data.getString("bannerpic");
			}
			if (data.has("bannerurl")) {
				this.bannerurl = data.getString("bannerurl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getBannerpic() {
		return bannerpic;
	}

	public String getBannerurl() {
		return bannerurl;
	}

	@Override
	public boolean checkValid() {
		// Only the picture is required; a banner with a picture but no URL is still valid.
		return bannerpic != null;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
