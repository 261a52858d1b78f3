/*
 * Declares only the callback through which a loaded thumbnail comes back to its grid cell; the
 * class itself stores nothing.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片网格的缩略图缓存。图片读好后通过 ImageCallback 交回，params 里是请求时的图片地址，
 * 回调据此判断格子是否已换成别的图片。
 */
public class BitmapCache {

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	public BitmapCache() {
	}
}
