/*
 * Builds the path for a new recorded video in the app's cache folder on external storage and
 * creates that folder if needed. Only the path is returned; no file is created.
 */
package com.sydatro.cangmin.sociax.android.qupai;

import android.os.Environment;

import com.sydatro.cangmin.sociax.android.data.StaticInApp;

import java.io.File;

/**
 * Files of the video recorder.
 */
public class FileUtils {

	/**
	 * A new file for a recorded video, named after the current time, in the app's folder on the
	 * storage card (the folder is made when missing).
	 */
	public static String newOutgoingFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), StaticInApp.cache);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the clock in milliseconds plus ".mp4", so a clock of 1234 gives "1234.mp4";
		// two calls within the same millisecond return the same path.
		return new File(dir, System.currentTimeMillis() + ".mp4").getPath();
	}
}
