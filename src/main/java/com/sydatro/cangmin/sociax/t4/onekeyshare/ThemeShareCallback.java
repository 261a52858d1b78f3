package com.sydatro.cangmin.sociax.t4.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 主题回调处理的接口
 */
public interface ThemeShareCallback {
	/**
	 * 应用可通过主题直接处理分享
	 * @param shareList 平台及其分享参数
	 */
	public void  doShare(HashMap<Platform, HashMap<String, Object>> shareList);
}
