/*
 * Shows a bottom popup menu for one feed item, or for a topic, with share targets plus comment,
 * repost, favorite, report and delete actions. The topic constructor switches the content type to
 * TopicType, so share actions send the topic's name, image URL and id; the other two constructors
 * keep WeiboType and also store the list adapter and item position. The window and its views are
 * built lazily on the first getPopupWindowInstance or getSharePopupWindowInstance call. Favorite,
 * report and delete calls run on worker threads and post a Message (what 201, 202, 203 or 205) to
 * PopupWindowHandler, which updates the model, adapter and window on the handler's own thread.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreatePost;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ConfirmDialog;

import org.json.JSONException;

/**
 * Acts as the single click listener for every view it wires up, and onClick tells them apart by
 * view id.
 */
public class PopupWindowWeiboMore implements View.OnClickListener {

	private static final String TAG = "MorePopupWindow";

	private Context context;
	private LayoutInflater inflater;
	private PopupWindow mPopupWindow;
	private ModelWeibo weibo;
	private PopupWindowHandler handler;

	private Button btnCancel;
	private TextView mTvComment,
						mTvTranspond,
							mTvCollection,
							mTvDenounce,
							mTvDelete;
	private View ll_manage;
	/*分享选中按钮*/
	private TextView tv_share_to_sina;
	private TextView tv_share_to_weichat;
	private TextView tv_share_to_weichatfriends;
	private TextView tv_share_to_qq;
	private TextView tv_share_to_qqweibo;
	private TextView tv_share_to_qzone;
	private final static int WeiboType=1;
	private final static int TopicType=2;
	/**
	 * Only the topic constructor sets this to TopicType; every share helper branches on it to
	 * choose doShareTopic or doShareWeibo.
	 */
	private int PopupContentType=WeiboType;
	private AdapterSociaxList adapter;
	private int position;
	/**
	 * topicId, topicName and topicImgUrl are set only by the topic constructor and read only when
	 * PopupContentType is TopicType.
	 */
	int topicId=0;
	private String topicName,topicImgUrl;
	/**
	 * Non-null only when built from a fragment, in which case comment and repost results are
	 * delivered to the fragment rather than to the activity.
	 */
	private FragmentSociax fragment;
	

	/**
	 * 分享pop
	 * @param context
	 * @param topicName
	 * @param topicImgUrl
	 * @param topicId
	 */
	public PopupWindowWeiboMore(Context context,String topicName,String topicImgUrl,int topicId) {
	
		// weibo, adapter and position are left unset here, and initPopuptWindow skips its
		// favorite-icon and delete-visibility setup for this mode.
		this.topicId=topicId;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.topicName=topicName;
		this.topicImgUrl=topicImgUrl;
		PopupContentType=TopicType;
		handler = new PopupWindowHandler();
		initSharePlatform();
	}

	/**
	 * activity里面
	 * @param context
	 * @param weibo
	 * @param position
	 * @param adapter
	 */
	public PopupWindowWeiboMore(Context context, ModelWeibo weibo,int position,AdapterWeiboList adapter) {
		// onClick casts context to Activity for startActivityForResult and Anim.in, so an Activity
		// context is expected here.
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.weibo = weibo;
		this.position=position;
		this.adapter = adapter;
		handler = new PopupWindowHandler();
		initSharePlatform();	
	}

	/**
	 * fragment里面的
	 * @param fragment
	 * @param weibo
	 * @param position
	 * @param adapter
	 */
	@SuppressLint("NewApi")
	public PopupWindowWeiboMore(FragmentSociax fragment, ModelWeibo weibo,int position,AdapterWeiboList adapter) {
		this.fragment = fragment;
		// The context comes from the fragment's host activity, so the fragment must already be
		// attached when this runs.
		this.context = fragment.getActivity();
		inflater = LayoutInflater.from(context);
		this.weibo = weibo;
		this.position=position;
		this.adapter = adapter;
		handler = new PopupWindowHandler();
		initSharePlatform();	
		
	}

	private void initSharePlatform() {
		
		// Runs in every constructor so ShareSDK is initialised before any share helper calls
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
	}

