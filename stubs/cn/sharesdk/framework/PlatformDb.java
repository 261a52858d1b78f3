// Stand-in for ShareSDK's stored account of a platform (cn.sharesdk.framework.PlatformDb): no account is ever authorised here.
package cn.sharesdk.framework;

/** The authorised account of a platform; every field is empty because no sign-in succeeds. */
public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getToken() {
		return null;
	}
}
