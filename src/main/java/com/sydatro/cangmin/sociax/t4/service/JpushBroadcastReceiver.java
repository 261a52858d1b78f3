/*
 * Handles JPush broadcasts and routes a tapped notification to a screen. Registration,
 * custom-message and notification-received actions are ignored. For a tapped notification, the
 * "type" field of its JSON extra picks the target activity and its extras, and unknown types fall
 * back to the home activity. Any other action is only logged.
 */
package com.sydatro.cangmin.sociax.t4.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.sydatro.cangmin.sociax.t4.android.ActivityHome;
import com.sydatro.cangmin.sociax.t4.android.chat.ActivityCommon;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityUserCollect;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityWeiboList;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushBroadcastReceiver extends BroadcastReceiver {
	String TAG = "JPUSHRECEIVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册成功，无需处理

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息，无需处理

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 收到通知，无需处理

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent it;
			// If this string is not valid JSON or has no "type" field, the handlers below catch
			// the failure and no activity is started.
			String result = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String type = jsonObject.getString("type");
				if ("sys_notify".equals(type)) {
					it = new Intent(context, ActivityCommon.class);
					it.putExtra("title", "系统通知");
					// FLAG_ACTIVITY_NEW_TASK is set on every branch because startActivity is
					// called with a receiver's Context, not an Activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if ("atme".equals(type)) {// 前往@我的页面
					it = new Intent(context, ActivityWeiboList.class);
					it.putExtra("title", "@我的");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if ("comment".equals(type)) {// 前往评论我的页面
					it = new Intent(context, ActivityUserCollect.class);
					// The comment and digg branches open the same ActivityUserCollect and differ
					// only in this "type" extra: 219 here, 220 below.
					it.putExtra("type", 219);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if ("digg".equals(type)) {// 前往赞过我的页面
					it = new Intent(context, ActivityUserCollect.class);
					it.putExtra("type", 220);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if ("new_message".equals(type)) {//新消息通知，前往消息列表
					it = new Intent(context, ActivityHome.class);
					// The "from" extra tells the home activity it was opened from a notification.
					it.putExtra("from", "notify");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					it = new Intent(context, ActivityHome.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(it);
			} catch (JSONException e) {
				// Failures are only printed, so the tap opens nothing.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CMLog.d(TAG, "unhandler intent" + intent.getAction());
		}
	}

}
