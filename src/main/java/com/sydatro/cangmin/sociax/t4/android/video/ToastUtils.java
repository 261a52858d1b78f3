/*
 * Shows a short toast using the application context, so callers need not hold an Activity.
 */
package com.sydatro.cangmin.sociax.t4.android.video;

import android.widget.Toast;

import com.sydatro.cangmin.sociax.android.Thinksns;

/**
 * A short toast in the application's context, from any thread with a looper.
 */
public class ToastUtils {

	/**
	 * Toast.makeText needs a looper on the calling thread.
	 */
	public static void showToast(String msg) {
		Toast.makeText(Thinksns.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
