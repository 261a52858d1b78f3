/*
 * Sends like and favourite toggles for weiba posts and weibo statuses on worker threads, then
 * reports the outcome to listener through UIHandler. Each public method builds a Message whose
 * what code picks the handler branch. Post actions use 160 with the raw reply in obj, and weibo
 * likes use 179 or 192 with the API's integer result in arg1. Weibo favourites use 212 with a
 * ModelBackMessage in obj. handlerUI is created in initUiHandler and must exist before any of
 * these methods run, because every worker thread posts to it.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.unit.CMToast;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionChangeSociaxItemStatus extends FunctionSoicax {

	public FunctionChangeSociaxItemStatus(Context context) {
		super(context);
	}

	@Override
	protected void initUiHandler() {
		handlerUI = new UIHandler();
	}

	public void changePostFavourite(final int post_id, final int weiba_id,
			final int post_uid, final String preStatus) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is sent even when the API call throws, leaving obj null so the
				// handler takes its error path.
				Message msg = new Message();
				msg.what = 160;
				try {
					msg.obj = app.getWeibaApi().getChangePostFavourite(post_id,
							weiba_id, post_uid, preStatus);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				handlerUI.sendMessage(msg);
			}

		}).start();
	}

	@Override
	protected void initActivtyHandler() {
	}

	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 160:
				JSONObject obj;
				try {
					// obj is turned into a string and parsed again, so a JSONObject or a JSON
					// string reply both work; a null obj throws here and lands in the catch.
					obj = new JSONObject(msg.obj.toString());
					if (obj.getString("status").equals("1")) {
						listener.onTaskSuccess();
					}else {
						listener.onTaskError();
					}
					if(!obj.has("info") && obj.has("msg")){
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onTaskError();
					CMToast.showToast(context, "操作失败");
				}
				break;
			case 179:
				if(listener!=null){
					// A new Message has arg1 0, so a failed API call falls through to onTaskError;
					// only a result of exactly 1 counts as success.
					if(msg.arg1 == 1){
						listener.onTaskSuccess();
					}else{
						listener.onTaskError();
					}					
				}
				break;
			case 192:
				if(listener!=null){
					if(msg.arg1 == 1){
						listener.onTaskSuccess();
					}else{
						listener.onTaskError();
					}					
				}
				break;
			case 212:
				if(listener!=null){
					if(msg.obj!=null){
						ModelBackMessage md = (ModelBackMessage) msg.obj;
						if(md.getStatus()==1){
							listener.onTaskSuccess();
						}else{
							listener.onTaskError();
						}
					}else{
						listener.onTaskError();
					}
				}
				break;
			}
		}
	}

	public void changePostDigg(final int post_id, final int weiba_id,
			final int post_uid, final String preStatus) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Shares code 160 with changePostFavourite, so both replies go through the same
				// status check.
				msg.what = 160;
				try {
					msg.obj = app.getWeibaApi().getChangePostDigg(post_id,
							weiba_id, post_uid, preStatus);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				handlerUI.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 微博点赞 / 取消点赞
	 */
	public  void changeWeiboDigg(final int weiboId,final int  prestatus) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 179;
				try {
					// prestatus 1 means the weibo is already liked, so the like is removed; any
					// other value adds one.
					if(prestatus == 1){
						msg.arg1 = app.getStatuses().delDigg(weiboId);
					}else{
						msg.arg1 = app.getStatuses().addDig(weiboId);
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				handlerUI.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 微博收藏 / 取消收藏
	 *
	 */
	public void changeWeiboFavourite(final int weiboId,final int preStatus)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 212;
				try {
					// Only the id is set on this fresh model before it is passed to the favourite
					// call.
					ModelWeibo md = new ModelWeibo();
					md.setWeiboId(weiboId);
					if(preStatus == 1){
						msg.obj = app.getStatuses().unFavWeibo(md);
					}else{
						msg.obj = app.getStatuses().favWeibo(md);
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				handlerUI.sendMessage(msg);
			}

		}).start();
	}
	/**
	 * 微博点赞
	 * 
	 */
	public  void addWeiboDigg(final int weiboId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Code 192 follows the same arg1 rule as 179 but only ever adds a like.
				msg.what = 192;
				try {
					msg.arg1 = app.getStatuses().addDig(weiboId);
				} catch (ApiException e) {
					e.printStackTrace();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				handlerUI.sendMessage(msg);
			}

		}).start();
	}
	
}
