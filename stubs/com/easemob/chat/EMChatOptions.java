// Stand-in for EaseMob's chat settings (com.easemob.chat.EMChatOptions): how a new message is announced in the status bar.
package com.easemob.chat;

/**
 * Kept by EMChatManager, whose own receiver of the new-message broadcast reads them for a message the app did not take:
 * a notification only while both new-message notices and background notifications are on, with sound and vibration as
 * set. All on at first.
 */
public class EMChatOptions {

	boolean showNotificationInBackground = true;
	boolean noticeBySound = true;
	boolean noticedByVibrate = true;
	boolean notifyBySoundAndVibrate = true;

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
