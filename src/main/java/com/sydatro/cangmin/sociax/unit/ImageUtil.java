/*
 * Saves bitmaps as JPEG files under the directory StaticInApp.cache on external storage. saveImage
 * asks saveFilePaht for the target path; that method checks the storage is mounted and creates the
 * directory on demand. Storage problems surface as FileNotFoundException and write problems as
 * false.
 */
package com.sydatro.cangmin.sociax.unit;

import android.graphics.Bitmap;
import android.os.Environment;

import com.sydatro.cangmin.sociax.android.data.StaticInApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存储：保存到存储卡的 CangMin 目录
 */
public class ImageUtil {

	/**
	 * 把图片以 JPEG 保存为 CangMin 目录下的 name
	 *
	 * @return 是否写成功；bitmap 为 null 时为 false
	 * @throws FileNotFoundException 没有存储卡或文件无法创建时
	 */
	public boolean saveImage(String name, Bitmap bitmap) throws FileNotFoundException {
		// A null bitmap returns false before any file is created.
		if (bitmap == null) {
			return false;
		}
		// Overwrites any existing file of the same name; throws when storage is missing or the
		// file cannot be opened.
		FileOutputStream out = new FileOutputStream(saveFilePaht(name));
		// Quality 100 is the highest JPEG quality; the result is false if encoding fails.
		boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// The file may be partly written when compress fails, since the stream is closed either
		// way.
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed flush or close reports false even when compress succeeded.
			return false;
		}
		// True only when compress succeeded and the stream closed cleanly.
		return result;
	}

	/**
	 * 存储卡根目录，没有存储卡时为 null
	 */
	public static String getSDPath() {
		// Null signals no mounted storage; callers must check for it.
		if (isHasSdcard()) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/**
	 * 存储卡是否已挂载
	 */
	public static boolean isHasSdcard() {
		// Only MEDIA_MOUNTED counts; read-only or shared states return false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡 CangMin 目录下 fileName 的完整路径，目录不存在时先创建
	 *
	 * @throws FileNotFoundException 没有存储卡或目录无法创建时
	 */
	public static String saveFilePaht(String fileName) throws FileNotFoundException {
		// Throws instead of returning null, so callers always get a usable path.
		String sdPath = getSDPath();
		if (sdPath == null) {
			throw new FileNotFoundException("no sdcard");
		}
		// The directory name comes from StaticInApp.cache, under the storage root.
		File dir = new File(sdPath, StaticInApp.cache);
		// Throws only when the directory is missing and cannot be created; an existing directory
		// is reused.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new FileNotFoundException(dir.getPath());
		}
		// fileName is appended as given, with no check for separators.
		return new File(dir, fileName).getPath();
	}
}
