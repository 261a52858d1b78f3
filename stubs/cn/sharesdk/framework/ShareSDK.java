// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out the sign-in/share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The platforms stand for services that are not reachable here: none of their clients is installed, and every
 * sign-in or share ends in the listener's onError.
 */
public class ShareSDK {

	/** Nothing to set up: no service is reachable. */
	public static void initSDK(Context context) {
	}

	/** The platform of that name; null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** The platform of that name; null for an unknown name. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		}
		return null;
	}
}
