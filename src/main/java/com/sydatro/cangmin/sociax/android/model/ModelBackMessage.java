/*
 * Turns a server reply in JSON into a status code, a message, a post id and, if present, the first
 * post. Keys missing from the reply leave the defaults in place: status 0 and a failure message.
 */
package com.sydatro.cangmin.sociax.android.model;

import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelBackMessage {

	private int status = 0;
	private String msg = "操作失败";
	private ModelWeibo weibo;
	private int weiboId;

	/**
	 * Throws JSONException on malformed text or a wrongly typed value, for example a non-integer
	 * status or a feedinfo that is not an array. Only WeiboDataInvalidException is caught; in that
	 * case it is printed and weibo stays null.
	 */
	public ModelBackMessage(String jsonString) throws JSONException {
		JSONObject jo = new JSONObject(jsonString);
		if (jo.has("status")) {
			this.setStatus(jo.getInt("status"));
		}
		if (jo.has("msg")) {
			this.setMsg(jo.getString("msg"));
		}
		if (jo.has("feed_id")) {
			this.setWeiboId(jo.getInt("feed_id"));
		}
		if (jo.has("feedinfo")) {
			try {
				JSONArray jsonArr = jo.getJSONArray("feedinfo");
				// Only element 0 of feedinfo is parsed; any further entries are ignored, and an
				// empty array leaves weibo null.
				if (jsonArr.length() > 0) {
					this.setWeibo(new ModelWeibo((JSONObject) jsonArr.get(0)));
				}
			} catch (WeiboDataInvalidException e) {

				e.printStackTrace();
			}
		}

	}

	public int getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}

	public ModelWeibo getWeibo() {
		return weibo;
	}

	public void setWeibo(ModelWeibo weibo) {
		this.weibo = weibo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
