/*
 * Toggles whether the current user follows a person shown in a list row, and updates that row once
 * the server confirms. Each constructor reads the row's model from its adapter, using the position
 * stored in the clicked view's R.id.tag_position tag. The matching change method then calls
 * changeFollowing on a worker thread, sending 0 or 1 according to the model's present state. The
 * JSON reply is posted to ListHandler under a code specific to that method. There a status of "1"
 * flips the model's flag and refreshes the adapter, while addFollowByUid reports to listener
 * instead.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterInstRecommend;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.model.ModelCateRecommend;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.special.AdapterSpecialTopic;
import com.sydatro.cangmin.sociax.android.special.ModelSpecialTopic;
import com.sydatro.cangmin.sociax.unit.CMToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FunctionChangeFollow extends FunctionSoicax {

	/**
	 * Search-user row model; set only by the AdapterSociaxList constructor and read by
	 * changeListFollow and handler case 112.
	 */
	ModelSearchUser follow;
	ListHandler handlerList ;
	AdapterSociaxList adapter;
	View view;
	
	
	/**
	 * Feed row model whose islovefollowing flag is read and flipped by changeLoveFollow,
	 * changeSelect and case 190.
	 */
	ModelWeibo mdlweibofollow;
	BaseAdapter goodfeedadapter;
	private AdapterInstRecommend adapterInstRec;
	private ModelCateRecommend mdlCR;
	AdapterSpecialTopic mAdpterSpecialTopic;
	ModelSpecialTopic modelSpecialTopic;

	public FunctionChangeFollow(Context context) {
		super(context);
		// A Handler binds to the Looper of the thread that runs the constructor, so replies posted
		// from worker threads are handled on that thread.
		handlerList = new ListHandler();
	}

	public FunctionChangeFollow(Context context, AdapterSociaxList adapter,
			View view	) {
		super(context);
		this.view = view;
		this.adapter = adapter;
		// The clicked view must carry its Integer row position under R.id.tag_position, and the
		// adapter item there must be a ModelSearchUser or the cast throws.
		this.follow = (ModelSearchUser) adapter
				.getItem((Integer) view.getTag(R.id.tag_position));
		handlerList = new ListHandler();
	}
	@Override
	protected void initUiHandler() {
	}


	@Override
	protected void initActivtyHandler() {
		
	}

	/**
	 * 切换搜索用户的关注状态
	 */
	public void changeListFollow(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 112;
					// Following "1" sends 0 to unfollow; "0" or any other string sends 1, and the
					// returned JSON becomes msg.obj.
					msg.obj = thread
							.getApp()
							.getUsers()
							.changeFollowing(
									follow.getUid(),
									(follow.getFollowing().equals("1")?0:1));
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	public FunctionChangeFollow(Context context, BaseAdapter goodfeedadapter,
			View view) {
		super(context);
		this.view = view;
		this.goodfeedadapter = goodfeedadapter;
		mdlweibofollow = (ModelWeibo) goodfeedadapter
				.getItem((Integer) view.getTag(R.id.tag_position));
		handlerList = new ListHandler();
	}
	/***
	 * 切换微博作者的关注状态
	 */
	public void changeLoveFollow() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 190;
					// islovefollowing true sends 0 to unfollow, and false sends 1.
					msg.obj = thread
							.getApp()
							.getUsers()
							.changeFollowing(
									mdlweibofollow.getUid(),
									(mdlweibofollow.islovefollowing?0:1));
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 仅在本地切换关注状态并刷新列表
	 */
	public void changeSelect(){
		// Flips the flag with no server call; case 190 flips the same flag on success, so using
		// both for one action returns it to where it started.
		mdlweibofollow.setIslovefollowing(!mdlweibofollow.islovefollowing);
		goodfeedadapter.notifyDataSetChanged();
	}
	
	/**
	 * 推荐用户
	 * @param context
	 * @param adapterInstRec
	 * @param view
	 */
	public FunctionChangeFollow(Context context, AdapterInstRecommend adapterInstRec,
			View view) {
		super(context);
		this.view = view;
		this.adapterInstRec = adapterInstRec;
		this.mdlCR = (ModelCateRecommend) adapterInstRec.getItem((Integer) view.getTag(R.id.tag_position));
		handlerList = new ListHandler();
	}
	/***
	 * 切换推荐用户的关注状态
	 */
	public void changeListRecommend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 250;
					// The uid is stored as a String and parsed here, and a non-numeric uid throws
					// before the request is made; followStatus 1 sends 0, and any other value
					// sends 1.
					msg.obj = thread
							.getApp()
							.getUsers()
							.changeFollowing(
									Integer.parseInt(mdlCR.getUid()),(mdlCR.getFollowStatus()==1?0:1));
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
/***
 * 关注指定用户
 */
	public void addFollowByUid(final int uid)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					Message msg = new Message();
					// Always asks to follow (1), and the result goes to listener rather than a
					// toast.
					msg.what = 251;
					msg.obj = thread
							.getApp()
							.getUsers()
							.changeFollowing(
									uid,
									1);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	
	
	/***
	 * 专题_关注
	 * @param context
	 * @param adpterSpecialTopic
	 * @param view
	 */
	public FunctionChangeFollow(Context context, AdapterSpecialTopic adpterSpecialTopic,
			View view) {
		super(context);
		this.view = view;
		this.mAdpterSpecialTopic = adpterSpecialTopic;
		this.modelSpecialTopic= (ModelSpecialTopic)mAdpterSpecialTopic
				.getItem((Integer) view.getTag(R.id.tag_position));
		handlerList = new ListHandler();
	}
	/***
	 * 专题关注
	 */
	public void changeSpecialFollow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 255;
					msg.obj = thread
							.getApp()
							.getUsers()
							.changeFollowing(
									modelSpecialTopic.getModelUser().getUid(),
									(modelSpecialTopic.getModelUser().getFollowing().equals("1")?0:1));
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Each case casts obj to JSONObject and changes the model only when status is "1", so a
	 * refused request leaves the row as it was.
	 */
	public class ListHandler extends Handler {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			JSONObject jsonTemp;
			switch (message.what) {
			case 112:
				if (message.obj == null) {
					CMToast.showToast(context.getApplicationContext(),
							"操作失败");
					break;
				}
				jsonTemp = (JSONObject) message.obj;
				try {
					// Flips from the model's current value rather than from what was sent: "1"
					// becomes "0", and anything else becomes "1".
					if (jsonTemp.getString("status").equals("1")) {
						follow.setFollowing((follow.getFollowing().equals("1")?"0":"1"));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The toast shows whether or not status was "1", and a reply without msg falls
				// back to the generic failure text.
				try {
					CMToast.showToast(context, jsonTemp.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					CMToast.showToast(context, "操作失败");
				}
				break;
			case 190:
				if (message.obj == null) {
					CMToast.showToast(context,
							"操作失败");
					break;
				}
				jsonTemp = (JSONObject) message.obj;
				try {
					if (jsonTemp.getString("status").equals("1")) {
						mdlweibofollow.setIslovefollowing(!mdlweibofollow.islovefollowing);
						goodfeedadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					CMToast.showToast(context, jsonTemp.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					CMToast.showToast(context, "操作失败");
				}
				break;
			case 255:
				if (message.obj == null) {
					CMToast.showToast(context.getApplicationContext(),
							"操作失败");
					break;
				}
				jsonTemp = (JSONObject) message.obj;
				try {
					if (jsonTemp.getString("status").equals("1")) { 
						modelSpecialTopic.getModelUser()
						.setFollowing((modelSpecialTopic.getModelUser().getFollowing().equals("1")?"0":"1"));
						mAdpterSpecialTopic.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					CMToast.showToast(context, jsonTemp.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					CMToast.showToast(context, "操作失败");
				}
				break;
			case 250:
				// Unlike the cases above, a null reply here is ignored silently, with no toast.
				if (message.obj != null) {
					JSONObject obj = (JSONObject) message.obj;
					try {
						if (obj.getString("status").equals("1")){
							mdlCR.setFollowStatus(mdlCR.getFollowStatus()==1?0:1);
							adapterInstRec.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 251:
				if (message.obj != null) {
					JSONObject obj = (JSONObject) message.obj;
					try {
						if (obj.getString("status").equals("1")){
							// A status other than "1" calls neither callback; only a JSON read
							// error calls onTaskError.
							if(listener!=null){
								listener.onTaskSuccess();
							}
						}
					} catch (JSONException e) {
						if(listener!=null){
							listener.onTaskError();
						}
						e.printStackTrace();
					}
				}
				break;
				
				
				
			}
		}
	}

}
