/*
 * Writes a bitmap as a JPEG file under the app's cache directory on the storage card. It gives up
 * quietly when there is no card or the write fails.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.graphics.Bitmap;

import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存选中图片缩小后的副本，放在存储卡 CangMin/formats 目录
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * 以 JPEG 保存为 formats 目录下的 name.JPEG；没有存储卡或写失败时只记日志
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		String sdPath = ImageUtil.getSDPath();
		// With no card or no bitmap, nothing is written and nothing is logged.
		if (sdPath == null || bm == null) {
			return;
		}
		File dir = new File(sdPath, StaticInApp.cache + File.separator
				+ "formats");
		// If the directory cannot be created, the file write is not attempted.
		if (!dir.exists() && !dir.mkdirs()) {
			CMLog.e(TAG, "cannot create " + dir.getPath());
			return;
		}
		File f = new File(dir, name + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// Quality 90 out of 100. An existing file with the same name is overwritten.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				// Closed even if compress throws, so the file handle is released.
				out.close();
			}
		} catch (IOException e) {
			CMLog.e(TAG, "save " + f.getPath() + " : " + e);
		}
	}
}
