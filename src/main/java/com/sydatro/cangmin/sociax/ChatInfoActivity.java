/*
 * Runs a private-message conversation with one user: it shows the thread, sends text messages and
 * polls for new ones while the screen is visible. Network work runs on a Worker thread through
 * ActivityHandler. Its results are posted to UiHandler on the main thread, which updates the list
 * and the input box. If the intent carries no positive listId, the conversation ID is first looked
 * up by uid. The first send to a user who still has no conversation creates one, and later sends
 * are replies to it. While the activity is resumed, a Timer posts message 4 every three seconds,
 * which waits on the worker and then refreshes the list footer.
 */
package com.sydatro.cangmin.sociax;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sydatro.cangmin.sociax.adapter.MessageDetailAdapter;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.MessageDetail;
import com.sydatro.cangmin.sociax.unit.Worker;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.db.ChatMsgSqlhelper;
import com.sydatro.cangmin.sociax.t4.android.video.ToastUtils;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ChatInfoActivity extends ThinksnsAbscractActivity {

	private static final String TAG = "ChatInfoActivity";

	/**
	 * Message code for the list-ID lookup result. The other worker codes are inline numbers: 196
	 * replies, 197 creates a conversation, and 4 polls.
	 */
	private final int GET_MESSAGE_LIST = 100;

	/**
	 * Request codes for onActivityResult; only CAMERA is handled there.
	 */
	private static final int CAMERA = 0;

	private static final int ALBUM = 1;

	/** 对话标题 */
	private String mTitle;



	private ImageView ivFace; // 表情

	/**
	 * Conversation ID; any value of 0 or less means there is no conversation yet. It decides
	 * whether a send uses 196 (reply) or 197 (create).
	 */
	private int listId; // 某条私信列表ID
	private MessageDetail list;
	private String uname;
	private int uid;
	private TextView tvTitle;
	private ActivityHandler sendHandler;
	private Button sendButton;
	private EditText etContent;
	private boolean hasImage = false;
	private LinearLayout chatUtilLayout;
	private Api.Message apiMessage;
	ChatMsgSqlhelper chatMsgSqlhelper;
	private Timer timer;
	private boolean isRefrensh;
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	private MessageDetailAdapter adapter;

	private Worker thread;

	private ImageListener imageListener;

	/**
	 * Blocks a second send while one is in flight. It is set on click and cleared when UiHandler
	 * handles SUCCESS or FAIL.
	 */
	private boolean hasSend = false;

	private String imagePath = "";

	/**
	 * Last text handed to the worker. It is restored into the input box on FAIL so the user can
	 * retry.
	 */
	private String tmpBuf;
	private UiHandler uiHandler;
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	/** 表情选择 */
	private ListFaceView tFaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);

		Thinksns app = (Thinksns) getApplication();
		thread = new Worker(app, "Publish data");
		// ActivityHandler runs on the Worker's looper, off the main thread. Its constructor
		// creates uiHandler here in onCreate, so uiHandler is bound to the main looper.
		sendHandler = new ActivityHandler(thread.getLooper(), this);

		apiMessage = new Api.Message();

		// 确认标题
		Intent intent = this.getIntent();
		uname = intent.getStringExtra("chat_name");
		// Both ID extras default to -1 when absent.
		uid = intent.getIntExtra("to_uid", -1);
		listId = intent.getIntExtra("listId", -1);

		mTitle = "和“" + uname + "”的对话";

		initView();

		tvTitle.setText(mTitle);
		// With a known ID the thread is shown at once. Otherwise a background thread asks the
		// server for the ID and posts it as GET_MESSAGE_LIST with arg1 = 1, and the click
		// listeners are attached only when that message is handled.
		if (listId > 0) {
			showMessageList();
			setOnClickListener();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = sendHandler.obtainMessage();

					try {
						msg.what = GET_MESSAGE_LIST;
						msg.arg1 = 1;
						msg.obj = apiMessage.getListId(uid);
					} catch (ApiException e) {
						e.printStackTrace();
						// On failure obj is -1, so the handler skips showing the list but still
						// attaches the listeners.
						msg.obj = -1;
					}
					msg.sendToTarget();
				}
			}).start();
		}

		// setOnClickListener later sets a new listener on this same view, which replaces this one.
		findViewById(R.id.grid_left_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
						// 隐藏软键盘
						SociaxUIUtils.hideSoftKeyboard(
								getApplicationContext(), etContent);
						Anim.exit(ChatInfoActivity.this);
					}
				});

		chatMsgSqlhelper = app.getChatMsgSql();
		Bundle temp = getIntent().getExtras();
		if (temp != null) {
			temp.getInt("position");
		}
	}

	private void showMessageList() {

		// The adapter is built once, from an empty ListData tied to listId. Later calls only
		// reload the initial data and scroll to the newest item.
		if (adapter == null) {
			ListData<SociaxItem> data = new ListData<SociaxItem>();
			com.sydatro.cangmin.sociax.modle.Message msg = new com.sydatro.cangmin.sociax.modle.Message();
			msg.setListId(listId);
			adapter = new MessageDetailAdapter(ChatInfoActivity.this, msg, data);
			adapter.isHideFootToast = true; // 设置尾部没有显示toast
			list.setAdapter(adapter, System.currentTimeMillis(),
					ChatInfoActivity.this);
		}
		adapter.loadInitData();
		list.setSelection(adapter.getCount() - 1);
	}

	private void setOnClickListener() {

		findViewById(R.id.grid_left_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 隐藏软键盘
						SociaxUIUtils.hideSoftKeyboard(
								getApplicationContext(), etContent);
						finish();
						Anim.exit(ChatInfoActivity.this);
					}
				});
		etContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果表情显示则隐藏
				if (tFaceView.getVisibility() == View.VISIBLE) {
					tFaceView.setVisibility(View.GONE);
					ivFace.setImageResource(R.drawable.face_bar);
					// 显示软键盘
					SociaxUIUtils.showSoftKeyborad(ChatInfoActivity.this,
							etContent);
				}
			}
		});
		sendButton.setOnClickListener(new btnSendOnclickListener());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SociaxUIUtils.hideSoftKeyboard(ChatInfoActivity.this,
						etContent);
			}
		});

		ivFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles between the face picker and the soft keyboard so only one covers the
				// input at a time, and swaps the button icon to match.
				if (tFaceView.getVisibility() == View.GONE) {
					SociaxUIUtils.hideSoftKeyboard(ChatInfoActivity.this,
							etContent);
					tFaceView.setVisibility(View.VISIBLE);
					ivFace.setImageResource(R.drawable.key_bar);
				} else if (tFaceView.getVisibility() == View.VISIBLE) {
					tFaceView.setVisibility(View.GONE);
					ivFace.setImageResource(R.drawable.face_bar);
					SociaxUIUtils
							.showSoftKeyborad(ChatInfoActivity.this, etContent);
				}
			}
		});

		etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tFaceView.getVisibility() == View.VISIBLE) {
					tFaceView.setVisibility(View.GONE);
					ivFace.setImageResource(R.drawable.face_bar);
					SociaxUIUtils
							.showSoftKeyborad(ChatInfoActivity.this, etContent);
				}
			}
		});
	}

	/*
	 * @see
	 * com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity#getLeftListener
	 * ()
	 */
	@Override
	public android.view.View.OnClickListener getLeftListener() {
		// 隐藏软键盘
		SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), etContent);
		return super.getLeftListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push stays stopped while the conversation is in front and is resumed in onPause. During
		// that time the timer poll is what refreshes the list.
		JPushInterface.stopPush(this);
		this.isRefrensh = true;
		startMessageTimer();

	}

	@Override
	protected void onPause() {

		super.onPause();
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		this.isRefrensh = false;
		// onResume creates a new Timer each time, so cancelling here keeps at most one polling
		// schedule running.
		stopMessageTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the worker's looper ends its thread, and any messages still queued are dropped.
		thread.getLooper().quit();
	}

	private void initView() {

		tvTitle = (TextView) findViewById(R.id.grid_title_name);
		list = (MessageDetail) findViewById(R.id.chat_info_list);
		sendButton = (Button) findViewById(R.id.btn_send_chat);
		etContent = (EditText) findViewById(R.id.text_chat_context);
		chatUtilLayout = (LinearLayout) findViewById(R.id.chat_info_util);
		ivFace = (ImageView) findViewById(R.id.face);
		tFaceView = (ListFaceView) findViewById(R.id.face_view);
		tFaceView.setFaceAdapter(mFaceAdapter);
		if (imageListener == null) {
			imageListener = new ImageListener();
		}

	}

	private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {

		@Override
		public void doAction(int faceIndex, String faceName) {
			// Inserts the face as a bracketed token at the cursor. Example: text "hi" with the
			// cursor at 2 and faceName "smile" builds "hi" + "[smile]" + "", and the cursor moves
			// to 2 + 7 = 9.
			EditText mContentEditText = etContent;
			int start = mContentEditText.getSelectionStart();
			int end = mContentEditText.getSelectionStart();
			String faceString = "[" + faceName + "]";
			String curContent = mContentEditText.getText().toString();

			SpannableStringBuilder spannableString = new SpannableStringBuilder();
			spannableString.append(curContent, 0, start);
			spannableString.append(faceString);
			spannableString.append(curContent, end, curContent.length());
			// The face rendering is applied to the builder before it is set. Setting it as
			// SPANNABLE keeps those spans.
			UnitSociax.showContentFaceView(ChatInfoActivity.this,
					spannableString);
			mContentEditText.setText(spannableString, TextView.BufferType.SPANNABLE);
			mContentEditText.setSelection((start + faceString.length()));
			CMLog.v("Tag", mContentEditText.getText().toString());
		}
	};

	@Override
	public String getTitleCenter() {
		return mTitle;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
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
		return 0;
	}

	@Override
	public android.view.View.OnClickListener getRightListener() {
		return null;
	}

	@Override
	public void refreshHeader() {
		// Normal transcript mode stops the list from jumping to the bottom while older messages
		// load at the top.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		if (adapter != null) {
			adapter.doRefreshHeader();
		}
	}

	@Override
	public void refreshFooter() {

		if (adapter != null) {
			// When the adapter reports new footer data, always-scroll mode pulls the view to the
			// newest message. The flag is then cleared, so this happens once per batch.
			if (adapter.hasRefreshFootData) {
				list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				adapter.hasRefreshFootData = false;
			}
			adapter.doRefreshFooter();
		}

	}

	private final class ActivityHandler extends Handler {

		private Context context = null;

		Thinksns app = thread.getApp();

		public ActivityHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
			uiHandler = new UiHandler();
		}

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try {

				switch (msg.what) {
				case GET_MESSAGE_LIST:

					if (msg.arg1 == 1) {
						// obj holds the Integer returned by getListId, or -1 if the call threw.
						listId = (Integer) msg.obj;
						if (listId > 0) {
							// Code 5 tells UiHandler to build and show the list on the main
							// thread.
							Message uiMsg = uiHandler.obtainMessage(5);
							uiHandler.sendMessage(uiMsg);
						}
						// The listeners are attached even when no ID was found. The user can then
						// send, and that send creates the conversation through 197.
						setOnClickListener();
					}

					break;

				case 196: {

					com.sydatro.cangmin.sociax.modle.Message replyMessage = new com.sydatro.cangmin.sociax.modle.Message();
					// A reply carries the current listId and the text from msg.obj. A true result
					// posts SUCCESS tagged with arg2 = 196; false posts FAIL.
					replyMessage.setListId(listId);
					replyMessage.setContent(msg.obj.toString());
					CMLog.d(TAG, "" + msg.what);
					if (apiMessage.reply(uid, replyMessage)) {
						Message uiMsg = uiHandler.obtainMessage(SUCCESS);
						uiMsg.arg2 = 196;
						uiHandler.sendMessage(uiMsg);
						CMLog.d(TAG, "发送成功。。。 ");
					} else {
						Message uiMsg = uiHandler.obtainMessage(FAIL);
						uiHandler.sendMessage(uiMsg);
						Toast.makeText(getApplicationContext(), "对方设置了隐私，发送失败",
								Toast.LENGTH_SHORT).show();
						CMLog.d(TAG, "发送失败 。。。 ");
					}

				}
					break;
				case 197:
					// This case reads the text from etContent, not from msg.obj. A positive
					// returned ID becomes listId and goes to UiHandler in arg1 with arg2 = 197, so
					// the new thread is shown.
					listId = apiMessage.create(uid, etContent.getText()
							.toString());
					if (listId > 0) {
						Message uiMsg = uiHandler.obtainMessage(SUCCESS);
						uiMsg.arg1 = listId;
						uiMsg.arg2 = 197;
						uiHandler.sendMessage(uiMsg);
						ToastUtils.showToast("发送成功");
						etContent.setText("");
					} else {
						uiHandler.sendMessage(uiHandler.obtainMessage(FAIL));
						ToastUtils.showToast("发送失败");
					}

					break;

				case 4:

					CMLog.d("Sociax", "chatinfoactivity ====》 receive get message order ...");
					// Sleeping here delays the refresh by two seconds on the worker without
					// blocking the UI. UiHandler then refreshes the footer.
					Thread.sleep(2000);
					Message uiMsg = uiHandler.obtainMessage(4);
					uiHandler.sendMessage(uiMsg);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// An exception during a reply, or during a create that left no ID, is reported as
				// FAIL. That restores the text and re-enables the button. A failed poll or lookup
				// is ignored.
				if (msg.what == 196 || (msg.what == 197 && listId <= 0)) {
					uiHandler.sendMessage(uiHandler.obtainMessage(FAIL));
				}
			}
		}
	}

	private class btnSendOnclickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(android.view.View v) {

			String content = etContent.getText().toString();

			// Only non-blank text is sent; for example, "  " trims to length 0 and is ignored.
			if (etContent.getText() != null && !content.equals("")
					&& content.trim().length() > 0) {
				// The button stays disabled until UiHandler handles a message. Every case there
				// ends by re-enabling it.
				sendButton.setEnabled(false); // 禁止重复发表

				if (!hasSend) {
					hasSend = true;
					Message msg;
					// The send type depends on whether a conversation ID already exists.
					if (listId > 0) {
						msg = sendHandler.obtainMessage(196);

					} else {
						msg = sendHandler.obtainMessage(197);
					}
					msg.obj = content;
					sendHandler.sendMessage(msg);
					tmpBuf = content;
					CMLog.d(TAG, "send chat message ...  " + content);
				}
			}
		}
	}

	/**
	 * 处理接收数据
	 * */
	private final class UiHandler extends Handler {

		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case SUCCESS:
				etContent.setText("");
				refreshFooter();
				list.invalidate();
				CMLog.d(TAG, message.what + " ui handle ... ");

				hasSend = false;
				// For a create, the new ID arrives in arg1, and the list is built now that a
				// conversation exists.
				if (message.arg2 == 197) {
					listId = message.arg1;
					showMessageList();
				}
				break;
			case FAIL:

				// Puts the unsent text back and moves the cursor to its end.
				etContent.setText(tmpBuf);
				if (tmpBuf != null) {
					etContent.setSelection(tmpBuf.length());
				}
				refreshFooter();
				list.invalidate();
				CMLog.d(TAG, message.what + " ui handle ... ");
				hasSend = false;

				break;
			case 4:
				refreshFooter();
				list.invalidate();

				break;
			case 5:
				showMessageList();
				break;
			default:
				break;
			}
			// Runs after every message type, including polls, so a poll can re-enable the button
			// while a send is still pending.
			sendButton.setEnabled(true);
		}
	}

	/**
	 * Runs on the Timer's own thread and only posts code 4 to the worker.
	 */
	class RemindTask extends TimerTask {

		public void run() {
			Message msg = sendHandler.obtainMessage(4);
			sendHandler.sendMessage(msg);
			CMLog.d("Sociax", "chatinfoactivity ======> loop get message ");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CAMERA results are processed, by compressing the file at ImageListener's path. Any
		// RESULT_OK sets hasSend, and until a UiHandler message clears it, send clicks post
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA: {

				try {
					Compress.compressPicToBitmap(new File(
							imageListener.getImagePath()));
				} catch (Exception e) {
					CMLog.e("ChatInfoActivity", "file saving..." + e.toString());
				}
				break;
			}

			}
			this.hasSend = true;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startMessageTimer() {
		timer = new Timer();
		// The first poll comes after one second, then one every three seconds.
		timer.schedule(new RemindTask(), 1000, 3000);
	}

	private void stopMessageTimer() {
		timer.cancel();
	}

	private void albumImage() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		startActivityForResult(Intent.createChooser(getImage, "选择照片"),
				ALBUM);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Handles a dialog choice. Choice 1 opens the system image picker with request code ALBUM,
	 * choice 0 does nothing, and any other choice dismisses the dialog.
	 */
	private class ImageListener implements DialogInterface.OnClickListener {
		private String imagePath = "";

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				break;
			case 1:
				albumImage();
				break;
			default:
				dialog.dismiss();
			}
		}

		private void albumImage() {
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/*");
			startActivityForResult(Intent.createChooser(getImage, "选择照片"),
					ALBUM);
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
