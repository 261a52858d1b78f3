/*
 * Shows a full-screen guide overlay below a parent view. A tap anywhere on the overlay closes it,
 * but only once it has been up for more than 1500 ms.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;

public class PopupWindowGuidePage implements View.OnClickListener {

    private final String TAG = "PopupWindowGuidePage";
    private PopupWindow mPopupWindow;                                   //PopupWindow对象
    private LayoutInflater inflater;
    private long startTime = 0;

    public PopupWindowGuidePage(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void showPopupWindow(View parent, int resId) {
        //加载自定义布局
        final View popupWindow = inflater.inflate(resId, null);
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // startTime is reset on each show, so the delay counts from the latest call.
        startTime = System.currentTimeMillis();
        popupWindow.setOnClickListener(this);
        //设置播放动画
        mPopupWindow.setAnimationStyle(R.style.guidePopupWindow);
        //显示在parent的下方
        mPopupWindow.showAsDropDown(parent);
        mPopupWindow.update();
    }

    @Override
    public void onClick(View v) {
        // Taps within the first 1.5 seconds are ignored. If the overlay is shown at 0, a tap at
        // 1000 ms does nothing and a tap at 1600 ms dismisses it.
        if (System.currentTimeMillis() - startTime > 1500) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

}
