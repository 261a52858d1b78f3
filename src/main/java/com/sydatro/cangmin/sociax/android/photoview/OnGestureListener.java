package com.sydatro.cangmin.sociax.android.photoview;

/**
 * 手势监听接口
 */
public interface OnGestureListener {
    // 拖拽
    public abstract void onDrag(float dx, float dy);

    // 快速移动，使用Scroller
    public abstract void onFling(float startX, float startY, float velocityX, float velocityY);

    // scaleFactor缩放因子 x缩放点 y缩放点
    public abstract void onScale(float scaleFactor, float x, float y);
}
