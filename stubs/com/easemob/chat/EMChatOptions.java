// Stand-in for EaseMob's chat settings (com.easemob.chat.EMChatOptions): how a new message is announced; no notification is shown here.
package com.easemob.chat;

/** Notification settings the app keeps in sync with its own; the stand-in shows no notifications. */
public class EMChatOptions {

	private boolean showNotificationInBackground = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean notifyBySoundAndVibrate = true;

	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackground = show;
	}

	public void setNoticeBySound(boolean sound) {
		noticeBySound = sound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}
}
