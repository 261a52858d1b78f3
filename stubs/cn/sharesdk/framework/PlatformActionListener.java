// Stand-in for ShareSDK's platform callback (cn.sharesdk.framework.PlatformActionListener): the end of a sign-in or share.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a platform action (Platform.ACTION_*) ended. */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
