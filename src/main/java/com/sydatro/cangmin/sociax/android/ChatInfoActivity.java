/*
 * Shows one private-message conversation and lets the user reply, splitting work between the main
 * thread and a background Worker looper. onCreate builds the worker and its ActivityHandler, whose
 * constructor creates a UiHandler on the main thread. The list adapter then loads the conversation
 * whose id comes from the "messageId" extra. Sending posts what=196 to the worker, which calls
 * ApiMessage.reply and answers the UI handler with SUCCESS or FAIL. While resumed, a Timer posts
 * what=4 every 3 seconds; the worker waits 2 seconds, then asks the UI handler to reload the
 * footer. onPause cancels the timer and onDestroy quits the worker looper.
 */
package com.sydatro.cangmin.sociax.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.MessageDetailAdapter;
import com.sydatro.cangmin.sociax.api.ApiMessage;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.component.MessageDetail;
import com.sydatro.cangmin.sociax.concurrent.Worker;
import com.sydatro.cangmin.sociax.modle.Message;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 私信对话界面
 */
public class ChatInfoActivity extends ThinksnsAbscractActivity {

	private static final String TAG = "ChatInfoActivity";
	/**
	 * Static, so the adapter, list view and worker handler are shared by every instance of this
	 * activity and replaced by each onCreate.
	 */
	private static MessageDetailAdapter adapter;
	private static MessageDetail list;

	private boolean isRefrensh;

	private Button sendButton;
	private EditText textChatContext;
	private LinearLayout chatUtilLayout;

	private Worker thread;
	private final static int SUCCESS = 1;
	private final static int FAIL = 2;
	private static ActivityHandler sednHandler;
	private UiHandler uiHandler;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thinksns app = (Thinksns) getApplicationContext();
		thread = new Worker(app, "Publish data");
		// The worker must exist before this line, because ActivityHandler's field initializers
		// read thread.getApp().
		sednHandler=new ActivityHandler(thread.getLooper(),this);

		initView();

		sendButton.setOnClickListener(new btnSendOnclickListener());

		ListData<SociaxItem> data = new ListData<SociaxItem>();
		Message msg = new Message();
		msg.setListId(getIntentData().getInt("messageId"));
		adapter = new MessageDetailAdapter(this,msg,data);
		adapter.isHideFootToast=true;

		list.setAdapter(adapter, System.currentTimeMillis(), this);
		adapter.loadInitData();
		int position = 0;
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			position = temp.getInt("position");
		}
		// Scrolls to the "position" extra, or 0 when there are no extras, with that row placed 20
		// pixels below the top.
		list.setSelectionFromTop(position, 20);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRefrensh = true;
		startMessageTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRefrensh = false;
		stopMessageTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.getLooper().quit();
	}

	/* 初始化控件 */
	private void initView() {
		list = (MessageDetail) findViewById(R.id.chat_info_list);
		sendButton = (Button) findViewById(R.id.btn_send_chat);
		textChatContext = (EditText) findViewById(R.id.text_chat_context);
		chatUtilLayout = (LinearLayout) findViewById(R.id.chat_info_util);
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.chat_title);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_info;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return list;
	}

	@Override
	public int getRightRes() {
		return R.drawable.menu_setting_img;
	}

	@Override
	public void refreshHeader() {
		// Normal transcript mode only follows new data when the list is already at the bottom, so
		// loading older messages at the header does not jump the view.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		adapter.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		// When the adapter reports new footer data, the list switches to always-scroll so it jumps
		// to the newest message; the flag is cleared so the switch happens once per report.
		if (adapter.hasRefreshFootData) {
			list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			adapter.hasRefreshFootData = false;
		}
		adapter.doRefreshFooter();
	}

	/**
	 * Ignores last_id and leaves transcript mode as it is; it only reloads the footer.
	 */
	public void refreshFooter(String last_id) {
		adapter.doRefreshFooter();
	}

	private void startMessageTimer() {
		// A fresh Timer is needed on every resume because a cancelled java.util.Timer cannot
		// schedule further tasks.
		timer = new Timer();
		// First tick 1 second after resume, then every 3 seconds; with the worker's 2-second wait,
		// the first UI refresh lands about 3 seconds after resume.
		timer.schedule(new RemindTask(), 1000, 3 * 1000);
	}

	private void stopMessageTimer() {
		timer.cancel();
	}

	class RemindTask extends TimerTask {
		@Override
		public void run() {
			// 4: 拉取新消息
			android.os.Message msg = sednHandler.obtainMessage(4);
			sednHandler.sendMessage(msg);
			CMLog.d("Sociax", "chatinfoactivity ======> loop get message ");
		}
	}

	/* 接收消息后由UI主线程完成对UI的操作 */
	private final class UiHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// SUCCESS clears the input and reloads the footer so the sent reply appears; case
				// 4 only reloads.
				textChatContext.setText("");
				refreshFooter();
				list.invalidate();
				CMLog.d("ChatInfoActivity", msg.what + " ui handle ... ");
				break;
			case 4:
				refreshFooter();
				list.invalidate();
				break;
			case FAIL:
				Toast.makeText(ChatInfoActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/* 处理消息接收线程 */
	private final class ActivityHandler extends Handler {
		private Context context = null;
		Thinksns app = thread.getApp();
		ApiMessage apiMessage = app.getMessages();

		public ActivityHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
			uiHandler=new UiHandler();
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// 196: 发送回复
				case 196:
					Message replyMessage = new Message();
					replyMessage.setListId(getIntentData().getInt("messageId"));
					// The text is read from the EditText when the worker handles the message, not
					// when the button was pressed.
					replyMessage.setContent(textChatContext.getText().toString());
					CMLog.d("ChatInfoActivity", msg.what + "");

					if (apiMessage.reply(replyMessage)) {
						android.os.Message msgCallBack = uiHandler
								.obtainMessage(SUCCESS);
						uiHandler.sendMessage(msgCallBack);
						CMLog.d("ChatInfoActivity", "发送成功。。。 ");
					} else {
						android.os.Message msgCallBack = uiHandler
								.obtainMessage(FAIL);
						uiHandler.sendMessage(msgCallBack);
						CMLog.d("ChatInfoActivity", "发送失败 。。。 ");
					}

					break;
				case 4:
					CMLog.d("Sociax", "chatinfoactivity ====》 receive get message order ...");
					// This blocks the worker looper, so a send queued behind a poll waits up to 2
					// seconds.
					Thread.sleep(2000);
					android.os.Message msgCallBack = uiHandler.obtainMessage(4);
					uiHandler.sendMessage(msgCallBack);
					break;
				}
			} catch (Exception e) {
				CMLog.d(TAG, "handle message " + msg.what + " failed: " + e);
				// Only a failed send is reported to the user; a failed poll is just logged.
				if (msg.what == 196) {
					uiHandler.sendMessage(uiHandler.obtainMessage(FAIL));
				}
			}
		}
	}

	private class btnSendOnclickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(android.view.View v) {
			// Sends only text that is non-empty after trimming; for example "   " trims to length
			// 0 and shows the "请输入内容" toast instead.
			if (textChatContext.getText() != null&& !textChatContext.getText().toString().equals("")&&textChatContext.getText().toString().trim().length()>0) {
				android.os.Message msg = sednHandler
						.obtainMessage(196);
				sednHandler.sendMessage(msg);
				CMLog.d("ChatInfoActivity", "send chat message ...  "+textChatContext.getText().toString());
			} else {
				Toast.makeText(ChatInfoActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
