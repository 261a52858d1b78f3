/*
 * Shows a popup of share targets and item actions, either for one weibo-like item in a list or for
 * a topic given by name and image URL. A constructor stores the content and creates a
 * PopupWindowHandler. One of the two getters builds the window from its layout on the first call.
 * onClick then sends each tapped view to one of three paths: a share helper bound to a ShareSDK
 * platform, an activity launch for comment or forward, or a worker thread calling Api.StatusesApi.
 * Each worker posts a Message whose what code picks a branch in PopupWindowHandler, which toasts,
 * updates the item or adapter and dismisses the popup.
 */
package com.sydatro.cangmin.sociax.t4.android.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.blog.ActivityReplyBlog;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.t4.android.weiba.ActivityCreatePost;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.t4.model.ModelBlog;
import com.sydatro.cangmin.sociax.t4.model.ModelPost;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.unit.Anim;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.ConfirmDialog;

import org.json.JSONException;

/**
 * 微博PopupWindow
 *
 */

public class PopupWindowWeiboMore implements View.OnClickListener {
	private static final String TAG = "MorePopupWindow";
	/**
	 * Starts as WeiboType; only the topic constructor switches it to TopicType. initPopuptWindow
	 * and every share method read it to decide between topic fields and the weibo.
	 */
	private int PopupContentType = 1;// 1为微博内容 2为话题内容
	private final static int  WeiboType = 1;
	private static final int TopicType = 2;

	private Context context;
	private LayoutInflater inflater;

	/** 弹出窗口 */
	private PopupWindow mPopupWindow;
	private Button btnCancel;
	private View ll_manage;
	private TextView mTvTranspond, mTvCollection, mTvComment, mTvDenounce,
			mTvDelete;
	private TextView tv_share_to_sina,tv_share_to_qq,tv_share_to_qzone,tv_share_to_qqweibo,tv_share_to_weichat,tv_share_to_weichatfriends;
	private ModelWeibo weibo;
	/**
	 * Index of the item in the adapter; it is passed to ActivityCreateWeibo and used by
	 * adapter.deleteItem after a successful delete.
	 */
	private int position;
	/**
	 * Left null by the topic constructor, which is why the handler checks it before refreshing or
	 * deleting.
	 */
	private AdapterSociaxList adapter;
	private PopupWindowHandler handler;
	/**
	 * Set only by the fragment constructor; when non-null, comment and forward launches go through
	 * the fragment so the result comes back to it rather than to the activity.
	 */
	private FragmentSociax fragment;
	
	private String topicName;
	private String topicImgUrl;

