// Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface): the push service, which is not reachable here.
package cn.jpush.android.api;

import android.content.Context;

/**
 * No push arrives here. The calls keep the state they set (stopped or not, the notices' style); the broadcast actions
 * and extra keys are those a push receiver compares and reads.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean stopped;
	private static BasicPushNotificationBuilder notificationBuilder;

	/** Names this device by alias (the user id); callback, when given, is told it succeeded (0). */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Unlike JPush, which answers once its server replies, this calls back at once on the
		// caller's thread, with null tags.
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** The style of the push notices from now on. */
	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		// Kept only; no notice is built from it here.
		notificationBuilder = builder;
	}
}
