/*
 * Holds the state shared across the whole process: the logged-in user in a static field, the list
 * of live activities, and the lazily built image loader and chat connection. onCreate registers
 * lifecycle callbacks that keep that list in step with the screens, then reloads the user from the
 * user table, so getMy() works on any screen after start. Most getters return a new API object or
 * a database helper. The other methods start screens, apply push settings, and sign out on reLogin
 * or close every screen on exitApp.
 */
package com.sydatro.cangmin.sociax.android;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.api.ApiChannel;
import com.sydatro.cangmin.sociax.android.api.ApiStatuses;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.db.ChatMsgSqlhelper;
import com.sydatro.cangmin.sociax.android.db.SQLHelperCacheList;
import com.sydatro.cangmin.sociax.android.db.SQLHelperChatMessage;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.db.WeiboSqlHelper;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.t4.android.chat.ChatSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: the logged-in user, the databases, the image loader and starting screens.
 */
public class Thinksns extends Application {

	/**
	 * Set in onCreate, so getContext() is null before the application has been created.
	 */
	private static Context context;
	/**
	 * The logged-in user, null when logged out. It is read back from the user table at start,
	 * so a login survives a restart.
	 */
	private static ModelUser my;

	/**
	 * Set once the "subscribe more" dialog has been shown, so it is shown once per run.
	 */
	public boolean isHideSubscribeDialog = false;

	private CangminImageLoader imageLoader;
	private ChatSocketClient chatSocketClient;
	/**
	 * The client whose connect() was called (a client connects only once).
	 */
	private ChatSocketClient connectedClient;
	/**
	 * The activities alive now, in creation order, for exitApp.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Each activity is added when created and removed when destroyed, so activities holds
		// exactly those created and not yet destroyed since start.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		// Null when the user table has no stored login.
		my = getUserSql().getLoginedUser();
	}

	public static ModelUser getMy() {
		return my;
	}

	/**
	 * Only changes the user in memory; callers store it with getUserSql().
	 */
	public static void setMy(ModelUser user) {
		my = user;
	}

