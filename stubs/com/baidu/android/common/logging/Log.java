// Stand-in for Baidu's log (com.baidu.android.common.logging.Log): writes through android.util.Log.
package com.baidu.android.common.logging;

/** Baidu's logger, writing to the device log. */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
