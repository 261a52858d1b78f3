package com.sydatro.cangmin.sociax.android.photoview;

import android.view.MotionEvent;

/**
 * 手势接口
 */
public interface GestureDetector {
    // 是否在缩放
    public abstract boolean isScaling();

    //设置手势监听器
    public abstract void setOnGestureListener(OnGestureListener onGestureListener);

    // true表示事件已经处理，否则false
    public abstract boolean onTouchEvent(MotionEvent motionevent);
}