	/**
	 * @return the application, a Thinksns
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Built on the first call and reused after that.
	 */
	public CangminImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new CangminImageLoader(this);
		}
		return imageLoader;
	}

	public void startActivity(Activity now, Class<?> target, Bundle data) {
		now.startActivity(makeIntent(now, target, data));
	}

	public void startActivity(Activity now, Class<?> target, Bundle data,
			int flags) {
		Intent intent = makeIntent(now, target, data);
		intent.addFlags(flags);
		now.startActivity(intent);
	}

	/**
	 * The request code is the "type" in data, as for the screens started with an explicit code
	 * (type 199 is started with code 199).
	 */
	public void startActivityForResult(Activity now, Class<?> target,
			Bundle data) {
		// data must not be null here because getInt is called on it, while makeIntent alone
		// accepts null. A missing "type" gives request code 0.
		now.startActivityForResult(makeIntent(now, target, data),
				data.getInt("type"));
	}

	private Intent makeIntent(Activity now, Class<?> target, Bundle data) {
		Intent intent = new Intent(now, target);
		// A null data adds no extras.
		if (data != null) {
			intent.putExtras(data);
		}
		return intent;
	}

	/**
	 * Each API getter builds a new object on every call, so no API state is shared between
	 * callers.
	 */
	public Api.Users getUsers() {
		return new Api.Users();
	}

	public Api.Oauth getOauth() {
		return new Api.Oauth();
	}

	public Api.WeiboApi getWeiboApi() {
		return new Api.WeiboApi();
	}

	public ApiStatuses getStatuses() {
		return new Api.StatusesApi();
	}

	public Api.TagApi getApiTag() {
		return new Api.TagApi();
	}

	/**
	 * Static because some callers ask the class for it (Thinksns.getWeibaApi()).
	 */
	public static Api.WeibaApi getWeibaApi() {
		return new Api.WeibaApi();
	}

	public Api.Friendships getFriendships() {
		return new Api.Friendships();
	}

	public Api.STContacts getContact() {
		return new Api.STContacts();
	}

	/**
	 * The upload calls: register face, change face, chat files.
	 */
	public Api getApi() {
		return new Api();
	}

	/**
	 * Static because some callers ask the class for it (Thinksns.getBlogApi()).
	 */
	public static Api.BlogApi getBlogApi() {
		return new Api.BlogApi();
	}

	public ApiChannel getChannelApi() {
		return new Api.ChannelApi();
	}

	public Api.NotifytionApi getApiNotifytion() {
		return new Api.NotifytionApi();
	}

	public Api.Questions getQuestionApi() {
		return new Api.Questions();
	}

	public UserSqlHelper getUserSql() {
		return UserSqlHelper.getInstance(this);
	}

	public SQLHelperCacheList getCacheHelper() {
		return SQLHelperCacheList.getInstance(this);
	}

	/**
	 * The messages received from the chat server.
	 */
	public SQLHelperChatMessage getSQLHelperChatMessage() {
		return SQLHelperChatMessage.getInstance(this);
	}

	public ChatMsgSqlhelper getChatMsgSql() {
		// Unlike the other database getters, this builds a new ChatMsgSqlhelper on every call.
		return new ChatMsgSqlhelper(this);
	}

	/**
	 * The connection to the chat server, made when first asked for: the system property sociax.chat, else ws:// on
	 * the host of R.array.site_url, port 8282. A client not yet connected (the first, or one that replaced a lost
	 * connection, see ChatSocketClient.send) connects now.
	 */
	public ChatSocketClient getChatSocketClient() {
		if (chatSocketClient == null) {
			chatSocketClient = new ChatSocketClient(URI.create(System.getProperty("sociax.chat",
					"ws://" + Uri.parse(Api.getHost()).getHost() + ":8282")), this);
		}
		// Comparing against connectedClient makes connect() run once per client object. Repeat
		// calls skip it, and a client set through setChatSocketClient is connected on the next
		// call.
		if (chatSocketClient != connectedClient) {
			connectedClient = chatSocketClient;
			chatSocketClient.connect();
		}
		return chatSocketClient;
	}

	/**
	 * Does not connect. Setting null makes the next getChatSocketClient build and connect a new
	 * default client.
	 */
	public void setChatSocketClient(ChatSocketClient chatSocketClient) {
		this.chatSocketClient = chatSocketClient;
	}

	/**
	 * The cached home feed
	 */
	public WeiboSqlHelper getWeiboSql() {
		return WeiboSqlHelper.getInstance(this, WeiboSqlHelper.TYPE_FRIENDS_WEIBO);
	}

	/**
	 * The cached weibo that mention the user
	 */
	public WeiboSqlHelper getAtMeSql() {
		return WeiboSqlHelper.getInstance(this, WeiboSqlHelper.TYPE_AT_ME);
	}

	/**
	 * The cached favourite weibo
	 */
	public WeiboSqlHelper getFavoritWeiboSql() {
		return WeiboSqlHelper.getInstance(this, WeiboSqlHelper.TYPE_FAVORITE);
	}

	/**
	 * Frees the images held in memory, e.g. when a list runs out of memory.
	 */
	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public boolean isNetWorkOn() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Closes the database connections; the helpers open them again on the next use.
	 */
	public void closeDb() {
		getUserSql().close();
		getCacheHelper().close();
	}

	/**
	 * Reads the reminder settings that ActivityManageRemind saves in "cm_remind_setting" and hands
	 * them to JPush: whether push notices are shown, and their sound and vibration.
	 */
	public void setJpushNotificationSetting() {
		SharedPreferences sp = getSharedPreferences("cm_remind_setting",
				Context.MODE_PRIVATE);
		// Missing keys default to true, so a fresh install shows notices with both sound and
		// vibration.
		boolean isRemindNew = sp.getBoolean(StaticInApp.REMIND_NEW_MSG, true);
		boolean isRemindNotification = sp.getBoolean(
				StaticInApp.REMIND_NOTIFICATION, true);
		// Notices are shown only when both the new-message switch and the notification switch are
		// on.
		boolean showNotice = isRemindNew && isRemindNotification;
		// With sound on and vibration off this ends as DEFAULT_SOUND alone; with both off it stays
		// 0.
		int noticeDefaults = 0;
		if (sp.getBoolean(StaticInApp.REMIND_VOICE, true)) {
			noticeDefaults |= Notification.DEFAULT_SOUND;
		}
		if (sp.getBoolean(StaticInApp.REMIND_VIBRATE, true)) {
			noticeDefaults |= Notification.DEFAULT_VIBRATE;
		}
		if (showNotice) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
		// The builder is set even when push is stopped, so the sound and vibration choice is
		// already in place once push is resumed.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.notificationDefaults = noticeDefaults;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	/**
	 * Logs out here (the chat server has signed this account out) and opens the login screen.
	 */
	public void reLogin() {
		// The stored user is cleared, then the user in memory, so the table and getMy() agree that
		// nobody is logged in.
		getUserSql().clear();
		setMy(null);
		Bundle data = new Bundle();
		data.putBoolean("status", true);
		Intent intent = new Intent(this, ActivityLogin.class);
		intent.putExtras(data);
		// NEW_TASK is needed because the start comes from the application context, not an
		// activity. CLEAR_TASK removes the old screens so Back cannot return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Finishes every open screen and closes the databases.
	 */
	public void exitApp() {
		// Loops over a copy so that onActivityDestroyed removing entries from activities cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Only the user and cache databases are closed here.
		closeDb();
	}
}
