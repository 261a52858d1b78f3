// Stand-in for Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport): reports go to the device log.
package com.tencent.bugly.crashreport;

import android.util.Log;

/** Nothing is uploaded: a reported exception is written to the log. */
public class CrashReport {

	private static final String TAG = "CrashReport";

	/** Reports an exception the app caught itself. */
	public static void postCatchedException(Throwable thr) {
		// The exception is only logged, while Bugly's own call also sends it to Bugly's crash
		// service.
		Log.e(TAG, "caught exception", thr);
	}
}
