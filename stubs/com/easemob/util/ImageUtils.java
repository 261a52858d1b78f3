// Stand-in for EaseMob's image helper (com.easemob.util.ImageUtils): decodes a picture file scaled down for a thumbnail.
package com.easemob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Picture decoding for chat thumbnails. */
public class ImageUtils {

	/** The picture at path, decoded at the smallest power-of-two reduction still at least width x height; null if it can't be read. */
	public static Bitmap decodeScaleImage(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
