/*
 * Routes JPush broadcasts by action. The registration action does nothing and the plain message
 * action only logs, while a received notification goes to receivingNotification. An opened
 * notification starts a screen chosen from the push payload: the EXTRA_EXTRA string is parsed as
 * JSON and its "type" field picks the activity and extras. Any other action is logged.
 */
package com.sydatro.cangmin.sociax.android.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.sydatro.cangmin.sociax.android.ActivityCommon;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.user.ActivityUserCollect;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboList;
import com.sydatro.cangmin.sociax.unit.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushBroadcastReceiver extends BroadcastReceiver {
	String TAG = "JPUSHRECEIVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			CMLog.v("wztest jpushreceive  ACTION_MESSAGE_RECEIVED");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			CMLog.v("wztest jpushreceive  ACTION_NOTIFICATION_RECEIVED");
			receivingNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Any failure from here on, such as a payload that is not JSON or has no "type" key,
			// is caught and printed, so no activity is started.
			String result =bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				String type = new JSONObject(result).getString("type");
				Intent it;
				if ("sys_notify".equals(type)) {
					it = new Intent(context, ActivityCommon.class);
					it.putExtra("title", "系统通知");
					// FLAG_ACTIVITY_NEW_TASK is set on every branch because the context a
					// broadcast receiver gets is not an activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if("atme".equals(type)){
					it = new Intent(context, ActivityWeiboList.class);
					it.putExtra("title", "@我的");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else if("comment".equals(type)){
					it = new Intent(context, ActivityUserCollect.class);
					// The "comment" and "digg" pushes open the same activity and differ only in
					// the type extra passed.
					it.putExtra("type", StaticInApp.COMMENT_MY);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if("digg".equals(type)){
					it = new Intent(context, ActivityUserCollect.class);
					it.putExtra("type", StaticInApp.DIGG_MY);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}  else if("new_message".equals(type)) {
					it = new Intent(context, ActivityHome.class);
					it.putExtra("from", "notify");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else {
					it = new Intent(context, ActivityHome.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(it);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		} else {
			CMLog.d(TAG, "unhandler intent" + intent.getAction());
		}
	}

	// 接收通知
	private void receivingNotification(Context context, Bundle bundle) {
		
		NotificationManager myNotiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String mTitle = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
	}

}
