/*
 * Holds one gift read leniently from JSON, where a bad field stops the parse but keeps the fields
 * already read.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一件礼物：名称、图片和价格（积分）。礼物列表和用户收到的礼物都是它。
 */
public class ModelGift extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String image;
	private int price;

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModelGift(JSONObject data) {
		try {
			if (data.has("id")) {
				// getInt also accepts a numeric string; a value such as "abc" throws, leaving
				// name, image and price at their defaults.
				this.id = data.getInt("id");
			}
			if (data.has("name")) {
				this.name = data.getString("name");
			}
			if (data.has("image")) {
				this.image = data.getString("image");
			}
			if (data.has("price")) {
				this.price = data.getInt("price");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public int getPrice() {
		return price;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public boolean checkValid() {
		// A gift without a positive id is invalid, even if it has a name and price.
		return id > 0;
	}

}
