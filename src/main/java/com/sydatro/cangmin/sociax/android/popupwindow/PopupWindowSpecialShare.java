/*
 * Shows a share panel for a special topic that slides up from the bottom of the screen. The
 * constructor stores the topic id, title, image URL and intro, builds and configures a full-screen
 * focusable popup, and shows it at once over the parent. It then wires the five rows and
 * initialises ShareSDK. Each share row builds a FunctionThirdPlatForm for one platform and passes
 * it the four stored values. Only the two WeChat paths check that the client app is installed
 * first.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.unit.CMToast;

/**
 * 专题页分享弹出框
 * 
 */
public class PopupWindowSpecialShare extends PopupWindow implements OnClickListener
{
	/* 上下文 */
	private Context	context;
	/* 微信好友 */
	private RelativeLayout rl_weixin_share;
	/* 微信朋友圈 */
	private RelativeLayout rl_friends_share;
	/* 微博 */
	private RelativeLayout rl_weibo_share;
	/* qq好友 */
	private RelativeLayout rl_qq_share;
	/* 取消 */
	private RelativeLayout rl_cancle;
	/* 专题 id */
	private String specialTopicId;
	/* 专题 标题 */
	private String title;
	/* 专题 图片 */
	private String imgUrl;
	/* 专题 简介 */
	private String intro;

	/**
	 * 专题页分享弹出框
	 */
	public PopupWindowSpecialShare(Context context, View parent, String specialTopicId, String title, String imgUrl, String intro)
	{
		// 上下文
		this.context = context;
		// 专题 ID
		this.specialTopicId = specialTopicId;
		// 专题 标题
		this.title = title;
		// 专题 图片
		this.imgUrl = imgUrl;
		// 专题 简介
		this.intro = intro;
		// 填充布局
		View view = View.inflate(context, R.layout.popupwindows_specialshare, null);
		// The whole overlay fades in while the inner ll_popup panel gets its own slide-up
		// animation below, so the two animations run together.
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		// 整体的ll
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		// 从底到上出现的动画
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		// 设置布局
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// The content view must be set before showAtLocation below. Showing happens inside the
		// constructor, so callers never call show themselves.
		this.setContentView(view);
		// 显示弹出框
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 更新
		this.update();
		/* 微信好友 */
		rl_weixin_share = (RelativeLayout) view.findViewById(R.id.rl_weixin_share);
		/* 微信朋友圈 */
		rl_friends_share = (RelativeLayout) view.findViewById(R.id.rl_friends_share);
		/* 微博 */
		rl_weibo_share = (RelativeLayout) view.findViewById(R.id.rl_weibo_share);
		/* qq好友 */
		rl_qq_share = (RelativeLayout) view.findViewById(R.id.rl_qq_share);
		/* 取消 */
		rl_cancle = (RelativeLayout) view.findViewById(R.id.rl_cancle);
		// 设置点击监听
		rl_weixin_share.setOnClickListener(this);
		rl_friends_share.setOnClickListener(this);
		rl_weibo_share.setOnClickListener(this);
		rl_qq_share.setOnClickListener(this);
		rl_cancle.setOnClickListener(this);
		// 初始化分享平台
		initSharePlatform();
	}

	/**
	 * ShareSDK.initSDK runs at the end of the constructor, before any tap can reach this method,
	 * so getPlatform in the handlers sees an initialised SDK. Share rows leave the popup open, and
	 * only the cancel row dismisses it.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 微信好友分享
		case R.id.rl_weixin_share:
			onweichatShare();
			break;
		// 微信朋友分享
		case R.id.rl_friends_share:
			onWeichatMovementShare();
			break;
		// 微博分享
		case R.id.rl_weibo_share:
			onSinaWeiboShare();
			break;
		// qq分享
		case R.id.rl_qq_share:
			onQQShare();
			break;
		// 取消分享
		case R.id.rl_cancle:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化分享平台
	 */
	private void initSharePlatform()
	{
		// 初始化分享平台
		ShareSDK.initSDK(context);
	}

	/**
	 * 微信好友分享
	 */
	private void onweichatShare()
	{
		// 分享到微信好友
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(Wechat.NAME));
		/**
		 * 检测微信是否安装
		 */
		if (!fc_share.getPlatform().isClientValid())
		{
			// WeChat friends and Moments go through the same WeChat app, so both paths use this
			// same installation check and the same message.
			CMToast.showToast(context, "您没有安装微信");
		} else
		{
			// The arguments go in the order id, image URL, title, intro, which is not the
			// constructor's order of id, title, image URL, intro.
			fc_share.doShareSpecial(specialTopicId, imgUrl, title, intro);
		}
	}

	/**
	 * 微信朋友分享
	 */
	private void onWeichatMovementShare()
	{
		// 分享到微信朋友圈
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(WechatMoments.NAME));
		/**
		 * 检测微信是否安装
		 */
		if (!fc_share.getPlatform().isClientValid())
		{
			CMToast.showToast(context, "您没有安装微信");
		} else
		{
			fc_share.doShareSpecial(specialTopicId, imgUrl, title, intro);
		}
	}

	/**
	 * 微博分享
	 */
	private void onSinaWeiboShare()
	{
		// 分享到新浪微博
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(SinaWeibo.NAME));
		// Unlike the WeChat paths, this one has no isClientValid check. The share is requested
		// whether or not the Weibo app is present, and the outcome is left to
		// FunctionThirdPlatForm and ShareSDK.
		fc_share.doShareSpecial(specialTopicId, imgUrl, title, intro);
	}

	/**
	 * qq好友分享
	 */
	private void onQQShare()
	{
		// 分享到QQ好友
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QQ.NAME));
		// As with Weibo, QQ sharing starts with no installation check and passes the same four
		// topic values.
		fc_share.doShareSpecial(specialTopicId, imgUrl, title, intro);
	}
}
