/*
 * Shares one interest tag (ModelInterest) to third-party platforms through ShareSDK from a
 * PopupWindow menu. The constructor stores the tag and initializes ShareSDK. The popup view is
 * built on the first call to either getter, and later calls return that same window. Each share
 * entry's click goes through onClick to a per-platform handler. The handler wraps the chosen
 * ShareSDK platform in FunctionThirdPlatForm and calls doShareTag with the stored tag; the cancel
 * button only dismisses the popup.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.unit.CMToast;

public class PopupWindowTagMore implements android.view.View.OnClickListener {

	private static final String TAG = "MorePopupWindow";

	private PopupWindow mPopupWindow;

	private Button btnCancel;
	private View ll_manage;

	private TextView tv_share_to_sina;
	private TextView tv_share_to_weichat;
	private TextView tv_share_to_weichatfriends;
	private TextView tv_share_to_qq;
	private TextView tv_share_to_qzone;
	private TextView tv_share_to_qqweibo;

	private LayoutInflater inflater;

	private Context context;
	private ModelWeibo weibo;
	private AdapterSociaxList adapter;
	private int position;
	private ModelInterest mdlInterest;

	private FragmentSociax fragment;

	/**
	 * ShareSDK has to be initialized with the context before ShareSDK.getPlatform is used in the
	 * share handlers, which is why the constructor calls this.
	 */
	private void initSharePlatform() {
		ShareSDK.initSDK(context);
	}

	public PopupWindowTagMore(Context context, ModelInterest mdlInterest) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mdlInterest = mdlInterest;
		initSharePlatform();
	}

	/**
	 * Builds the popup only on the first call. Later calls dismiss the existing window and return
	 * that same instance for the caller to show again, so views and click listeners are wired
	 * exactly once.
	 */
	public PopupWindow getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
		return mPopupWindow;
	}

	/**
	 * Follows the same reuse rule as getPopupWindowInstance. The manage section is hidden right
	 * after the first build, and later calls leave its visibility as it is.
	 */
	public PopupWindow getSharePopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
			ll_manage.setVisibility(View.GONE);
		}
		return mPopupWindow;
	}

	private void initPopuptWindow() {

		// Inflated with a null root, so the size of the popup comes from the PopupWindow
		// constructor below: full width, height wrapping the content.
		View popupWindow = inflater.inflate(R.layout.more_popupwindow, null);

		btnCancel = (Button) popupWindow.findViewById(R.id.btn_pop_cancel);
		btnCancel.setOnClickListener(this);
		ll_manage = (View) popupWindow.findViewById(R.id.ll_manage);
		ll_manage.setVisibility(View.GONE);

		tv_share_to_sina = (TextView) popupWindow
				.findViewById(R.id.tv_share_to_sinaweibo);
		tv_share_to_weichat = (TextView) popupWindow
				.findViewById(R.id.tv_share_to_weichat);
		tv_share_to_weichatfriends = (TextView) popupWindow
				.findViewById(R.id.tv_share_to_weichatfav);
		tv_share_to_qq = (TextView) popupWindow
				.findViewById(R.id.tv_share_to_qq);

		tv_share_to_qqweibo = (TextView) popupWindow
				.findViewById(R.id.tv_share_to_qqweibo);
		tv_share_to_qzone = (TextView) popupWindow
				.findViewById(R.id.tv_share_to_qzone);
		// With the QZone entry set to GONE, it can't be tapped, so onQzoneShare is reached only if
		// this view is made visible again.
		tv_share_to_qzone.setVisibility(View.GONE);

		tv_share_to_weichat.setOnClickListener(this);
		tv_share_to_weichatfriends.setOnClickListener(this);
		tv_share_to_sina.setOnClickListener(this);
		tv_share_to_qq.setOnClickListener(this);
		tv_share_to_qzone.setOnClickListener(this);
		tv_share_to_qqweibo.setOnClickListener(this);

		mPopupWindow = new PopupWindow(popupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Outside-touchable and focusable, together with the non-null background set next, let a
		// touch outside the window or the back key dismiss the popup.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. An id without a matching case does nothing.
		switch (v.getId()) {
		case R.id.tv_share_to_weichatfav:
			onWeichatMovementShare();
			break;
		case R.id.tv_share_to_weichat:
			onweichatShare();
			break;
		case R.id.tv_share_to_sinaweibo:
			onSinaWeiboShare();
			break;
		case R.id.tv_share_to_qq:
			onQQShare();
			break;
		case R.id.tv_share_to_qzone:
			onQzoneShare();
			break;
		case R.id.btn_pop_cancel:
			// Only dismisses the window; the instance stays in mPopupWindow for the getters to
			// reuse.
			mPopupWindow.dismiss();
			break;
		}
	}

	private void onQzoneShare() {
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
				ShareSDK.getPlatform(QZone.NAME));
		fc_share.doShareTag(mdlInterest);
	}

	/**
	 * Both WeChat handlers first check isClientValid. If the client is not installed, a toast says
	 * WeChat is missing and nothing is shared.
	 */
	private void onWeichatMovementShare() {
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
				ShareSDK.getPlatform(WechatMoments.NAME));
		if (!fc_share.getPlatform().isClientValid()) {
			CMToast.showToast(context, "您没有安装微信");
		} else {
			fc_share.doShareTag(mdlInterest);
		}
	}

	private void onweichatShare() {
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
				ShareSDK.getPlatform(Wechat.NAME));
		if (!fc_share.getPlatform().isClientValid()) {
			CMToast.showToast(context, "您没有安装微信");
		} else {
			fc_share.doShareTag(mdlInterest);
		}
	}

	/**
	 * Unlike the WeChat handlers, this one does no client check and passes the tag straight to
	 * doShareTag.
	 */
	private void onQQShare() {
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
				ShareSDK.getPlatform(QQ.NAME));
		fc_share.doShareTag(mdlInterest);
	}

	private void onSinaWeiboShare() {
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
				ShareSDK.getPlatform(SinaWeibo.NAME));
		fc_share.doShareTag(mdlInterest);
	}

}
