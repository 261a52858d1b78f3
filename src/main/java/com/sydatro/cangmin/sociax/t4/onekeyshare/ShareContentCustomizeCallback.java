package com.sydatro.cangmin.sociax.t4.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 根据分享平台自定义分享内容
 */
public interface ShareContentCustomizeCallback {
	//平台参数：对不同的平台设置不同的分享内容
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
