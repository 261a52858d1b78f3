// Stand-in for EaseMob's chat settings (com.easemob.chat.EMChatOptions): how a new message is announced; no notification is shown here.
package com.easemob.chat;

/** Notification settings the app keeps in sync with its own; the stand-in shows no notifications, so it keeps none. */
public class EMChatOptions {

	public void setShowNotificationInBackgroud(boolean show) {
	}

	public void setNoticeBySound(boolean sound) {
	}

	public void setNoticedByVibrate(boolean vibrate) {
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
	}
}
