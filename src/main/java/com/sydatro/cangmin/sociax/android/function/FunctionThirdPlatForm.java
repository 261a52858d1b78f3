/*
 * Wraps one ShareSDK Platform. doLogin asks it for its user and passes the account data to
 * ActivityBindThirdLoginUser. Each doShare method turns a model into a title, a text and an image
 * and hands them to share, which sends a web-page share pointing at APP_URL. Both paths install a
 * new action listener on the same Platform before acting, so the answer goes to the listener of
 * whichever call came last. Share results are moved to the main thread through uiHandler.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.login.ActivityBindThirdLoginUser;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;

import java.util.HashMap;

/**
 * Logs in with, or shares to, one ShareSDK platform (WeChat, Moments, QQ, QZone, Sina Weibo).
 * A login that gets the platform's user opens ActivityBindThirdLoginUser to complete the account;
 * its outcome goes to the ListenerSociax. A share ends in a toast.
 */
public class FunctionThirdPlatForm {
	private static final String TAG = "FunctionThirdPlatForm";
	/**
	 * The page the shares link to: where the app is downloaded.
	 */
	private static final String APP_URL = "http://short.example/app";

	private Context context;
	private Platform platform;
	private ListenerSociax listener;
	/**
	 * The handler is bound to the main looper, so this object can be built on any thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public FunctionThirdPlatForm(Context context, Platform platform) {
		this.context = context;
		this.platform = platform;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setListenerSociax(ListenerSociax listener) {
		this.listener = listener;
	}

	/**
	 * Asks the platform for its user, authorizing first when needed. The platform answers on a
	 * thread of its own, so the listener may be set after this call.
	 */
	public void doLogin() {
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// The platform's stored account data gives the user name, gender, id and token.
				PlatformDb db = plat.getDb();
				Intent intent = new Intent(context, ActivityBindThirdLoginUser.class);
				intent.putExtra("name", db.getUserName());
				// A missing gender is sent as an empty string, never as null.
				intent.putExtra("sex", db.getUserGender() == null ? "" : db.getUserGender());
				intent.putExtra("pfName", plat.getName());
				// type and pfName both carry the platform name.
				intent.putExtra("type", plat.getName());
				intent.putExtra("type_uid", db.getUserId());
				intent.putExtra("access_token", db.getToken());
				// NEW_TASK is needed because context may not be an Activity, and starting an
				// activity from such a context fails without it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Success is reported once the bind screen has been started, not once the account
				// is bound.
				if (listener != null) {
					listener.onTaskSuccess();
				}
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				CMLog.e(TAG, plat.getName() + " login error: " + t);
				if (listener != null) {
					listener.onTaskError();
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				if (listener != null) {
					listener.onTaskCancle();
				}
			}
		});
		// null asks for the authorized account's own user; the answer comes to the listener set
		// above.
		platform.showUser(null);
	}

	/**
	 * 分享微博：正文和第一张图
	 */
	public void doShareWeibo(ModelWeibo weibo) {
		// The author's name serves as the title.
		share(weibo.getUsername(), weibo.getContent(), weibo.getPostFirstImage());
	}

	/**
	 * 分享帖子（长微博）：标题、正文和第一张图
	 */
	public void doSharePost(ModelWeibo weibo) {
		share(weibo.getTitle(), weibo.getContent(), weibo.getPostFirstImage());
	}

	/**
	 * 分享话题
	 */
	public void doShareTopic(String topicName, String imgUrl, int topicId) {
		// The topic name wrapped in # is both the title and the text; for example, art gives
		// #art#.
		share("#" + topicName + "#", "#" + topicName + "#", imgUrl);
	}

	/**
	 * 分享兴趣标签
	 */
	public void doShareTag(ModelInterest tag) {
		share(tag.getTitle(), tag.getTitle(), tag.getCover());
	}

	/**
	 * 分享用户主页
	 */
	public void doShareUser(ModelUser user) {
		share(user.getUserName(), user.getIntro(), user.getUserface());
	}

	/**
	 * 分享专题
	 */
	public void doShareSpecial(String specialId, String imgUrl, String title,
			String intro) {
		share(title, intro, imgUrl);
	}

	/**
	 * 邀请好友：推荐本应用
	 */
	public void doShareInvite() {
		// The image is null, so share sets no picture.
		share(context.getString(R.string.app_name),
				"推荐我发现的神器级APP！它能\"发现属于你的艺术\"。#到处是宝#官方APP点此下载：" + APP_URL, null);
	}

	private void share(String title, String text, String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// A web-page share: the title, site and link all point at APP_URL.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setTitleUrl(APP_URL);
		sp.setText(text);
		// A null or empty image URL is left out, so the share goes without a picture.
		if (imageUrl != null && imageUrl.length() > 0) {
			sp.setImageUrl(imageUrl);
		}
		sp.setUrl(APP_URL);
		sp.setSite(context.getString(R.string.app_name));
		sp.setSiteUrl(APP_URL);
		// This replaces any login listener that doLogin set on the same platform.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				toast("分享成功");
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				CMLog.e(TAG, plat.getName() + " share error: " + t);
				toast("分享失败");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				toast("取消分享");
			}
		});
		platform.share(sp);
	}

	/**
	 * The platform may answer on its own thread; the toast is shown on the main one.
	 */
	private void toast(final String text) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				CMToast.showToast(context, text);
			}
		});
	}
}
