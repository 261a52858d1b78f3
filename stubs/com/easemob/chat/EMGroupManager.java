// Stand-in for EaseMob's group manager (com.easemob.chat.EMGroupManager): group chat is not offered here, so there are no groups.
package com.easemob.chat;

/** No groups exist here: loading finds none and the listeners are never called. */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * The empty body loads nothing here, while EaseMob's own loadAllGroups reads the groups saved
	 * on the device into memory.
	 */
	public void loadAllGroups() {
	}

	/** Groups never change here, so the listener is never called. */
	public void addGroupChangeListener(GroupChangeListener listener) {
	}
}
