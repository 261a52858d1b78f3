/*
 * A ViewPager whose intercept step treats the pointer-index IllegalArgumentException as no
 * interception, so a zoom gesture inside a page does not crash the pager.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager。双指缩放时松开一根手指，ViewPager 拦截事件会因找不到手指而抛
 * IllegalArgumentException，这里吞掉它，当作不拦截。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the gesture with the child view.
			return false;
		}
	}
}
