/*
 * Static UI helpers. The keyboard and dp conversion calls delegate to UnitSociax; the screen width
 * is read from the default display.
 */
package com.sydatro.cangmin.sociax.unit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 界面工具：软键盘、屏幕宽度、尺寸换算
 */
public class SociaxUIUtils {

	/**
	 * 隐藏输入框的软键盘
	 */
	public static void hideSoftKeyboard(Context context, EditText editText) {
		// Hides the keyboard attached to the EditText's window token; nothing happens while the
		// view is not attached to a window.
		UnitSociax.hideSoftKeyboard(context, editText);
	}

	/**
	 * 输入框取得焦点并弹出软键盘
	 */
	public static void showSoftKeyborad(Context context, EditText editText) {
		UnitSociax.showSoftKeyborad(context, editText);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowWidth(Context context) {
		// Reads the default display's metrics, unlike UnitSociax.getDevicePix, which reads the
		// resource metrics.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// A fresh DisplayMetrics object is filled in by getMetrics on each call.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(Context context, int dp) {
		// The int is widened to float and rounded by UnitSociax.dip2px, for example 3 dp at
		// density 1.5 gives 5 px.
		return UnitSociax.dip2px(context, dp);
	}
}
