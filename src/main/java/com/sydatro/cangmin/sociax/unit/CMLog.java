/*
 * Thin wrappers over android.util.Log that fill in the app-wide tag. testTime keeps one static
 * start time shared by all callers.
 */
package com.sydatro.cangmin.sociax.unit;

import android.util.Log;

import com.sydatro.cangmin.sociax.android.data.StaticInApp;

/**
 * 日志输出，包装 android.util.Log。单参数的方法使用默认标签 StaticInApp.APP_TAG。
 */
public class CMLog {

	/** testTime(0) 记下的开始时间 */
	private static long startTime = 0;

	/**
	 * Single-argument overloads log under StaticInApp.APP_TAG.
	 */
	public static void v(String msg) {
		Log.v(StaticInApp.APP_TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(StaticInApp.APP_TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 测试耗时：testTime(0) 为开始位置，记下当前时间；其他值为结束位置，输出距开始位置的毫秒数。
	 */
	public static void testTime(int type) {
		// Type 0 marks the start. Any other value reports elapsed time from the last start, so
		// testTime(0) must be called first. Example: testTime(0), then testTime(2) 250 ms later
		// logs "testTime 2 : 250ms".
		if (type == 0) {
			startTime = System.currentTimeMillis();
			Log.v(StaticInApp.APP_TAG, "testTime start");
		} else {
			// Calls from different threads share the same startTime.
			Log.v(StaticInApp.APP_TAG, "testTime " + type + " : "
					+ (System.currentTimeMillis() - startTime) + "ms");
		}
	}
}
