/*
 * Opens a full-screen bottom sheet of registration choices, mobile, QQ and Sina, plus cancel, as
 * soon as it is constructed. Each choice calls the matching registration method on the host only
 * when the host Activity is an ActivitySplash. Every row, cancel included, dismisses the sheet
 * afterwards. The constructor also creates a Worker bound to the Thinksns application.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivitySplash;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.unit.Worker;

public class PopupWindowOtherRegister extends PopupWindow {
    private Context mContext;
    private String phone;
    private String verifyCode;
    /**
     * Static, so each new instance replaces the one Worker shared by all instances.
     */
    private static Worker thread = null;

    public PopupWindowOtherRegister(Activity context, View parent) {
        mContext = context;
        // getApplicationContext() must return the Thinksns application class, or this cast fails.
        thread = new Worker(((Thinksns) context.getApplicationContext()), "Auth User");

        View view = View.inflate(mContext, R.layout.popupwindow_other_register,
                null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in_2));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // The sheet appears during construction; callers only need to create the object.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        // These rows are looked up in the inflated popupwindow_other_register layout, so those ids
        // must exist there.
        RelativeLayout mobile_register = (RelativeLayout) view.findViewById(R.id.rl_mobile_register);
        RelativeLayout qq_register = (RelativeLayout) view.findViewById(R.id.rl_qq_register);
        RelativeLayout sina_register = (RelativeLayout) view.findViewById(R.id.rl_sina_register);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancle_register);
        mobile_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other host, the tap only closes the sheet and registers nothing.
                if (mContext instanceof ActivitySplash){
                    ((ActivitySplash) mContext).mobileRegister();
                }
                PopupWindowOtherRegister.this.dismiss();
            }
        });
        qq_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof ActivitySplash){
                    ((ActivitySplash) mContext).qqRegister();
                }
                PopupWindowOtherRegister.this.dismiss();
            }
        });
        sina_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof ActivitySplash){
                    ((ActivitySplash) mContext).sinaRegister();
                }
                PopupWindowOtherRegister.this.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindowOtherRegister.this.dismiss();
            }
        });
    }
}
