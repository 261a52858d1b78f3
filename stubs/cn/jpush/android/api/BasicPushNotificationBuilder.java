// Stand-in for JPush's notification style (cn.jpush.android.api.BasicPushNotificationBuilder): how a push notice would show.
package cn.jpush.android.api;

import android.content.Context;

/** The Notification defaults (sound, vibration) of the push notices; JPushInterface keeps the one set. */
public class BasicPushNotificationBuilder {

	/**
	 * Only held here; no notice is ever shown with it.
	 */
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
