package com.sydatro.cangmin.sociax.t4.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Provides a bitmap to the SmartImage framework.
 */
public interface SmartImage {
	Bitmap getBitmap(Context context);
}
