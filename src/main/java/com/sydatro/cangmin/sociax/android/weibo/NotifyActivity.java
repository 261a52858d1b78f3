/*
 * Lists system notifications and holds a two-handler pipeline for fetching them. SendHandle runs
 * on a Worker thread's looper, calls the notification API for a GET_SYS_NOTI_NUM message, and
 * passes the outcome to UIHandler, which shows it as a toast. onCreate builds the worker and
 * SendHandle before binding the list adapter. onDestroy drops pending messages and quits the
 * worker looper, so neither handler should be used afterwards.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.NotifyAdapter;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.component.SystemNotifyList;
import com.sydatro.cangmin.sociax.unit.Worker;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;

/**
 * 系统通知类
 *
 */
public class NotifyActivity extends ThinksnsAbscractActivity{
	private SystemNotifyList sysNotiList;
	private NotifyAdapter notifyAdapter;
	/**
	 * Background thread whose looper SendHandle runs on; it also supplies the app object used for
	 * API calls.
	 */
	private Worker thread;
	private SendHandle sendHandle;
	private Context context;
	/**
	 * 获取系统通知
	 */
	static final int GET_SYS_NOTI_NUM = 0x1;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Thinksns app = (Thinksns) getApplicationContext();
		this.thread  = new Worker(app,"task");
		context = this;
		// Bound to the worker's looper, so the API calls made in handleMessage run off the main
		// thread.
		sendHandle = new SendHandle(thread.getLooper(),context);
		
		ListData<SociaxItem> notifyData = new ListData<SociaxItem>();
		this.sysNotiList = (SystemNotifyList) findViewById(R.id.sys_notify_list);
		notifyAdapter = new  NotifyAdapter(this,notifyData);
		sysNotiList.setAdapter(notifyAdapter);
		
		notifyAdapter.loadInitData();
	}
	
	@Override
	protected void onDestroy() {
		// Queued fetch requests are removed first, then the worker looper is quit, so no API call
		// starts after the activity is destroyed.
		sendHandle.removeCallbacksAndMessages(null);
		thread.getLooper().quit();
		super.onDestroy();
	}
	
	private Api.NotifytionApi getApiNotify(){
		Thinksns app = thread.getApp();
		return app.getApiNotifytion();
	}
	
	@Override
	public ListenerOnTouchList getListView() {
		return sysNotiList;
	}

	@Override
	public int getRightRes() {
		return 0;
	}

	@Override
	public View.OnClickListener getLeftListener() {
		return super.getLeftListener();
	}

	@Override
	public View.OnClickListener getRightListener() {
		return null;
	}
	
	@Override
	public String getTitleCenter() {
		return getString(R.string.sys_notify);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.notify_main;
	}
	
	/**
	 * Created during field initialization; the no-argument Handler constructor binds it to the
	 * looper of the thread constructing the activity, normally the main thread, where Toast must
	 * run.
	 */
	UIHandler uiHandler = new UIHandler();
	class SendHandle extends Handler{
		public Context context;
		public SendHandle(Looper looper,Context context){
			super(looper);
			this.context = context; 
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is obtained before the switch, so an unknown what still produces a message
			// with the default what 0, and UIHandler toasts its failure text.
			Message message = uiHandler.obtainMessage();
			switch (msg.what) {
			case GET_SYS_NOTI_NUM:
				message.what = GET_SYS_NOTI_NUM;
				try {
					message.obj = getApiNotify().getSystemNotify(0);
					// arg1 records the outcome: 1 with the API result in obj, 0 with the exception
					// message in obj.
					message.arg1 = 1;					
				} catch (ApiException e) {
					message.arg1 = 0;
					message.obj = e.getMessage();
					e.printStackTrace();
				} 
				break;
				default:
					break;
			}
			uiHandler.sendMessage(message);
		}
	}
	
	class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String res = "操作失败";
			switch (msg.what) {
				case GET_SYS_NOTI_NUM:
					if(msg.arg1 == 1){
						// On success the toast shows a fixed string; the fetched data in msg.obj
						// is not read here.
						res = "添加成功";
					}else if(msg.arg1 == 0){
						res = msg.obj.toString();
					}
					break;
			default:
				break;
			}
			// context is the activity assigned in onCreate.
			Toast.makeText(context,  res, Toast.LENGTH_SHORT).show();
		}
	}
}
