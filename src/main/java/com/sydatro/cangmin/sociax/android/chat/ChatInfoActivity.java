/*
 * Shows a one-to-one chat screen for the peer whose name and uid come from the launching intent,
 * with a message list, text input with emoticon insertion, hold-to-record voice input, and picture
 * and location pickers. onCreate starts a background Worker whose looper drives ActivityHandler.
 * While the activity is resumed, a Timer posts message 4 to that handler every three seconds; it
 * waits two seconds and forwards 4 to UiHandler on the main thread, which refreshes the list
 * footer through the static adapter. Camera, gallery and map results come back through
 * onActivityResult, keyed by request code. Recording state in mMediaRecorder and mRecAudioFile is
 * shared by the speak button's touch phases and onDestroy.
 */
package com.sydatro.cangmin.sociax.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.MessageDetailAdapter;
import com.sydatro.cangmin.sociax.api.ApiMessage;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.component.MessageDetail;
import com.sydatro.cangmin.sociax.component.TSFaceView;
import com.sydatro.cangmin.sociax.concurrent.Worker;
import com.sydatro.cangmin.sociax.db.ThinksnsTableSqlHelper;
import com.sydatro.cangmin.sociax.listener.OnTouchListListener;
import com.sydatro.cangmin.sociax.modle.ListData;
import com.sydatro.cangmin.sociax.modle.Message;
import com.sydatro.cangmin.sociax.modle.SociaxItem;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.chat.ChatSocketClient;
import com.sydatro.cangmin.sociax.t4.android.map.ActivityBaiduMap;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.ImageUtil;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ChatInfoActivity extends ThinksnsAbscractActivity implements
		View.OnClickListener {

	private static final String TAG = "ChatInfoActivity";

	/**
	 * Static, so each new instance of this activity replaces the adapter and list seen through
	 * these fields, and code outside the instance can reach them.
	 */
	public static MessageDetailAdapter adapter;
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	
	private static final int ALBUM = 1;
	private final static int SUCCESS = 1;
	private final static int FAIL = 2;
	private boolean isRefrensh;
	private static final int CAMERA = 0;
	private static Worker thread;
	/**
	 * Bound to the Worker's looper, so its handleMessage runs off the main thread. It is rebuilt
	 * on every onCreate.
	 */
	private static ActivityHandler sednHandler = null;
	/**
	 * Built inside the ActivityHandler constructor, which runs on the main thread in onCreate, so
	 * it delivers UI updates on the main looper.
	 */
	private UiHandler uiHandler;
	public static MessageDetail list;
	/**
	 * Text put back into the input when UiHandler receives FAIL.
	 */
	private String tmpBuf;
	private Timer timer;
	private Button sendButton;
	private EditText textChatContext;
	private String mTitle;
	private LinearLayout chatUtilLayout;
	private TSFaceView tFaceView;
	private ListData<SociaxItem> data;

	private ImageView ivFace;
	private LinearLayout btn_press_to_speak;
	private LinearLayout mContainer;
	private MediaRecorder mMediaRecorder;
	/**
	 * Prefix for the temporary audio files created on each press of the speak button.
	 */
	private String strTempFile = "recaudio_";
	private File mRecAudioFile;
	private Button btn_set_mode_voice;
	private PowerManager.WakeLock wakeLock;
	private LinearLayout normalchat;
	private MyBroadcastReceiver receiver;
	private SQLiteOpenHelper msgSqlHelper;
	private final String mUname = Thinksns.getMy().getUserName();
	private final int mUid = Thinksns.getMy().getUid();  
	private String mToName = null;
	private int mToUid = 0;
	private boolean hasImage = false;
	private Handler mHandler = new Handler();
	private static final int REQUEST_CODE_CAMERA = 10001;
	private static final int REQUEST_CODE_LOCAL = 10002;
	private static final int REQUEST_CODE_MAP = 10003;
	private static final int REQUEST_CODE_SELECT_FILE = 10003;
	private String imagePath = "";
	private File cameraFile;
	private ChatSocketClient mChatSocketClient;
	private ImageView mCancelVoice;
	private ImageView mEnsurecancele;
	/**
	 * Inserts the chosen face as "[name]" at the cursor. Both i and j read the selection start, so
	 * no text is replaced. Example: source "ab", cursor 1, name "smile" gives "a[smile]b" with the
	 * cursor at 1 + 7 = 8. The builder is highlighted before it is set so the tag shows styled.
	 */
	private TSFaceView.FaceAdapter mFaceAdapter = new TSFaceView.FaceAdapter() {

		public void doAction(int paramInt, String paramString) {

			EditText localEditText = textChatContext;
			int i = localEditText.getSelectionStart();
			int j = localEditText.getSelectionStart();

			String tmp = "[" + paramString + "]";

			String source = localEditText.getText().toString();

			SpannableStringBuilder sp = new SpannableStringBuilder();
			sp.append(source, 0, i);
			sp.append(tmp);
			sp.append(source, j, source.length());

			SociaxUIUtils.highlightContent(ChatInfoActivity.this, sp);
			localEditText.setText(sp, TextView.BufferType.SPANNABLE);
			// 设置新光标所在的位置
			localEditText.setSelection(i + tmp.length());
			CMLog.v("Tag", localEditText.getText().toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing to_uid leaves mToUid at 0.
		mToName = this.getIntent().getStringExtra("to_name");
		mToUid = this.getIntent().getIntExtra("to_uid", 0);

		// 初始化数据库
		msgSqlHelper = new ThinksnsTableSqlHelper(this, "thinksns", null, 12);

		Thinksns app = (Thinksns) getApplicationContext();

		// Must run before the ActivityHandler is built, because its field initializers call
		// thread.getApp().
		thread = new Worker(app, "Publish data");
		sednHandler = new ActivityHandler(thread.getLooper(), this);

		// Title reads as a conversation with mToName; a missing extra shows the text "null".
		mTitle = "和“" + mToName + "”的对话";

		// initView must run before initListener, which attaches listeners to the views it looks
		// up.
		initTitle();
		initView();
		initListener();

		app.getChatMsgSql();

		// The list starts empty here, so size() is 0 and the else branch creates the adapter over
		// a fresh empty ListData; loadInitData then fills it.
		data = new ListData<SociaxItem>();
		Message message = new Message();
		message.setListId(0);
		CMLog.d(TAG, "data=" + data.size());
		if (data.size() > 0) {
			adapter = new MessageDetailAdapter(ChatInfoActivity.this, message,
					data);
		} else {
			data = new ListData<SociaxItem>();
			adapter = new MessageDetailAdapter(ChatInfoActivity.this, message,
					data);
		}
		adapter.isHideFootToast = true;
		list.setAdapter(adapter, System.currentTimeMillis(),
				ChatInfoActivity.this);
		adapter.loadInitData();
		// Scroll target: an extra position of 0, or no extras at all, means the last item,
		// data.size() - 1. An empty list gives -1.
		int position = -1;
		Bundle savedInstanceState1 = getIntent().getExtras();
		if (savedInstanceState1 != null) {
			position = savedInstanceState1.getInt("position");
			CMLog.d(TAG, "position=" + position);
			if (position == 0) {
				position = data.size() - 1;
			}
		} else {
			position = data.size() - 1;
		}

		list.setSelectionFromTop(position, 20);
	}

	private void initListener() {

		btn_press_to_speak.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Starts a new recording on touch-down, writing to a fresh temp .amr file in the
				// ZhishisoftAudio folder on external storage. If the file cannot be created, the
				// recorder is released and the touch is still consumed, so no recording happens.
				case MotionEvent.ACTION_DOWN:
					if (!isExitsSdcard()) {
						Toast.makeText(ChatInfoActivity.this, "发送语音需要sdcard支持！",
								Toast.LENGTH_SHORT).show();
						return false;
					}

					try {
						v.setPressed(true);
						if (mCancelVoice.getVisibility() == View.GONE) {
							mCancelVoice.setVisibility(View.VISIBLE);
						}
						mMediaRecorder = new MediaRecorder();
						mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

						try {
							File file = new File(Environment.getExternalStorageDirectory(), "ZhishisoftAudio");
							if (!file.exists()) {
								file.mkdirs();
							}
							mRecAudioFile = File.createTempFile(strTempFile, ".amr", file);
						} catch (Exception e) {
							e.printStackTrace();
							mMediaRecorder.release();
							mMediaRecorder = null;
							mRecAudioFile = null;
							return true;
						}

						mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
						mMediaRecorder.prepare();
						// Any IOException from prepare or start is only logged; the touch is still
						// consumed.
						mMediaRecorder.start();

					} catch (IOException e) {
						e.printStackTrace();
					}

					return true;

				case MotionEvent.ACTION_CANCEL:
				// On release or cancel, both cancel hints are hidden and any recording is stopped
				// and released. stop() throws a RuntimeException when nothing valid was recorded,
				// so it is caught to make sure release still runs.
				case MotionEvent.ACTION_UP:
					if (mEnsurecancele.getVisibility() == View.VISIBLE) {
						mEnsurecancele.setVisibility(View.GONE);
					}

					if (mCancelVoice.getVisibility() == View.VISIBLE) {
						mCancelVoice.setVisibility(View.GONE);
					}

					v.setPressed(false);

					if (mMediaRecorder != null) {
						try {
							mMediaRecorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						mMediaRecorder.release();
						mMediaRecorder = null;
					}

					if (mRecAudioFile != null) {
						CMLog.d("ChatInfoActivity", "mRecAudioFile.length()="+ mRecAudioFile.length());
						// A file under 2000 bytes is treated as too short and a toast is shown. A
						// file cleared by the slide-to-cancel branch skips this check.
						if (mRecAudioFile.length() < 2000) {
							Toast.makeText(ChatInfoActivity.this.getApplicationContext(), "录音时间太短", Toast.LENGTH_LONG).show();
						}
					}

					return true;

				case MotionEvent.ACTION_MOVE:
					// Dragging above the button's top edge (y < 0) swaps the hint to the cancel
					// confirmation and drops the file reference, so the release branch treats the
					// recording as cancelled.
					if (event.getY() < 0) {
						if (mCancelVoice.getVisibility() == View.VISIBLE) {
							mCancelVoice.setVisibility(View.GONE);
						}
						if (mEnsurecancele.getVisibility() == View.GONE) {
							mEnsurecancele.setVisibility(View.VISIBLE);
						}
						mRecAudioFile = null;
					}
					return true;
				}
				return false;
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SociaxUIUtils.hideSoftKeyboard(ChatInfoActivity.this,
						textChatContext);
			}});
		textChatContext.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input collapses the extra-actions container; returning false lets
				// the EditText handle the touch as usual.
				mContainer.setVisibility(View.GONE);
				return false;
			}
		});

		textChatContext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only shows the send button here. Hiding it again when the text empties is left
				// to afterTextChanged.
				if (s.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
					btn_set_mode_voice.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
					btn_set_mode_voice.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					btn_set_mode_voice.setVisibility(View.VISIBLE);
				}
			}
		});

		tFaceView.setFaceAdapter(mFaceAdapter);

		btn_set_mode_voice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between voice mode (speak button visible, text row hidden, keyboard
				// icon) and text mode. Both modes close the keyboard, the face panel and the
				// container first.
				SociaxUIUtils
						.hideSoftKeyboard(ChatInfoActivity.this, textChatContext);
				mContainer.setVisibility(View.GONE);
				tFaceView.setVisibility(View.GONE);
				if (btn_press_to_speak.getVisibility() == View.GONE) {
					btn_press_to_speak.setVisibility(View.VISIBLE);
					normalchat.setVisibility(View.GONE);
					btn_set_mode_voice.setBackgroundResource(R.drawable.key_bar);
				} else {
					btn_press_to_speak.setVisibility(View.GONE);
					normalchat.setVisibility(View.VISIBLE);
					btn_set_mode_voice.setBackgroundResource(R.drawable.chatting_setmode_voice_btn_normal);
				}

			}
		});

		textChatContext.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// When the face panel is open, tapping the input closes it and brings the
						// keyboard back.
						if (tFaceView.getVisibility() == View.VISIBLE) {
							tFaceView.setVisibility(View.GONE);
							ivFace.setImageResource(R.drawable.face_bar);
							SociaxUIUtils.showSoftKeyborad(ChatInfoActivity.this, textChatContext);
						}
					}
				});

		ivFace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContainer.setVisibility(View.GONE);
				SociaxUIUtils.hideSoftKeyboard(ChatInfoActivity.this, textChatContext);
				if (tFaceView.getVisibility() == View.GONE) {
					tFaceView.setVisibility(View.VISIBLE);
				} else if (tFaceView.getVisibility() == View.VISIBLE) {
					tFaceView.setVisibility(View.GONE);
				}

			}

		});

		sendButton.setOnClickListener(new btnSendOnclickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling runs only while the activity is in the foreground: started here, stopped in
		// onPause.
		isRefrensh = true;
		startMessageTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRefrensh = false;
		stopMessageTimer();
	}

	private void initView() {
		list = (MessageDetail) findViewById(R.id.chat_info_list);
		sendButton = (Button) findViewById(R.id.btn_send_chat);
		textChatContext = (EditText) findViewById(R.id.text_chat_context);
		chatUtilLayout = (LinearLayout) findViewById(R.id.chat_info_util);
		tFaceView = (TSFaceView) findViewById(R.id.face_view);
		ivFace = (ImageView) findViewById(R.id.changimg);
		btn_press_to_speak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
		mContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		btn_set_mode_voice = (Button) findViewById(R.id.btn_set_mode_voice);
		normalchat = (LinearLayout) findViewById(R.id.normalchat);

		mCancelVoice = (ImageView) findViewById(R.id.cancelimage);

		mEnsurecancele = (ImageView) findViewById(R.id.ensurecancele);
	}

	@Override
	public String getTitleCenter() {
		return mTitle;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_info;
	}

	/** 开启调用消息的循环 **/
	private void startMessageTimer() {
		// A cancelled Timer cannot be rescheduled, so each resume creates a new one. It first
		// fires after 1 s, then every 3 s.
		timer = new Timer();
		timer.schedule(new RemindTask(), 1000, 3000);
	}

	/** 关闭调用消息的循环 **/
	private void stopMessageTimer() {
		timer.cancel();
	}

	private void cameraImage() {
		if (!ImageUtil.isHasSdcard()) {
			Toast.makeText(ChatInfoActivity.this, "使用相机前先插入SD卡",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Asks the camera to write a timestamp-named jpg at a path from ImageUtil and keeps that
		// path in imagePath. If no path is produced, the intent is sent without an output Uri.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String filename = System.currentTimeMillis() + ".jpg";

		try {
			String path = ImageUtil.saveFilePaht(filename);
			File cameraFile = new File(path);
			Uri uri = Uri.fromFile(cameraFile);
			this.setImagePath(path);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} catch (FileNotFoundException e) {
			CMLog.e(TAG, "file saving...");
		}
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * retrieve the pictures
	 **/
	private void albumImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(intent, "选择照片");
		startActivityForResult(wrapperIntent, ALBUM);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_take_picture) {
			selectPicFromCamera();

		} else if (i == R.id.btn_picture) {
			selectPicFromLocal();

		} else if (i == R.id.btn_location) {
			startActivityForResult(new Intent(ChatInfoActivity.this, ActivityBaiduMap.class), REQUEST_CODE_MAP);
		}
	}

	/**
	 * select pictures from local photo album
	 */
	private void selectPicFromLocal() {
		Intent intent;
		// Below API 19, ACTION_GET_CONTENT filtered to images is used; from 19 on, ACTION_PICK
		// over the external MediaStore images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * select a file of any type
	 */
	private void selectFileFromLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	/**
	 * camera pictures
	 */
	private void selectPicFromCamera() {
		if (!isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
			return;
		}

		// Ensures the Zhishisoftpic folder exists, then points cameraFile at a
		// millisecond-timestamp jpg inside it. onActivityResult reads that field back when the
		// camera returns.
		cameraFile = new File(Environment.getExternalStorageDirectory(), "Zhishisoftpic");
		if (!cameraFile.exists()) {
			cameraFile.mkdirs();
		}

		cameraFile = new File(cameraFile, System.currentTimeMillis() + ".jpg");
		CMLog.d(TAG, "cameraFile=" + cameraFile.getAbsolutePath() + ",gi" + cameraFile.exists());
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);

	}

	/**
	 * check the external sd card
	 */
	public static boolean isExitsSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK (for example a cancelled picker) are ignored.
		if (resultCode == RESULT_OK) {
			CMLog.d(TAG, "requestCode=" + requestCode);
			if (requestCode == REQUEST_CODE_CAMERA) { // send picture

				// Checked because the camera may return OK without having written the target file.
				if (cameraFile != null && cameraFile.exists()) {
					CMLog.d(TAG, "cameraFile.getAbsolutePath()=" + cameraFile.getAbsolutePath());
					sendPicture(cameraFile.getAbsolutePath());
				}

			} else if (requestCode == REQUEST_CODE_LOCAL) { // send local
															// picture

				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}

			} else if (requestCode == REQUEST_CODE_MAP) { // map info
				// Latitude and longitude are read with 0 as the default; only the address is
				// checked, and a toast is shown when it is null or empty.
				data.getDoubleExtra("latitude", 0);
				data.getDoubleExtra("longitude", 0);
				String locationAddress = data.getStringExtra("address");
				if (locationAddress == null
						|| locationAddress.equals("")) {
					Toast.makeText(this, "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * send the location info
	 * 
	 * @param latitude
	 * 
	 * @param longitude
	 * 
	 * @param locationAddress
	 */
	private void sendLocationMsg(double latitude, double longitude,
			String locationAddress) {
		CMLog.d(TAG, "sendLocationMsg");
	}

	/**
	 * look up the picture behind the uri
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {

		String picturePath = null;
		// Resolves a content Uri to a file path through its "_data" column. When the resolver
		// returns no cursor, the Uri's own path is used. No path means nothing is sent.
		Cursor cursor = this.getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			try {
				int columnIndex = cursor.getColumnIndex("_data");
				if (cursor.moveToFirst() && columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			} finally {
				cursor.close();
			}
		} else {
			picturePath = selectedImage.getPath();
		}
		if (picturePath != null) {
			sendPicture(picturePath);
		}

	}

	/**
	 * 发送图片
	 **/
	private void sendPicture(final String imagePath) {
		// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(imagePath);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
		}
		CMLog.d(TAG, "degree=" + degree);
	}

	class RemindTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread and only posts message 4, so the actual work happens on the
			// Worker's looper.
			android.os.Message msg = sednHandler.obtainMessage(4);
			sednHandler.sendMessage(msg);
			CMLog.d("Sociax", "chatinfoactivity ======> loop get message ");
		}
	}

	/**
	 * 调用消息的API接口
	 */
	private final class ActivityHandler extends Handler {

		private Context context = null;
		/**
		 * Field initializers read the static thread field, so this handler can only be built after
		 * thread is assigned.
		 */
		Thinksns app = thread.getApp();
		ApiMessage apiMessage = app.getMessages();

		/**
		 * 构造方法
		 */
		public ActivityHandler(Looper looper, Context context) {

			super(looper);
			this.context = context;
			uiHandler = new ChatInfoActivity.UiHandler();
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {

				// Builds a Message entity from the intent's messageId and msg.obj as content; the
				// entity is only logged.
				case 13:
					Message messageDetailEntity = new Message();
					messageDetailEntity.setListId(ChatInfoActivity.this
							.getIntentData().getInt("messageId"));
					messageDetailEntity.setContent(msg.obj.toString());
					CMLog.d(TAG, "" + msg.what);
					break;

				case 4: //刷新请求

					CMLog.d("Sociax", "chatinfoactivity ====》 receive get message order ...");
					// Sleeping here blocks the Worker looper for 2 s per poll. Posts arrive every
					// 3 s, so they do not pile up.
					Thread.sleep(2000);
					android.os.Message m = uiHandler.obtainMessage(4);
					uiHandler.sendMessage(m);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	private final class UiHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SUCCESS clears the input and FAIL restores tmpBuf into it. Both, and a poll (4),
			// then reload the footer and redraw the list.
			case SUCCESS:

				textChatContext.setText("");
				refreshFooter();
				list.invalidate();
				CMLog.d("ChatInfoActivity", "" + msg.what + " ui handle ... ");
				break;

			case FAIL:

				// inform user the fail info, and set the content to the
				// textInput
				textChatContext.setText(tmpBuf);
				refreshFooter();
				list.invalidate();
				CMLog.d("ChatInfoActivity", "" + msg.what + " ui handle ... ");
				break;

			case 4:

				// uiHandler ... get messages
				refreshFooter();
				list.invalidate();

				break;

			default:
				break;
			}
			
		}
	}

	private class btnSendOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Ignores null, empty or whitespace-only input. Otherwise it clears the input and
			// hides the face panel; the log after it reads the already-cleared text.
			if (textChatContext.getText() == null
					|| textChatContext.getText().toString().equals("")
					|| textChatContext.getText().toString().trim().length() <= 0) {
				return;
			}
			textChatContext.setText("");
			tFaceView.setVisibility(View.GONE);

			CMLog.d("ChatInfoActivity",
					"send chat message ...  " + textChatContext.getText().toString());
		}
	}

	@Override
	public OnTouchListListener getListView() {
		return list;
	}

	@Override
	public int getRightRes() {
		return 0;
	}

	@Override
	public View.OnClickListener getRightListener() {
		return null;
	}

	@Override
	public void refreshHeader() {
		adapter.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		// The flag is reset before doDoRefreshFooter so each call starts a new footer load.
		if (adapter.hasRefreshFootData) {
			adapter.hasRefreshFootData = false;
		}
		adapter.doRefreshFooter();
	}

	/**
	 * The last argument is not used; it goes straight to the adapter's footer refresh.
	 */
	public void refreshFooter(String last) {
		adapter.doRefreshFooter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the socket client and any recorder still held, for example when the activity is
		// destroyed mid-recording.
		if (mChatSocketClient != null) {
			mChatSocketClient.close();
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Redraws the list from the current adapter data when a broadcast arrives; if no
			// adapter has been created yet, it does nothing.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
