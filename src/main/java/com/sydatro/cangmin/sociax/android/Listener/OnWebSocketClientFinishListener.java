package com.sydatro.cangmin.sociax.android.Listener;

/**
 * Argument orders differ: delete passes a uid before isSuccess, add passes it after.
 */
public interface OnWebSocketClientFinishListener {
	/**
	 * 添加到群成功之后的监听
	 * 
	 * @param isSuccess
	 *            是否添加成功
	 */
	void isAddMemberSuccess(boolean isSuccess, int uid);

	/**
	 * 从群中剔除成员成功之后的监听
	 * 
	 * @param isSuccess
	 *            是否剔除成功
	 */
	void isDeleteMemberSuccess(int currentUid, boolean isSuccess, int groupId);
}
