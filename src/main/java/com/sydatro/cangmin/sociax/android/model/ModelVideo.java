/*
 * Parses a video attachment from JSON. Unlike the lenient models, a malformed field throws
 * JSONException to the caller, and for ModelWeibo and ModelPost that rejects the whole item.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博附带的视频。id 为 0 的是外站视频：列表里显示封面，点击打开 videoDetail 页面；其余的用
 * iframe 内嵌播放。
 */
public class ModelVideo extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int id;
	private String videoImgUrl;
	private String videoDetail;
	private String videoPart;
	private String iframe;

	public ModelVideo(JSONObject data) throws JSONException {
		if (data.has("video_id")) {
			// A missing video_id leaves id at 0, the value the class comment treats as an external
			// video.
			this.id = data.getInt("video_id");
		}
		if (data.has("video_img")) {
			this.videoImgUrl = data.getString("video_img");
		}
		if (data.has("video_detail")) {
			this.videoDetail = data.getString("video_detail");
		}
		if (data.has("video_part")) {
			this.videoPart = data.getString("video_part");
		}
		if (data.has("iframe")) {
			this.iframe = data.getString("iframe");
		}
	}

	public int getId() {
		return id;
	}

	/**
	 * 视频封面图
	 */
	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	/**
	 * 视频详情页（或视频文件）地址
	 */
	public String getVideoDetail() {
		return videoDetail;
	}

	/**
	 * 视频片段地址
	 */
	public String getVideoPart() {
		return videoPart;
	}

	/**
	 * 内嵌播放用的 HTML
	 */
	public String getIframe() {
		return iframe;
	}

	@Override
	public boolean checkValid() {
		// Valid if there is either a page to open or HTML to embed; a cover image alone is not
		// enough.
		return videoDetail != null || iframe != null;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
