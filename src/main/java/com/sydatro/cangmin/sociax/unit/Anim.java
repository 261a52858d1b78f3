/*
 * Static helpers that pick enter and exit animation pairs for activity transitions, plus one that
 * starts a rotating refresh icon. overridePendingTransition applies only to the transition just
 * requested.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;

/**
 * 页面切换动画，在 startActivity / finish 之后调用。
 */
public class Anim {

	/**
	 * 进入新页面：新页面从右侧滑入，当前页面向左滑出
	 */
	public static void in(Activity activity) {
		// First argument animates the incoming activity, second the outgoing one.
		activity.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	/**
	 * 退出页面：上一页面从左侧滑入，当前页面向右滑出
	 */
	public static void exit(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * 新页面从底部升起，当前页面不动
	 */
	public static void startActivityFromBottom(Activity activity) {
		// "hold" keeps the page underneath still while the new page rises over it.
		activity.overridePendingTransition(R.anim.activity_upword_in,
				R.anim.hold);
	}

	/**
	 * 从底部升起的页面关闭：当前页面向下退出，下面的页面不动
	 */
	public static void startActivityInToOut(Activity activity) {
		// The reverse of startActivityFromBottom, meant for closing a page opened with it.
		activity.overridePendingTransition(R.anim.hold,
				R.anim.activity_downword_out);
	}

	/**
	 * 刷新图标开始旋转，由停止加载的一方 clearAnimation
	 */
	public static void refresh(Context context, ImageView iv) {
		// The animation keeps running until clearAnimation is called on the ImageView.
		iv.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.custom_refresh));
	}
}
