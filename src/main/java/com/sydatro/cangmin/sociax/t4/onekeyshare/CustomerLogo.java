/*
 * Bundles a bitmap, a text label and a click listener as public fields.
 */
package com.sydatro.cangmin.sociax.t4.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享列表的帮助类
 *
 */
public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
