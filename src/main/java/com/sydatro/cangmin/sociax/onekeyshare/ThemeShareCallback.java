package com.sydatro.cangmin.sociax.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 自定义分享时触发的回调。
 *
 */
public interface ThemeShareCallback {
	/**
	 * 自定义分享时触发的回调接口
	 * 
	 * @param shareData
	 *            以平台为键、分享参数为值的Map
	 */
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
