/*
 * Shows a full-screen bottom sheet for a user profile, with four share targets, a cancel row and a
 * row that adds the user to or removes the user from the blacklist. The constructor inflates and
 * animates the layout and displays the window at once. It then binds every row to this class's
 * onClick, which routes to a share helper or to addBackListThread(). type picks both the label
 * shown and which ActivityUserInfo_2 call is made, so the Activity passed in must be an
 * ActivityUserInfo_2 for the blacklist row to work. Each share builds a FunctionThirdPlatForm for
 * one ShareSDK platform and shares the ModelUser.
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
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.unit.CMToast;

public class PopupWindowAddBackList extends PopupWindow implements
        View.OnClickListener {
    private Context context;
    private ModelUser user;
    private RelativeLayout rl_weixin_share;
    private RelativeLayout rl_friends_share;
    private RelativeLayout rl_weibo_share;
    private RelativeLayout rl_qq_share;
    /**
     * 用户资料的 添加和移除黑名单
     */
    private RelativeLayout rl_add_back;
    private RelativeLayout rl_cancle;

    private TextView tv_add_back;
    private TextView tv_cancle_back;


    private String path = "";
    private final int TAKE_PICTURE = 18;

    public PopupWindowAddBackList(Activity mContext, View parent, int type, ModelUser user) {
        this.context = mContext;
        // This assignment wins over the initializer of 1 on the type field below, because field
        // initializers run before the constructor body.
        this.type = type;
        this.user = user;

        View view = View.inflate(mContext, R.layout.popupwindows_addbacklist,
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
        // The window is shown before the rows are looked up and wired, so creating the object is
        // enough to open it.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        update();

        rl_weixin_share = (RelativeLayout) view.findViewById(R.id.rl_weixin_share);
        rl_friends_share = (RelativeLayout) view.findViewById(R.id.rl_friends_share);
        rl_weibo_share = (RelativeLayout) view.findViewById(R.id.rl_weibo_share);
        rl_qq_share = (RelativeLayout) view.findViewById(R.id.rl_qq_share);
        rl_cancle = (RelativeLayout) view.findViewById(R.id.rl_cancle);
        rl_add_back = (RelativeLayout) view.findViewById(R.id.rl_add_back);

        tv_add_back = (TextView) view.findViewById(R.id.tv_add_back);
        tv_cancle_back = (TextView) view.findViewById(R.id.tv_cancle_back);

        // type 2 shows the remove label and hides the add label; any other value shows the add
        // label.
        if (type == 2) {
            tv_add_back.setVisibility(View.GONE);
            tv_cancle_back.setVisibility(View.VISIBLE);
        } else {
            tv_add_back.setVisibility(View.VISIBLE);
            tv_cancle_back.setVisibility(View.GONE);
        }


        rl_weixin_share.setOnClickListener(this);
        rl_friends_share.setOnClickListener(this);
        rl_weibo_share.setOnClickListener(this);
        rl_qq_share.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);
        rl_add_back.setOnClickListener(this);

        // The blacklist row is hidden when the viewed user is the signed-in user. A uid of 0 is
        // excluded, so a missing login cannot match a user whose uid is 0.
        if (Thinksns.getMy() != null
                && Thinksns.getMy().getUid() != 0
                && Thinksns.getMy().getUid() == user.getUid()) {
            rl_add_back.setVisibility(View.GONE);
        }
        initSharePlatform();

    }

    private void initSharePlatform() {
        ShareSDK.initSDK(context);
    }

    /**
     * type 1 asks the host ActivityUserInfo_2 to add the user to the blacklist; any other value
     * asks it to remove the user.
     */
    public void addBackListThread() {
        if (type == 1) {
            ((ActivityUserInfo_2) context).addBackListThread();
        } else {
            ((ActivityUserInfo_2) context).delBackListThread();
        }
    }

    /**
     * Defaults to 1, but the only constructor always overwrites it.
     */
    private int type = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weixin_share:
                onweichatShare();
                break;
            case R.id.rl_friends_share:
                onWeichatMovementShare();
                break;
            case R.id.rl_weibo_share:
                onSinaWeiboShare();
                break;
            case R.id.rl_qq_share:
                onQQShare();
                break;
            case R.id.rl_cancle:
                dismiss();
                break;
            // The request is started before dismissing, so the Activity call runs while the window
            // is still open.
            case R.id.rl_add_back:
                addBackListThread();
                dismiss();
                break;
        }
    }

    /**
     * Both WeChat targets check that the client app is installed and show a toast instead of
     * sharing when it is not. The QQ and Weibo targets go straight to doShareUser without that
     * check.
     */
    private void onWeichatMovementShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(WechatMoments.NAME));
        if (!fc_share.getPlatform().isClientValid()) {
            CMToast.showToast(context, "您没有安装微信");
            return;
        }
        fc_share.doShareUser(user);
    }

    private void onweichatShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(Wechat.NAME));
        if (!fc_share.getPlatform().isClientValid()) {
            CMToast.showToast(context, "您没有安装微信");
            return;
        }
        fc_share.doShareUser(user);
    }

    private void onQQShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QQ.NAME));
        fc_share.doShareUser(user);
    }

    private void onSinaWeiboShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(SinaWeibo.NAME));
        fc_share.doShareUser(user);
    }


}
