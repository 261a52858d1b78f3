/*
 * Two argument-free callbacks, one for each scroll direction.
 */
package com.sydatro.cangmin.sociax.android.Listener;

/**
 * ScrollUpDownCallBack 活动下滑和上滑状态
 */
public interface ScrollUpDownCallBack {

	public abstract void downCallBack();

	public abstract void upCallBack();

}
