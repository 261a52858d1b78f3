// Stand-in for EaseMob's SDK object (com.easemob.chat.EMChat): login state and the app's "ready for broadcasts" signal.
package com.easemob.chat;

/** The chat SDK as a whole. */
public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	/**
	 * The app has registered its receivers: new-message broadcasts go out from now on (messages that arrived before are
	 * announced now).
	 */
	public void setAppInited() {
		EMChatManager.getInstance().appInited();
	}
}