	/**
	 * The first call inflates and configures the window. Later calls only dismiss the existing
	 * window and return that same instance, so the caller must show it again.
	 */
	public PopupWindow getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
		return mPopupWindow;
	}

	/**
	 * The manage row is hidden only when the window is first built here. If getPopupWindowInstance
	 * built it first, this method returns it with the row still visible.
	 */
	public PopupWindow getSharePopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
			ll_manage.setVisibility(View.GONE);
		
		}
		return mPopupWindow;
	}

	private void initPopuptWindow() {
		View popupWindow = inflater.inflate(R.layout.more_popupwindow, null);
		btnCancel = (Button) popupWindow.findViewById(R.id.btn_pop_cancel);
		btnCancel.setOnClickListener(this);
		ll_manage = popupWindow.findViewById(R.id.ll_manage);
		mTvComment = (TextView) popupWindow.findViewById(R.id.tv_more_comment);
		mTvTranspond = (TextView) popupWindow.findViewById(R.id.tv_more_transpond);
		mTvCollection = (TextView) popupWindow.findViewById(R.id.tv_more_collection);
		mTvDenounce = (TextView) popupWindow.findViewById(R.id.tv_more_denounce);
		mTvDelete = (TextView) popupWindow.findViewById(R.id.tv_more_delete);
		tv_share_to_sina=(TextView) popupWindow.findViewById(R.id.tv_share_to_sinaweibo);
		tv_share_to_weichat=(TextView) popupWindow.findViewById(R.id.tv_share_to_weichat);
		tv_share_to_weichatfriends=(TextView) popupWindow.findViewById(R.id.tv_share_to_weichatfav);
		tv_share_to_qq=(TextView) popupWindow.findViewById(R.id.tv_share_to_qq);
		tv_share_to_qqweibo=(TextView) popupWindow.findViewById(R.id.tv_share_to_qqweibo);
		tv_share_to_qzone=(TextView) popupWindow.findViewById(R.id.tv_share_to_qzone);
		
		mTvComment.setOnClickListener(this);
		mTvTranspond.setOnClickListener(this);
		mTvCollection.setOnClickListener(this);
		mTvDenounce.setOnClickListener(this);
		// Comment, repost and Qzone entries are set to GONE here even though their click listeners
		// remain attached.
		mTvTranspond.setVisibility(View.GONE);
		//设置不可见
		mTvComment.setVisibility(View.GONE);
		tv_share_to_qzone.setVisibility(View.GONE);
		tv_share_to_weichat.setOnClickListener(this);
		tv_share_to_weichatfriends.setOnClickListener(this);
		tv_share_to_sina.setOnClickListener(this);

		tv_share_to_qq.setOnClickListener(this);
		tv_share_to_qzone.setOnClickListener(this);
		tv_share_to_qqweibo.setOnClickListener(this);

		// Weibo mode only: the collection icon mirrors the current favorite state, and delete is
		// shown and wired only when the item's uid equals the logged-in user's uid.
		if(PopupContentType!=TopicType){
			if (weibo.isFavorited()) {
				Drawable img = context.getResources().getDrawable(R.drawable.tv_weibodetail_collected);
				mTvCollection.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			} else {
				Drawable img = context.getResources().getDrawable(R.drawable.tv_weibodetail_notcollect);
				mTvCollection.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			}
			if (weibo.getUid() == Thinksns.getMy().getUid()) {
				mTvDelete.setVisibility(View.VISIBLE);
				mTvDelete.setOnClickListener(this);
			} else {
				mTvDelete.setVisibility(View.GONE);
			}
	}
		// Full width, content height. Outside-touchable and focusable together with a non-null
		// background drawable let an outside tap or the back key dismiss the window.
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		// Share ids go to the per-platform helpers. The other ids either start an editor activity
		// or run an API call on a background thread.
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
		case R.id.tv_more_comment:
			// Posts open ActivityCreatePost through the application, with TYPE_COMMENT. Other
			// weibos open ActivityCreateWeibo, using 199 both as the type extra and as the request code.
			if(weibo instanceof ModelPost) {
				ModelPost post = (ModelPost) weibo;
				Bundle data = new Bundle();
				data.putParcelable("post", post);
				data.putInt("type", ActivityCreatePost.TYPE_COMMENT);
				Thinksns app = (Thinksns)context.getApplicationContext();
				app.startActivityForResult((Activity)context, ActivityCreatePost.class, data);
				mPopupWindow.dismiss();
			}else {
				Intent intent = new Intent(context, ActivityCreateWeibo.class);
				intent.putExtra("weibo", weibo);
				intent.putExtra("type", 199);
				intent.putExtra("position", position);
				if (fragment != null){
					fragment.startActivityForResult(intent, 199);
				} else {
					((Activity)context).startActivityForResult(intent, 199);
				}
				mPopupWindow.dismiss();
			}
			Anim.in((Activity)context);
			break;
		case R.id.tv_more_transpond:
			// Reposting mirrors commenting: TYPE_TRANSPOND for posts, and 200 for weibos as both
			// type and request code.
			if(weibo instanceof ModelPost) {
				ModelPost post = (ModelPost) weibo;
				Bundle data = new Bundle();
				data.putParcelable("post", post);
				data.putInt("type", ActivityCreatePost.TYPE_TRANSPOND);
				Thinksns app = (Thinksns)context.getApplicationContext();
				app.startActivityForResult((Activity)context, ActivityCreatePost.class, data);
				mPopupWindow.dismiss();
			}else {
				Intent transIntent = new Intent(context, ActivityCreateWeibo.class);
				transIntent.putExtra("weibo", weibo);
				transIntent.putExtra("type", 200);
				transIntent.putExtra("position", position);
				if (fragment != null){
					fragment.startActivityForResult(transIntent, 200);
				} else {
					((Activity)context).startActivityForResult(transIntent, 200);
				}
				mPopupWindow.dismiss();
			}
			Anim.in((Activity)context);
			break;
		case R.id.tv_more_denounce:
			// Reporting runs off the UI thread. Only a returned API result is sent to the handler
			// as what 205 with arg1 1; in the catch branches arg1 is set to 2 but the message is
			// never sent, so no toast appears.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						msg.what = 205;
						ModelBackMessage mbm = new Api.StatusesApi().denounceWeibo(
								weibo.getWeiboId(), null);
						msg.obj = mbm;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} catch (ApiException e) {
						msg.arg1 = 2;
						e.printStackTrace();
					} catch (JSONException e) {
						msg.arg1 = 2;
						e.printStackTrace();
					}

				}
			}).start();
			break;
		case R.id.tv_more_delete:
			delDialog();
			break;
		case R.id.tv_more_collection:
			// The current favorite flag picks the call. For example, isFavorited() false calls
			// favWeibo and sends what 201, and the handler then sets the flag to true on status 1;
			// true calls unFavWeibo and sends what 202.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						ModelBackMessage mbm = null;
						if (!weibo.isFavorited()) {
							msg.what = 201;
							mbm = new Api.StatusesApi()
									.favWeibo(weibo);

						} else {
							msg.what = 202;
							mbm = new Api.StatusesApi()
									.unFavWeibo(weibo);
						}
						msg.obj = mbm;
						msg.arg1 = 1;
						// Reached only when the API call returns without throwing. On an
						// exception, nothing is posted to the handler.
						handler.sendMessage(msg);
					} catch (ApiException e) {
						msg.arg1 = 2; // fail
						e.printStackTrace();
					} catch (JSONException e) {
						msg.arg1 = 2;
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.btn_pop_cancel:
			// Cancel only dismisses the window; the instance stays reusable through the getters.
			mPopupWindow.dismiss();
			break;
		}
	}

	private void onQzoneShare() {
		// Qzone, QQ and Sina sharing build a FunctionThirdPlatForm for their platform without
		// checking for an installed client, unlike the two WeChat helpers.
		FunctionThirdPlatForm fc_share=new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QZone.NAME));
		if(PopupContentType==TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl,topicId);
		
		}else{
			fc_share.doShareWeibo(weibo);}
	}

	private void onWeichatMovementShare() {
		// WeChat Moments first checks isClientValid(); if no WeChat client is present, a toast is
		// shown instead of sharing.
		FunctionThirdPlatForm fc_share=new FunctionThirdPlatForm(context, ShareSDK.getPlatform(WechatMoments.NAME) );
		if(fc_share.getPlatform().isClientValid()){
			if(PopupContentType==TopicType){
				fc_share.doShareTopic(topicName,topicImgUrl,topicId);}
			else{
				fc_share.doShareWeibo(weibo);}
		}else{
			CMToast.showToast(context,"您没有安装微信");
		}
	
		
	}

	private void onweichatShare() {
		// Same flow as the Moments helper but uses the Wechat platform; a missing client again
		// only produces a toast.
		FunctionThirdPlatForm fc_share=new FunctionThirdPlatForm(context, ShareSDK.getPlatform(Wechat.NAME) );
		if(fc_share.getPlatform().isClientValid()){
			if(PopupContentType==TopicType){
				fc_share.doShareTopic(topicName,topicImgUrl,topicId);}
			else{
				fc_share.doShareWeibo(weibo);}
		}else{
			CMToast.showToast(context,"您没有安装微信");}
	}

	private void onQQShare() {
		// Sends the topic fields in topic mode, otherwise the whole weibo model.
		FunctionThirdPlatForm fc_share=new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QQ.NAME));
		if(PopupContentType==TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl,topicId);
		
		}else{
			fc_share.doShareWeibo(weibo);}
	}

	private void onSinaWeiboShare() {
		// Same branch as the other helpers, using the SinaWeibo platform.
		FunctionThirdPlatForm fc_share=new FunctionThirdPlatForm(context, ShareSDK.getPlatform(SinaWeibo.NAME));
		if(PopupContentType==TopicType){
			fc_share.doShareTopic(topicName,topicImgUrl,topicId);
		
		}else{
		fc_share.doShareWeibo(weibo);}}
	
	/**
	 * 删除dialog
	 */
	protected void delDialog() {
		// Outside touches are disabled so that only the two buttons close the dialog. Confirm
		// dismisses the dialog before starting the delete request.
		final ConfirmDialog confirmDialog = new ConfirmDialog(context, "删除", "确定要删除该条分享吗？", "确认", "取消");
		confirmDialog.show();
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				confirmDialog.dismiss();
				delWeibo();

			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}



	/**
	 * 删除分享
	 */
	public void delWeibo(){
		// Deletion runs on a worker thread and reports back as what 203. Only a successful API
		// return is posted to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.what = 203;
					ModelBackMessage mbm = new Api.StatusesApi().deleteWeibo(weibo);
					msg.obj = mbm;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} catch (ApiException e) {
					msg.arg1 = 2;
					e.printStackTrace();
				} catch (JSONException e) {
					msg.arg1 = 2;
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Every case acts only when arg1 is 1, then treats ModelBackMessage status 1 as success. Any
	 * other status shows a failure toast and leaves the window open.
	 */
	class PopupWindowHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 201: // 收藏成功
				if (msg.arg1 == 1) {
					ModelBackMessage message = (ModelBackMessage) msg.obj;
					if (message.getStatus() == 1) {
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
						// The model flag is updated before notifyDataSetChanged, so the list
						// redraws with the new favorite state. The adapter is null when the topic
						// constructor was used.
						weibo.setFavorited(true);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						mPopupWindow.dismiss();
					} else {
						Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;

			case 202: // 取消收藏成功
				if (msg.arg1 == 1) {
					ModelBackMessage message = (ModelBackMessage) msg.obj;
					if (message.getStatus() == 1) {
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
						// Mirrors case 201 with the flag cleared, so the next tap on collection
						// takes the favorite branch again.
						weibo.setFavorited(false);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						mPopupWindow.dismiss();
					} else {
						Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 203: // 删除成功
				if (msg.arg1 == 1) {
					ModelBackMessage mbm = (ModelBackMessage) msg.obj;
					if (mbm.getStatus() == 1) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

						if (adapter != null){
							// Removes the row at the position captured when this popup was
							// constructed.
							adapter.deleteItem(position);
							CMLog.v("wztest PopupWindowMore--delete item position " +position);
						}

						mPopupWindow.dismiss();
						// When the popup belongs to a detail screen, that screen is closed because
						// its item no longer exists.
						if(context instanceof ActivityWeiboDetail) {
							((ActivityWeiboDetail)context).finish();
						}
					}else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
				break;

			case 205: // 举报
				if (msg.arg1 == 1) {
					ModelBackMessage mbm = (ModelBackMessage) msg.obj;
					if (mbm.getStatus() == 1) {
						Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
						// A successful report only shows a toast and closes the menu; the model
						// and adapter are left as they are.
						mPopupWindow.dismiss();
					}else {
						Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
				break;
			}
		}
	}

}