	/**
	 * onClick later casts context to Activity for comment, forward and Anim.in, so the caller must
	 * pass an Activity here.
	 */
	public PopupWindowWeiboMore(Context context, ModelWeibo weibo,
			int position, final AdapterWeiboList adapter) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.weibo = weibo;
		this.position = position;
		this.adapter = adapter;
		this.handler = new PopupWindowHandler();
		initSharePlatform();
	}
	/**
	 * Topic mode: weibo, position and adapter keep their defaults, and only the share buttons use
	 * topicName and topicImgUrl.
	 */
	public PopupWindowWeiboMore(Context context, String topicName,String topicImgUrl) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.topicName = topicName;
		this.topicImgUrl = topicImgUrl;
		PopupContentType = TopicType;
		this.handler = new PopupWindowHandler();
		initSharePlatform();
	}
	
	@SuppressLint("NewApi")
	public PopupWindowWeiboMore(FragmentSociax fragment,
			ModelWeibo weibo,
			int position, final AdapterWeiboList adapter) {
		// context comes from fragment.getActivity(), so the fragment must be attached when this
		// runs.
		this.fragment = fragment;
		this.context = fragment.getActivity();
		inflater = LayoutInflater.from(context);
		this.weibo = weibo;
		this.position = position;
		this.adapter = adapter;
		this.handler = new PopupWindowHandler();
		initSharePlatform();
	}
	
	private void initSharePlatform(){
		// Runs in every constructor so that ShareSDK.getPlatform in the share methods has an
		// initialised SDK.
		ShareSDK.initSDK(context);
	}

	/**
	 * The first call builds the window with the manage row visible; later calls dismiss the
	 * existing window and return it, leaving the caller to show it again.
	 */
	public PopupWindow getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return mPopupWindow;
		} else {
			initPopuptWindow();
		}
		return mPopupWindow;
	}
	
	/**
	 * ll_manage is hidden only while building, and later calls return the same window untouched,
	 * so whichever getter ran first fixes whether the manage row shows.
	 */
	public PopupWindow getSharePopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return mPopupWindow;
		} else {
			initPopuptWindow();
			ll_manage.setVisibility(View.GONE);
		}
		return mPopupWindow;
	}

	private void initPopuptWindow() {
		// Inflated without a parent; the popup's width and height come from the PopupWindow
		// constructor below.
		View popupWindow = inflater.inflate(R.layout.more_popupwindow, null);
		btnCancel = (Button) popupWindow.findViewById(R.id.btn_pop_cancel);
		btnCancel.setOnClickListener(this);
		ll_manage = popupWindow.findViewById(R.id.ll_manage);
		mTvComment = (TextView) popupWindow.findViewById(R.id.tv_more_comment);
		mTvTranspond = (TextView) popupWindow
				.findViewById(R.id.tv_more_transpond);
		mTvCollection = (TextView) popupWindow
				.findViewById(R.id.tv_more_collection);
		mTvDenounce = (TextView) popupWindow.findViewById(R.id.tv_more_denounce);
		mTvDelete = (TextView) popupWindow.findViewById(R.id.tv_more_delete);
		
		tv_share_to_sina = (TextView) popupWindow.findViewById(R.id.tv_share_to_sinaweibo);
		tv_share_to_weichat = (TextView) popupWindow.findViewById(R.id.tv_share_to_weichat);
		tv_share_to_weichatfriends = (TextView) popupWindow.findViewById(R.id.tv_share_to_weichatfav);
		tv_share_to_qq = (TextView) popupWindow.findViewById(R.id.tv_share_to_qq);
		tv_share_to_qqweibo = (TextView) popupWindow.findViewById(R.id.tv_share_to_qqweibo);
		tv_share_to_qzone = (TextView) popupWindow.findViewById(R.id.tv_share_to_qzone);
	
		mTvComment.setOnClickListener(this);
		mTvTranspond.setOnClickListener(this);
		mTvCollection.setOnClickListener(this);
		mTvDenounce.setOnClickListener(this);
		// Comment, forward and Qzone get listeners but are hidden here, so taps cannot reach those
		// cases while they stay GONE.
		mTvTranspond.setVisibility(View.GONE);
		mTvComment.setVisibility(View.GONE);
		tv_share_to_qzone.setVisibility(View.GONE);
		
		tv_share_to_weichat.setOnClickListener(this);
		tv_share_to_weichatfriends.setOnClickListener(this);
		tv_share_to_sina.setOnClickListener(this);
		tv_share_to_qq.setOnClickListener(this);
		tv_share_to_qzone.setOnClickListener(this);
		tv_share_to_qqweibo.setOnClickListener(this);
		
		// The weibo-specific setup is skipped in topic mode because weibo is never set there.
		if (PopupContentType != TopicType) {
		
			// The collection icon shows the favourite state once, at build time; later toggles
			// change the model flag in the handler and do not redraw this icon.
			if (weibo.isFavorited())
				mTvCollection.setCompoundDrawablesWithIntrinsicBounds(null,
						context.getResources().getDrawable(R.drawable.tv_weibodetail_collected),
					null, null);
			else
				mTvCollection.setCompoundDrawablesWithIntrinsicBounds(null, context
						.getResources().getDrawable(R.drawable.tv_weibodetail_notcollect),
					null, null);
			// Delete is shown, and its listener attached, only when the item's uid equals the
			// logged-in user's uid.
			if (weibo.getUid() == Thinksns.getMy().getUid()) {
				mTvDelete.setVisibility(View.VISIBLE);
				mTvDelete.setOnClickListener(this);
			} else
				mTvDelete.setVisibility(View.GONE);
		}
		mPopupWindow = new PopupWindow(popupWindow,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Outside-touchable, focusable and a non-null background together let a tap outside the
		// window or the back key close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());


	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: six share targets, comment, forward, report, delete, favourite
		// toggle and cancel.
		switch (v.getId()) {
		case R.id.tv_share_to_weichatfav://分享到微信朋友圈
				onWeichatMovementShare();
			break;
		case R.id.tv_share_to_weichat://分享到微信好友
			onweichatShare();
			break;
		case R.id.tv_share_to_sinaweibo://分享新浪微博
			onSinaWeiboShare();
			break;
		case R.id.tv_share_to_qq://分享到QQ
			onQQShare();
		break;
		case R.id.tv_share_to_qzone://分享到Qzone
			onQzoneShare();
		break;
		case R.id.tv_share_to_qqweibo://分享到腾讯微博
			onQQWeiboShare();
		break;
		case R.id.tv_more_comment:

			// Chooses by the runtime subclass of weibo. Blog and post open their own screens
			// through Thinksns.startActivityForResult with a Bundle; any other item goes to
			// ActivityCreateWeibo with request code 199, equal to its type extra.
			if (weibo instanceof ModelBlog) {
				ModelBlog blog = (ModelBlog) weibo;
				Bundle data = new Bundle();
				data.putSerializable("blog", blog);
				data.putInt("type", 176);
				Thinksns application = ((Thinksns)context.getApplicationContext());
				application.startActivityForResult((Activity)context,ActivityReplyBlog.class,
						data);
			} else if (weibo instanceof ModelPost) {
				ModelPost post = (ModelPost) weibo;
				Bundle data = new Bundle();
				data.putParcelable("post", post);
				data.putInt("type", 173);
				Thinksns application = ((Thinksns)context.getApplicationContext());
				application.startActivityForResult((Activity)context,ActivityCreatePost.class,
						data);
				mPopupWindow.dismiss();
			} else {
				Intent intent = new Intent(context, ActivityCreateWeibo.class);
				intent.putExtra("weibo", weibo);
				intent.putExtra("type", 199);
				intent.putExtra("position", position);
				// With a fragment, the result goes to the fragment's onActivityResult; otherwise
				// it goes to the hosting activity.
				if(fragment != null){
					fragment.startActivityForResult(intent, 199);
				}else{
					((Activity)context).startActivityForResult(intent, 199);
				}
				mPopupWindow.dismiss();
			}
			// Runs after the launch in all three branches, so the transition animation applies to
			// whichever screen was started.
			Anim.in((Activity)context);
			break;
		case R.id.tv_more_transpond:

			// Mirrors the comment case with type values 175 for blogs, 172 for posts and 200 for
			// other items, where 200 is also the request code.
			if (weibo instanceof ModelBlog) {
				ModelBlog blog = (ModelBlog) weibo;
				Bundle data = new Bundle();
				data.putSerializable("blog", blog);
				data.putInt("type", 175);
				Thinksns application = ((Thinksns)context.getApplicationContext());
				application.startActivityForResult((Activity)context,ActivityReplyBlog.class,
						data);
			} else if (weibo instanceof ModelPost) {
				ModelPost post = (ModelPost) weibo;
				Bundle data = new Bundle();
				data.putParcelable("post", post);
				data.putInt("type", 172);
				Thinksns application = ((Thinksns)context.getApplicationContext());
				application.startActivityForResult((Activity)context,ActivityCreatePost.class,
						data);
				mPopupWindow.dismiss();
			} else {
				Intent transIntent = new Intent(context,
						ActivityCreateWeibo.class);
				transIntent.putExtra("weibo", weibo);
				transIntent.putExtra("type", 200);
				transIntent.putExtra("position", position);
				if(fragment != null){
					fragment.startActivityForResult(transIntent, 200);
				}else{
					((Activity)context).startActivityForResult(transIntent, 200);
				}
				mPopupWindow.dismiss();
			}
			Anim.in((Activity)context);
			break;
		case R.id.tv_more_denounce:

			// The report request is a network call, so it runs on a new thread, and the result
			// reaches the UI only through handler.
			new Thread(new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					// obtainMessage binds the message to handler, so sendMessage delivers it to
					// handleMessage on the handler's thread.
					Message message = handler.obtainMessage();
					try {
						// what 205 selects the report branch of PopupWindowHandler.
						message.what = 205;
						ModelBackMessage backMessage = new Api.StatusesApi()
								.denounceWeibo(weibo.getWeiboId(), null);
						message.obj = backMessage;
						// arg1 1 marks a completed call; the handler ignores any message where
						// arg1 is not 1.
						message.arg1 = 1;
						handler.sendMessage(message);
					} catch (ApiException e) {
						message.arg1 = 2;
						e.printStackTrace();
					} catch (JSONException e) {
						message.arg1 = 2;
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.tv_more_delete:
			delDialog();
			break;

		case R.id.tv_more_collection:

			// The favourite toggle also runs off the UI thread and reports back through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					try {
						ModelBackMessage backMessage = null;
						// The current flag picks the call. For example, isFavorited() false leads
						// to favWeibo with what 201, and the handler then sets the flag to true,
						// so the next tap sends unFavWeibo with what 202.
						if (!weibo.isFavorited()) {
							message.what = 201;
							backMessage = new Api.StatusesApi().favWeibo(weibo);
						} else {
							message.what = 202;
							backMessage = new Api.StatusesApi().unFavWeibo(weibo);
						}
						message.obj = backMessage;
						message.arg1 = 1;
						handler.sendMessage(message);
					} catch (ApiException e) {
						message.arg1 = 2;
						e.printStackTrace();
					} catch (JSONException e) {
						message.arg1 = 2;
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.btn_pop_cancel:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享到腾讯微博
	 */
	private void onQQWeiboShare() {
		// Each share method binds FunctionThirdPlatForm to one ShareSDK platform by its NAME. In
		// topic mode it shares the topic name and image URL; otherwise it shares the whole weibo.
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(TencentWeibo.NAME));
		if(PopupContentType == TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl);
		}else{
			fc_share.doShareWeibo(weibo);
		}
	}

	/**
	 * 分享到QQ空间
	 */
	private void onQzoneShare() {
		// Same pattern as the other share methods, bound to the QZone platform.
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QZone.NAME));
		if(PopupContentType == TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl);
		}else{
			fc_share.doShareWeibo(weibo);
		}
	}

	/**
	 * 分享到微信朋友圈 
	 */
	private void onWeichatMovementShare() {
		// Same pattern, bound to the WechatMoments platform.
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(WechatMoments.NAME));
		if(PopupContentType == TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl);
		}else{
			fc_share.doShareWeibo(weibo);
		}
	}

	/**
	 * 分享到微信好友
	 */
	private void onweichatShare() {
		// Same pattern, bound to the Wechat platform used for sharing to a friend.
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(Wechat.NAME));
		if(PopupContentType == TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl);
		}else{
			fc_share.doShareWeibo(weibo);
		}
	}

	/**
	 * 分享到QQ
	 */
	private void onQQShare() {
		// Same pattern, bound to the QQ platform.
		FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QQ.NAME));
		if(PopupContentType == TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl);
		}else{
			fc_share.doShareWeibo(weibo);
		}
	}

	/**
	 * 分享到新浪微博
	 */
	private void onSinaWeiboShare() {
			// Same pattern, bound to the SinaWeibo platform.
			FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(SinaWeibo.NAME));
			if(PopupContentType == TopicType){
				fc_share.doShareTopic(topicName,topicImgUrl);
			}else{
				fc_share.doShareWeibo(weibo);
			}
	}
	
	/* 删除对话框 */
	protected void delDialog() {
			// The dialog is shown before its listener is set; setCanceledOnTouchOutside(false)
			// means only its two buttons close it.
			final ConfirmDialog confirmDialog = new ConfirmDialog(context,
					"删除", "确定要删除该条分享吗？", "确认", "取消");
			confirmDialog.show();
			confirmDialog.setCanceledOnTouchOutside(false);

			confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					// The dialog closes first, then delWeibo starts the request; the popup stays
					// open until the handler reports success.
					confirmDialog.dismiss();
					// 删除该条记录------------------
					delWeibo();

				}
				@Override
				public void doCancel() {
					confirmDialog.dismiss();
				}
			});
	}

	/** 删除该条微博 */
	public void delWeibo() {
		// Also callable from outside; it sends deleteWeibo for the stored weibo on a worker thread
		// and reports with what 203.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				try {
					message.what = 203;
					ModelBackMessage backMessage = new Api.StatusesApi()
							.deleteWeibo(weibo);
					message.obj = backMessage;
					message.arg1 = 1;
					handler.sendMessage(message);
				} catch (ApiException e) {
					message.arg1 = 2;
					e.printStackTrace();
				} catch (JSONException e) {
					message.arg1 = 2;
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * Built with the no-argument constructor, it uses the Looper of the thread that ran this
	 * object's constructor, so toasts and view changes run there instead of on the worker threads.
	 * A status of 1 in ModelBackMessage is the only success value checked.
	 */
	class PopupWindowHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 201:
				if (msg.arg1 == 1) {
					ModelBackMessage message = (ModelBackMessage) msg.obj;
					if (message.getStatus() == 1) {
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
						// The model flag is updated so the next collection tap sends the opposite
						// request, and notifyDataSetChanged lets list rows redraw from it.
						weibo.setFavorited(true);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mPopupWindow.dismiss();
					} else {
						Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 202:
				if (msg.arg1 == 1) {
					ModelBackMessage message = (ModelBackMessage) msg.obj;
					if (message.getStatus() == 1) {
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT)
								.show();
						// Clears the flag so the next tap sends favWeibo again.
						weibo.setFavorited(false);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mPopupWindow.dismiss();
					} else {
						Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case 203:
				if (msg.arg1 == 1) {
					ModelBackMessage message = (ModelBackMessage) msg.obj;
					if (message.getStatus() == 1) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						if (adapter != null) {
							// Removes the item at the stored position, so position must still
							// match the adapter's index for this item.
							adapter.deleteItem(position);
							CMLog.v("wztest PopupWindowMore--delete item position "+position);
						}
						mPopupWindow.dismiss();
						// On the detail screen the deleted item has nothing left to show, so that
						// activity is finished.
						if (context instanceof ActivityWeiboDetail) {
							((ActivityWeiboDetail) context).finish();
						}

					} else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 205:
				if(msg.arg1 == 1){
					ModelBackMessage message = (ModelBackMessage) msg.obj;
					if(message.getStatus() == 1){
						Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
						// The popup closes only when the report succeeds; on failure it stays open
						// after the toast.
						mPopupWindow.dismiss();
					}else{
						Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
