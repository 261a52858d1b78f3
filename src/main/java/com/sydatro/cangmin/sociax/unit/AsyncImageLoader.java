/*
 * Downloads an image over HTTP and decodes it into a Drawable in one blocking call, logging and
 * returning null on any failure.
 */
package com.sydatro.cangmin.sociax.unit;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 直接从网络读取图片，调用方自己放在工作线程里。
 */
public class AsyncImageLoader {

	/**
	 * Log tag for the failure message.
	 */
	private static final String TAG = "AsyncImageLoader";

	/**
	 * 下载 url 指向的图片，失败（地址不对、网络错误、不是图片）时返回 null
	 */
	public static Drawable loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			// Malformed URLs and non-HTTP schemes throw here and end up in the catch below, giving
			// null.
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Caps waiting at 15 s to connect and 30 s between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				// createFromStream returns null when the bytes cannot be decoded as an image.
				return Drawable.createFromStream(in, "src");
			} finally {
				// The inner finally closes the stream even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			// Every exception is logged with the URL and mapped to a null result.
			CMLog.e(TAG, "load " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		}
	}
}
