/*
 * Parses a circle from JSON, or builds a header-only placeholder from a section name, for a list
 * split into sections. Section position is carried on the items themselves: a non-null
 * str_partName marks the first item of a section, and lastInPart, set by the caller, marks its
 * end. Malformed JSON stops parsing at that field and keeps the earlier ones.
 */
package com.sydatro.cangmin.sociax.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子（微吧）。圈子列表分成几段（我创建的、我加入的、推荐……），每段第一项带段名 str_partName，
 * 列表在它上面显示段名；一段为空时用只有段名的占位项。
 * <p>
 * JSON：weiba_id, weiba_name, avatar_middle, intro, status（"1" 已通过审核）。
 */
public class ModelWeiba extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private int weiba_id;
	private String weiba_name;
	private String avatar_middle;
	private String intro;
	private String status;
	private String str_partName;
	private boolean lastInPart;

	/**
	 * 空段的占位项：只有段名
	 */
	public ModelWeiba(String partName) {
		// The placeholder has no weiba_name, so checkValid() is false for it while isFirstInPart()
		// is true.
		this.str_partName = partName;
	}

	/**
	 * 缺少的字段保持默认值；某个字段格式不对时打印异常，之前读到的字段保留。
	 */
	public ModelWeiba(JSONObject data) {
		try {
			if (data.has("weiba_id")) {
				this.weiba_id = data.getInt("weiba_id");
			}
			if (data.has("weiba_name")) {
				this.weiba_name = data.getString("weiba_name");
			}
			if (data.has("avatar_middle")) {
				this.avatar_middle = data.getString("avatar_middle");
			}
			if (data.has("intro")) {
				this.intro = data.getString("intro");
			}
			if (data.has("status")) {
				this.status = data.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getWeiba_id() {
		return weiba_id;
	}

	public String getWeiba_name() {
		return weiba_name;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public String getIntro() {
		return intro;
	}

	public String getStatus() {
		return status;
	}

	public String getStr_partName() {
		return str_partName;
	}

	/**
	 * 段名，只设在一段的第一项上
	 */
	public void setStr_partName(String str_partName) {
		this.str_partName = str_partName;
	}

	/**
	 * 有段名的项是一段的第一项
	 */
	public boolean isFirstInPart() {
		return str_partName != null;
	}

	public boolean isLastInPart() {
		return lastInPart;
	}

	/**
	 * Nothing here computes it; the code building the list must set it on the last item of each
	 * section.
	 */
	public void setLastInPart(boolean lastInPart) {
		this.lastInPart = lastInPart;
	}

	@Override
	public boolean checkValid() {
		return weiba_name != null;
	}

	@Override
	public String getUserface() {
		return avatar_middle;
	}

}
