/*
 * Holds the newest version's details parsed from one JSON object; each field is read only when its
 * key is present, so a missing key leaves 0 for the code and an empty string for the rest.
 */
package com.sydatro.cangmin.sociax.component;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上最新版本的信息（Api.UpgradeApi.getVersion），交给 UpdateManager 判断是否提示升级。
 * <p>
 * JSON：version_code（整数，与本机 versionCode 比较）, version（版本名）, download_url（安装包地址）,
 * content（更新说明）。缺少的字段保持默认值。
 */
public class ModelVersionInfo {

	private int versionCode;
	private String versionName = "";
	private String downloadUrl = "";
	private String content = "";

	public ModelVersionInfo(JSONObject data) throws JSONException {
		if (data.has("version_code")) {
			// org.json's getInt accepts a number or a numeric string such as "12"; any other value
			// throws JSONException, which leaves the constructor.
			this.versionCode = data.getInt("version_code");
		}
		if (data.has("version")) {
			this.versionName = data.getString("version");
		}
		if (data.has("download_url")) {
			this.downloadUrl = data.getString("download_url");
		}
		if (data.has("content")) {
			this.content = data.getString("content");
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 更新说明
	 */
	public String getContent() {
		return content;
	}
}
