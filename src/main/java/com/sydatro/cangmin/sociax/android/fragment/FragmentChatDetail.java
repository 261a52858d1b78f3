/*
 * Runs one chat conversation screen, either a private chat with a user or a room chat, and sends
 * text, emoji codes, images and recorded voice through the application's ChatSocketClient.
 * initIntentData picks the target and chat_type from the launching Intent, initView binds the
 * widgets and creates the message adapter, initListener wires the input panels, and initData
 * attaches the shared socket client to that adapter. Images and voice are uploaded on a background
 * thread by uploadFileThread, and UIHandler turns each upload reply into an attachment message on
 * the main thread. sentMessage needs chatSocketClient, which is assigned only in initData.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterChatMessageList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttach;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.android.mp3.Mp3EncodeClient;
import com.sydatro.cangmin.sociax.component.ListChatDetail;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.t4.android.chat.ChatSocketClient;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChatDetail extends FragmentSociax {

	private TextView tv_speak_tip;
	private Button btn_send_chat;
	private ImageView bt_moreselects;
	private File cameraFile;// 调用照相机返回图片文件
	protected EditText tv_chatContext;
	private ImageView mCancelVoice;
	private ImageView mEnsurecancele;
	private ListFaceView tFaceView;
	private MediaPlayer mMediaPlayer;
	private MediaRecorder mMediaRecorder;
	private File mRecAudioFile;
	private UIHandler uiHandler;
	private MediaPlayer mediaPlayer;
	private ImageView ivFace;
	private LinearLayout mContainer;
	ImageView img_location;
	ImageView img_card;
	ImageView img_picture;
	ImageView img_take_picture;
	private LinearLayout btn_press_to_speak;
	private ImageView btn_set_mode_voice;
	private Mp3EncodeClient mp3EncodeClient;
	private LinearLayout normalchat;
	private int chat_type = 135;// 聊天类型（私聊、群聊）
	/** 接收话语Object **/
	protected int uid_chatUser;
	/** 接收聊天室Object**/
	protected int room_id = 0;
	protected String title = "";
	protected String members = "";
	/** 用来判断是需要创建聊天室或者我接受别人创建聊天室**/
	boolean needCreate = false;
	/** 收发这个聊天的消息 **/
	private ChatSocketClient chatSocketClient;

	/**
	 * 停止左右两侧语音动画的回调
	 * 
	 */
	public interface VoiceAnim {
		public void StopLAnim();

		public void StopRAnim();
	}

	/**
	 * Runs on the thread that created it in initView, so sentMessage and the Toast are called from
	 * there rather than from the upload thread.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 111 is the tag uploadFileThread puts in arg1 for every upload reply; messages with
			// any other arg1 are ignored.
			if (msg.arg1 == 111) {
				try {
					// A missing reply shows the upload-failed toast and sends nothing.
					if (msg.obj == null)
						Toast.makeText(
								FragmentChatDetail.this.getActivity(),
								R.string.upload_false, Toast.LENGTH_LONG)
								.show();
					else
						try {
							// The reply's JSON shape, not the requested upload type, decides the
							// message kind: an array is read as an image and its first element
							// becomes the attachment.
							JSONArray ja = new JSONArray(msg.obj.toString());
							ModelAttach ma = new ModelAttach(ja.getJSONObject(0));
							sentMessage("", "image", ma, 0);
						} catch (JSONException e) {
							// When the reply is not an array it is parsed as a single object and
							// sent as voice, with arg2 as the length; if this parse also fails,
							// the outer catch only logs it.
							JSONObject jo = new JSONObject(msg.obj.toString());
							ModelAttach ma = new ModelAttach(jo);
							sentMessage("", "voice", ma, msg.arg2);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		tv_speak_tip = (TextView) findViewById(R.id.tv_speak_tip);
		btn_send_chat = (Button) findViewById(R.id.btn_send_chat);
		bt_moreselects = (ImageView) findViewById(R.id.more_selects);
		tv_chatContext = (EditText) findViewById(R.id.text_chat_context);
		mCancelVoice = (ImageView) findViewById(R.id.cancelimage);
		mEnsurecancele = (ImageView) findViewById(R.id.ensurecancele);
		tFaceView = (ListFaceView) findViewById(R.id.face_view);
		ivFace = (ImageView) findViewById(R.id.changimg); 
		mContainer = (LinearLayout) findViewById(R.id.ll_btn_container); 

		img_card = (ImageView) findViewById(R.id.btn_file);
		img_location = (ImageView) findViewById(R.id.btn_location);
		img_picture = (ImageView) findViewById(R.id.btn_picture);
		img_take_picture = (ImageView) findViewById(R.id.btn_take_picture);
		btn_press_to_speak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
		btn_set_mode_voice = (ImageView) findViewById(R.id.btn_set_mode_voice);
		normalchat = (LinearLayout) findViewById(R.id.normalchat);

		// list and adapter are fields declared outside this class; the adapter is bound to the
		// list view here so later loads and socket updates can fill it.
		listView = (ListChatDetail) findViewById(R.id.listView);
		list = new ListData<>();
		// The adapter gets uid_chatUser and room_id as they are when initView runs, so
		// initIntentData must already have set them.
		adapter = new AdapterChatMessageList(this, list, uid_chatUser, room_id);
		uiHandler = new UIHandler();
		mp3EncodeClient = new Mp3EncodeClient();
		listView.setAdapter(adapter);
	}

	// 获取聊天界面传递过来的用户对象
	@Override
	public void initIntentData() {
		// 获取传递过来的用户或聊天室ID
		uid_chatUser = getActivity().getIntent().getIntExtra("to_uid", 0);
		// A missing or zero to_uid means a room chat, so the room id, title and members are read
		// instead and chat_type becomes 136.
		if (uid_chatUser == 0) {
			// 接收聊天室的信息
			room_id = getActivity().getIntent().getIntExtra("room_id", 0);
			title = getActivity().getIntent().getStringExtra("title");
			members = getActivity().getIntent().getStringExtra("members");

			// finish() only schedules closing the activity; the method keeps going and still reads
			// needCreate and sets chat_type.
			if (room_id == 0) {
				Toast.makeText(getActivity(), "读取错误", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
			// 是否需要创建房间
			needCreate = getActivity().getIntent().getBooleanExtra("needCreate",
					false);
			chat_type = 136;
		} else {
			chat_type = 135;
		}
	}

	@Override
	public void initListener() {
		tv_chatContext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only switches to the send button; switching back to the voice button when the
				// text is emptied happens in afterTextChanged.
				if (s.length() > 0) {
					btn_send_chat.setVisibility(View.VISIBLE);
					btn_set_mode_voice.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the voice-mode button and a non-empty one shows the send
				// button, so only one of the two is ever visible after an edit.
				if (s.length() > 0) {
					btn_send_chat.setVisibility(View.VISIBLE);
					btn_set_mode_voice.setVisibility(View.GONE);
				} else {
					btn_send_chat.setVisibility(View.GONE);
					btn_set_mode_voice.setVisibility(View.VISIBLE);
				}

			}

		});
		img_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {// 文件选择
				selectFileFromLocal();
			}
		});
		img_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		img_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {// 打开相册
				selectPicFromLocal();
			}
		});
		img_take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {// 打开相机
				selectPicFromCamera();
			}
		});
		btn_press_to_speak.setOnTouchListener(new View.OnTouchListener() {
			// Shared across one press gesture: set when the finger moves into the cancel zone or
			// the gesture is cancelled, and read on release to decide whether to upload.
			private boolean isTryCancle = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;

				switch (event.getAction()) { 
				case MotionEvent.ACTION_DOWN:// 按下语音录制按钮时 
					// Returning false here does not take the touch, so later move and up events of
					// this gesture are not delivered to this listener.
					if (!UnitSociax.isExitsSdcard()) {
						Toast.makeText(FragmentChatDetail.this.getActivity(),
								"发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
						return false;
					}
					try {
						v.setPressed(true);
						isTryCancle = false;
						if (mCancelVoice.getVisibility() == View.GONE)
							mCancelVoice.setVisibility(View.VISIBLE);
						// A new recorder is made for every press and released on ACTION_UP, so
						// mMediaRecorder is non-null only while a recording is running.
						mMediaRecorder = new MediaRecorder();
						mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
						try {
							File storageDir = new File(
									Environment.getExternalStorageDirectory(),
									"CangMin");
							if (!storageDir.exists())
								storageDir.mkdirs();
							// The file goes into a CangMin folder on external storage, named with
							// the recaudio_ prefix and a unique suffix, e.g. recaudio_123456.mp3.
							mRecAudioFile = File.createTempFile(strTempFile,
									".mp3", storageDir);// 创建一个临时文件
						} catch (Exception e) {
							e.printStackTrace();
							mMediaRecorder.release();
							mMediaRecorder = null;
							v.setPressed(false);
							mCancelVoice.setVisibility(View.GONE);
							return false;
						}
						// The output file must be set before prepare(), and prepare() before
						// start(); an IOException from prepare is only logged.
						mMediaRecorder.setOutputFile(mRecAudioFile
								.getAbsolutePath());
						mMediaRecorder.prepare();
						mMediaRecorder.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
					tv_speak_tip.setText("松开发送");
					result = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture ends as a release dragged to cancel: nothing is uploaded.
					isTryCancle = true;
				case MotionEvent.ACTION_UP:// 录制结束时的事件操作。
					if (mEnsurecancele.getVisibility() == View.VISIBLE) {
						mEnsurecancele.setVisibility(View.GONE);
					}
					if (mCancelVoice.getVisibility() == View.VISIBLE) {
						mCancelVoice.setVisibility(View.GONE);
					}
					v.setPressed(false);
					// stop() throws a RuntimeException when almost nothing was recorded; it is
					// caught so the recorder is still released and cleared.
					if (mMediaRecorder != null) {
						try {
							mMediaRecorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
					if (!isTryCancle) {
						if (mRecAudioFile != null) {
							// Recordings under 2000 bytes are rejected as too short and nothing is
							// uploaded; the break also leaves the tip text as it was.
							if (mRecAudioFile.length() < 2000) {
								Toast.makeText(FragmentChatDetail.this
										.getActivity().getApplicationContext(),
										"录音时间太短", Toast.LENGTH_LONG).show();
								result = true;
								break;
							}
							// The byte length is passed along so uploadFileThread can derive the
							// voice length from it.
							uploadFileThread(mRecAudioFile.getAbsolutePath(),
									"voice", mRecAudioFile.length());
						}
					}
					tv_speak_tip.setText("按住说话");
					result = true;
					break;
				case MotionEvent.ACTION_MOVE:
					// getY is relative to this button, so any point less than 20 pixels below its
					// top edge, including above it, arms cancel mode and swaps the two cancel
					// indicators.
					if (event.getY() < 20) {
						isTryCancle = true;
						if (mCancelVoice.getVisibility() == View.VISIBLE)
							mCancelVoice.setVisibility(View.GONE);
						if (mEnsurecancele.getVisibility() == View.GONE)
							mEnsurecancele.setVisibility(View.VISIBLE);
					} else {
						isTryCancle = false;
						if (mCancelVoice.getVisibility() == View.GONE)
							mCancelVoice.setVisibility(View.VISIBLE);
						if (mEnsurecancele.getVisibility() == View.VISIBLE)
							mEnsurecancele.setVisibility(View.GONE);
					}
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		ivFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContainer.setVisibility(View.GONE);
				normalchat.setVisibility(View.VISIBLE);
				btn_press_to_speak.setVisibility(View.GONE);
				btn_set_mode_voice.setImageResource(R.drawable.img_chat_yuyin_t4);

				// Toggles between the emoji panel and the soft keyboard, and changes the icon to
				// show which one a next tap will open.
				if (tFaceView.getVisibility() == View.GONE) {
					tFaceView.setVisibility(View.VISIBLE);
					ivFace.setImageResource(R.drawable.img_chat_eyboard_t4);
					SociaxUIUtils.hideSoftKeyboard(getActivity(), tv_chatContext);
				} else if (tFaceView.getVisibility() == View.VISIBLE) {
					tFaceView.setVisibility(View.GONE);
					ivFace.setImageResource(R.drawable.img_chat_face_t4);
					SociaxUIUtils.showSoftKeyborad(getActivity(), tv_chatContext);
				}
				tv_chatContext.requestFocus();
			}
		});
		bt_moreselects.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tFaceView.setVisibility(View.GONE);
				// The extra-actions panel and the emoji panel are never left open together: the
				// emoji panel is closed first, and the keyboard is hidden when the extra panel
				// opens.
				if (mContainer.getVisibility() == View.GONE) {
					SociaxUIUtils.hideSoftKeyboard(getActivity(), tv_chatContext);
					mContainer.setVisibility(View.VISIBLE);
				} else {
					mContainer.setVisibility(View.GONE);
				}
			}
		});
		btn_send_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Input that is empty or only whitespace is refused; the sent text is trimmed,
				// e.g. "  hi " is sent as "hi".
				if (tv_chatContext.getText() != null
						&& !tv_chatContext.getText().toString().equals("")
						&& tv_chatContext.getText().toString().trim().length() > 0) {
					SociaxUIUtils.hideSoftKeyboard(getActivity(), tv_chatContext);
					mContainer.setVisibility(View.GONE);
					tFaceView.setVisibility(View.GONE);
					
					sentMessage(tv_chatContext.getText().toString().trim(), "text", null, 0);
					tv_chatContext.setText("");
					tFaceView.setVisibility(View.GONE);
				} else {
					Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 设置表情图片适配器
		tFaceView.setFaceAdapter(mFaceAdapter);
		// Swaps between the text-input row and the hold-to-speak button; the icon always shows the
		// mode a next tap will switch to.
		btn_set_mode_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContainer.setVisibility(View.GONE);
				tFaceView.setVisibility(View.GONE);
				if (normalchat.getVisibility() == View.GONE) {
					btn_press_to_speak.setVisibility(View.GONE);
					normalchat.setVisibility(View.VISIBLE);
					btn_set_mode_voice.setImageResource(R.drawable.img_chat_yuyin_t4);
					tv_chatContext.requestFocus();
					SociaxUIUtils.showSoftKeyborad(getActivity(), tv_chatContext);
				} else {
					btn_press_to_speak.setVisibility(View.VISIBLE);
					normalchat.setVisibility(View.GONE);
					btn_set_mode_voice.setImageResource(R.drawable.img_chat_eyboard_t4);
					ivFace.setImageResource(R.drawable.img_chat_face_t4);

					SociaxUIUtils.hideSoftKeyboard(getActivity(), tv_chatContext);
				}
			}
		});
		// Returning false lets the EditText still handle the touch for focus and cursor placement
		// after the panels are closed.
		tv_chatContext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mContainer.setVisibility(View.GONE);

				tFaceView.setVisibility(View.GONE);

				return false;
			}
		});

	}

	/**
	 * Builds the outgoing message and sends it through the chat socket client. chat_type decides
	 * whether it carries to_uid or room_id. Time is stored in whole seconds. ma must be non-null for
	 * voice, image and position.
	 */
	protected void sentMessage(String content, String type, ModelAttach ma,
			int length, double... latlang) {
		// 用户构造数据
		ModelChatMessage message = new ModelChatMessage();

		// 对内容进行包装
		message.setType("say");
		// 135 is the private-chat value set by initIntentData, so the message goes to the user id;
		// any other value sends it to room_id.
		if (chat_type == 135) {
			message.setTo_uid(uid_chatUser);
		} else {
			message.setRoom_id(room_id);
		}

		// Voice messages keep the given content and take the attachment id and voice URL from ma,
		// plus the length passed by the caller.
		if (type.equals("voice")) {
			message.setContent(content);
			message.setMsgtype(type);
			message.setTo_uname(getActivity().getIntent()
					.getStringExtra("to_name"));
			message.setTime((int) (System.currentTimeMillis() / 1000));
			message.setAttach_id(ma.getAttach_id());
			message.setVoiceUrl(ma.getVoice_url());
			message.setVoice_Length(length);
		} else if (type.equals("image")) {
			// Image messages use a fixed placeholder as text content and copy the URL and pixel
			// size from the uploaded attachment.
			message.setContent("[照片]");
			message.setMsgtype(type);
			message.setTo_uname(getActivity().getIntent()
					.getStringExtra("to_name"));
			message.setTime((int) (System.currentTimeMillis() / 1000));
			message.setAttach_id(ma.getAttach_id());
			message.setImageUrl(ma.getImage_url());
			message.setImage_width(ma.getImage_width());
			message.setImage_height(ma.getImage_height());
		} else if (type.equals("position")) {

			message.setContent("[位置]");
			message.setPoi_name(content);
			message.setMsgtype(type);
			message.setTo_uname(getActivity().getIntent()
					.getStringExtra("to_name"));
			message.setTime((int) (System.currentTimeMillis() / 1000));
			// Coordinates are optional varargs: latlang[0] is latitude and latlang[1] longitude,
			// stored as strings, e.g. 31.2 becomes "31.2".
			if (latlang.length > 0) {
				message.setLatitude("" + latlang[0]);
				message.setLongitude("" + latlang[1]);
			}
			message.setPoi_image(ma.getImage_url());

		} else {
			message.setContent(content);
			message.setMsgtype(type);
			message.setTo_uname(getActivity().getIntent()
					.getStringExtra("to_name"));
			message.setTime((int) (System.currentTimeMillis() / 1000));
		}
		// The built message is handed to the shared socket client; nothing is added to the list
		// here.
		chatSocketClient.sendMes(message);
	}
	/**
	 * Inserts the chosen face as a bracketed code at the cursor, e.g. faceId "smile" into "hi" at
	 * position 2 gives "hi[smile]".
	 */
	private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
		@Override
		public void doAction(int parent, String faceId) {
			EditText editText = tv_chatContext;

			// Both ends are read from the selection start, so a selected range is not replaced;
			// the code is only inserted.
			int index = editText.getSelectionStart();
			int index_end = editText.getSelectionStart();
			String text = "[" + faceId + "]";
			Editable editable = editText.getText();
			String str = editable.toString();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(str, 0, index);
			builder.append(text);
			builder.append(str, index_end, str.length());
			// The whole text is rebuilt and passed through showContentFaceView before being set as
			// spannable, so existing codes are processed again along with the new one.
			UnitSociax.showContentFaceView(getActivity(), builder);
			editText.setText(builder,TextView.BufferType.SPANNABLE );

			// Puts the cursor right after the inserted code, e.g. 2 + 7 = 9 for "[smile]" inserted
			// at 2.
			editText.setSelection(index + text.length());
		}
	};
	/**
	 * Prefix for temporary voice file names; File.createTempFile needs a prefix of at least three
	 * characters.
	 */
	private String strTempFile = "recaudio_";

	@Override
	public void initData() {
		// The socket client comes from the application and gets this screen's adapter; this must
		// run before any sentMessage call.
		chatSocketClient = app.getChatSocketClient();
		chatSocketClient.setAdapter((AdapterChatMessageList) adapter);
		adapter.loadInitData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_chatdetail;
	}

	@Override
	public void doRefreshHeader() {
		adapter.doRefreshHeader();
	}

	@Override
	public void doRefreshFooter() {
		adapter.doRefreshFooter();
	}

	// 照相获取图片
	private void selectPicFromCamera() {
		if (!UnitSociax.isExitsSdcard()) {
			Toast.makeText(getActivity().getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// cameraFile first points at the CangMin folder so it can be created, then is replaced by
		// the photo file inside it.
		cameraFile = new File(Environment.getExternalStorageDirectory(),
				"CangMin");
		if (!cameraFile.exists()) {
			cameraFile.mkdirs();
		}

		// The photo file name is the current time in milliseconds plus .jpg, and the camera app
		// writes to it through EXTRA_OUTPUT.
		cameraFile = new File(cameraFile, System.currentTimeMillis() + ".jpg");
		startActivityForResult(
				new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(cameraFile)),
				107);
	}

	// 从本地获取图片
	private void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a GET_CONTENT picker filtered to images is used; from 19 up the gallery is
		// opened with ACTION_PICK on external images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent,
				108);
	}

	// 从本地选择文件
	private void selectFileFromLocal() {
		// CATEGORY_OPENABLE limits the picker to items that can be opened as a stream; any MIME
		// type is allowed.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent,
				110);
	}

	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getActivity().getContentResolver().query(selectedImage,
				null, null, null, null);
		String picturePath = "";
		// For content URIs the file path comes from the MediaStore DATA column. When the query
		// returns no cursor, no row or no DATA column, the URI's own path is used instead.
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && columnIndex >= 0)
				picturePath = cursor.getString(columnIndex);
			else
				picturePath = selectedImage.getPath();
			cursor.close();
		} else {
			picturePath = selectedImage.getPath();
		}
		// Images are uploaded with length 0 because only voice uploads use it.
		uploadFileThread(picturePath, "image", 0l);
	}

	// 重写onActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 107) {
				// Request 107 is the camera; the file is checked because the camera may return OK
				// without having written it.
				if (cameraFile != null && cameraFile.exists()) {
					uploadFileThread(cameraFile.getAbsolutePath(), "image", 0L);
				}
			} else if (requestCode == 108) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null)
						sendPicByUri(selectedImage);
				}
			} else if(requestCode == 109){
				// 位置
				double la = data.getDoubleExtra("latitude", 0.0);
				double lo = data.getDoubleExtra("longitude", 0.0);
				String address = data.getStringExtra("address");
				ModelAttach ma = (ModelAttach) data
						.getSerializableExtra("attach");
				// A position message needs a non-empty address and an attachment; otherwise a
				// toast reports that no location is available.
				if (address != null && !address.equals("") && ma != null) { 
					sentMessage(address, "position", ma, 0,
							la, lo);
				} else {
					Toast.makeText(getActivity(),
							"无法获取到您的位置信息！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void uploadFileThread(final String filePath, final String type,
			final long filelength) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Thinksns application = (Thinksns) getActivity()
						.getApplication();
				// The message comes from uiHandler, so sendMessage delivers it to that handler on
				// the main thread.
				android.os.Message message = uiHandler.obtainMessage();
				message.arg1 = 111;
				// If uploadFile throws, obj is sent as Boolean false rather than null.
				Object result = false;
				try {
					result = application.getApi().uploadFile(filePath, type);
					if (type.equals("voice")) {
						// The voice length is the file size divided by 1000 with the remainder
						// dropped, e.g. 25,600 bytes gives 25.
						message.arg2 = (int) (filelength / 1000);
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
				message.obj = result;
				// Sent whether or not the upload succeeded, so UIHandler sees exactly one reply
				// per upload.
				uiHandler.sendMessage(message);
			}
		}).start();
	}



}
