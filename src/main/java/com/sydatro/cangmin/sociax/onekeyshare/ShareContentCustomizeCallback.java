package com.sydatro.cangmin.sociax.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享界面分享按钮点击事件的回调接口
 *
 */
public interface ShareContentCustomizeCallback {

	/**设置在点击“分享”按钮时，动态设置分享内容的信息。
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
