// Stand-in for EaseMob's error codes (com.easemob.EMError): the codes the chat stand-in reports.
package com.easemob;

/** Error codes of the chat calls and connection changes. */
public class EMError {

	/** The chat server could not be reached. */
	public static final int UNABLE_CONNECT_TO_SERVER = -1003;

	/** The chat server refused the user name and password. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;

	/** The same account logged in elsewhere: this login is over. */
	public static final int CONNECTION_CONFLICT = -1014;

	/** The server refused the call for another reason. */
	public static final int GENERAL_ERROR = -1;
}
