/*
 * Holds the display name of one chat group; the chat list finds it by group id when it titles a
 * group conversation.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

/**
 * A chat group as the chat list names it (GloableParams.GroupInfos, by group id).
 */
public class GroupInfo {

	private final String group_name;

	public GroupInfo(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_name() {
		return group_name;
	}
}
