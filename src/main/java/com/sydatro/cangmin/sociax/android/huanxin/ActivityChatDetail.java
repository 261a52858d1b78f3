/*
 * Hosts ChatFragment in the shared activity layout and passes the title bar's list and refresh
 * calls on to it. ChatFragment keeps FragmentChatDetail's screen but swaps in MessageAdapter,
 * which reads the whole EaseMob conversation with the chat user each time it reloads. send hands a
 * message to EMChatManager and reloads at once; later status changes only redraw, on the main
 * thread. A new-message broadcast from this user reloads the list, and camera and gallery results
 * become picture messages here.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentChatDetail;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttach;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;
import java.util.Date;

/**
 * 环信会话：与 intent 的 "str_msgID"（对方的环信帐号，即 uid）聊天，标题为 "str_title"。
 * 聊天界面是 FragmentChatDetail（文字、表情、相册和拍照），消息经 EMChatManager 收发；
 * 对方的新消息到达时列表随即刷新。
 */
public class ActivityChatDetail extends ThinksnsAbscractActivity {

	private ChatFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChatFragment();
		// The chat fragment fills ll_content in activity_common.
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		// The title is null when the intent has no "str_title".
		return getIntent().getStringExtra("str_title");
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}

	@Override
	public ListenerOnTouchList getListView() {
		// Returns null until the fragment's view has been made.
		return fragment.getListView();
	}

	@Override
	public void refreshHeader() {
		fragment.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		fragment.doRefreshFooter();
	}

	/**
	 * The chat screen of FragmentChatDetail for one EaseMob conversation: a text goes out as a TXT
	 * message, a picture from the gallery or the camera as an IMAGE message with the picture file.
	 * The conversation's unread count is reset on opening and whenever its new messages are shown.
	 */
	public static class ChatFragment extends FragmentChatDetail {

		/** Request codes of FragmentChatDetail's camera and gallery. */
		private static final int CAMERA = 107;
		private static final int GALLERY = 108;

		private String userName;
		/** Where the camera writes the picture. */
		private Uri cameraUri;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private BroadcastReceiver newMessageReceiver;

		@Override
		public void initIntentData() {
			// The other user's EaseMob account name; every conversation lookup below is keyed by
			// it.
			userName = getActivity().getIntent().getStringExtra("str_msgID");
			// Opening the chat marks its messages as read.
			EMChatManager.getInstance().getConversation(userName).resetUnreadMsgCount();
		}

		@Override
		public void initView() {
			super.initView();
			// This replaces the adapter that FragmentChatDetail's initView set, and puts the new
			// one on the same list.
			adapter = new MessageAdapter(this, list, userName);
			listView.setAdapter(adapter);
			// The list always scrolls to the bottom when its data changes, so a new or sent
			// message comes into view.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}

		/**
		 * The conversation loads through its own adapter; this chat does not use the chat socket.
		 */
		@Override
		public void initData() {
			adapter.loadInitData();
		}

		/**
		 * Also listens for new messages: one from this chat's user is shown here (and not counted
		 * as unread by the screens behind).
		 */
		@Override
		public void initListener() {
			super.initListener();
			newMessageReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Only a message whose "from" extra is this chat's user is handled here;
					// messages for other chats pass on untouched.
					if (userName.equals(intent.getStringExtra("from"))) {
						// With priority 5, this receiver stops the ordered broadcast before
						// receivers of lower priority get it.
						abortBroadcast();
						EMChatManager.getInstance().getConversation(userName)
								.resetUnreadMsgCount();
						adapter.doUpdataList();
					}
				}
			};
			IntentFilter filter = new IntentFilter(EMChatManager.getInstance()
					.getNewMessageBroadcastAction());
			filter.setPriority(5);
			// Not exported: broadcasts from other apps do not reach this receiver.
			getActivity().registerReceiver(newMessageReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// The receiver is null when initListener never ran.
			if (newMessageReceiver != null) {
				getActivity().unregisterReceiver(newMessageReceiver);
			}
		}

		/**
		 * Texts go to the chat user; FragmentChatDetail's other kinds (voice, position) are not
		 * sent in this chat.
		 */
		@Override
		protected void sentMessage(String content, String type, ModelAttach ma, int length,
				double... latlang) {
			// Messages of any other type are dropped without being sent.
			if ("text".equals(type)) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(content));
				send(message);
			}
		}

		private void sendPicture(String path) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			// The picture file is attached as it is.
			message.addBody(new ImageMessageBody(new File(path)));
			send(message);
		}

		/**
		 * The message shows at once as being sent, then as sent or failed.
		 */
		private void send(EMMessage message) {
			// setReceipt names the chat user as the receiver.
			message.setReceipt(userName);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					showStatus();
				}

				@Override
				public void onError(int code, String msg) {
					showStatus();
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			// The reload runs right after the message is queued, so it shows with its INPROGRESS
			// status; the callbacks after that only redraw.
			adapter.doUpdataList();
		}

		private void showStatus() {
			// The redraw is posted to the main looper because notifyDataSetChanged must run on the
			// UI thread, whichever thread the callback uses.
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			if (requestCode == CAMERA) {
				// Keeps the camera's output file, which onActivityResult reads back instead of
				// relying on the result intent.
				cameraUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			}
			super.startActivityForResult(intent, requestCode);
		}

		/**
		 * A picture from the camera or the gallery is sent as it is (not uploaded to the API
		 * server as FragmentChatDetail does for its own chat).
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK && requestCode == CAMERA) {
				// A picture is sent only when the file really exists.
				if (cameraUri != null && new File(cameraUri.getPath()).exists()) {
					sendPicture(cameraUri.getPath());
				}
			} else if (resultCode == Activity.RESULT_OK && requestCode == GALLERY) {
				if (data != null && data.getData() != null) {
					sendPicture(pathOf(data.getData()));
				}
			} else {
				// Anything else, including a cancelled camera or gallery, goes to
				// FragmentChatDetail.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

		/**
		 * The file of a gallery picture: MediaStore's DATA column, else the URI's own path.
		 */
		private String pathOf(Uri uri) {
			Cursor cursor = getActivity().getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				return uri.getPath();
			}
			try {
				// An empty cursor also falls back to the URI's path; the finally block closes the
				// cursor on every path.
				return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * The messages of the conversation, oldest first: texts and pictures, sent ones on the right.
	 * A sent message shows a spinner while it is being sent and a mark if it failed.
	 */
	static class MessageAdapter extends AdapterSociaxList {

		/**
		 * The four view types; getItemViewType returns only these, which matches
		 * getViewTypeCount's 4.
		 */
		private static final int SENT_TEXT = 0;
		private static final int RECEIVED_TEXT = 1;
		private static final int SENT_PICTURE = 2;
		private static final int RECEIVED_PICTURE = 3;

		private final String userName;

		MessageAdapter(FragmentSociax fragment, ListData<SociaxItem> list, String userName) {
			super(fragment, list);
			this.userName = userName;
			isHideFootToast = true;
		}

		/**
		 * The whole conversation.
		 */
		@Override
		public ListData<SociaxItem> refreshNew(int count) {
			// The list is rebuilt on every call from all of the conversation's messages, each
			// wrapped in a ModelChatMessage.
			ListData<SociaxItem> messages = new ListData<SociaxItem>();
			for (EMMessage message : EMChatManager.getInstance().getConversation(userName)
					.getAllMessages()) {
				ModelChatMessage item = new ModelChatMessage();
				item.setMessage(message);
				messages.add(item);
			}
			return messages;
		}

		@Override
		public ListData<SociaxItem> refreshHeader(SociaxItem first) {
			// A header refresh reloads the whole conversation as well.
			return refreshNew(0);
		}

		/**
		 * The whole conversation is shown: there is no next page.
		 */
		@Override
		public ListData<SociaxItem> refreshFooter(SociaxItem last) {
			return null;
		}

		@Override
		public int getMaxid() {
			return 0;
		}

		private EMMessage messageAt(int position) {
			// Every item is a ModelChatMessage, as refreshNew made them.
			return ((ModelChatMessage) getItem(position)).getMessage();
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = messageAt(position);
			// A direct value of SEND marks the own messages.
			boolean sent = message.direct == EMMessage.Direct.SEND;
			if (message.getType() == EMMessage.Type.IMAGE) {
				return sent ? SENT_PICTURE : RECEIVED_PICTURE;
			}
			return sent ? SENT_TEXT : RECEIVED_TEXT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messageAt(position);
			int type = getItemViewType(position);
			// A recycled view is used as it is, because ListView passes back only views of the
			// same type.
			if (convertView == null) {
				int layout;
				switch (type) {
				case SENT_TEXT:
					layout = R.layout.row_sent_message;
					break;
				case RECEIVED_TEXT:
					layout = R.layout.row_received_message;
					break;
				case SENT_PICTURE:
					layout = R.layout.row_sent_picture;
					break;
				default:
					layout = R.layout.row_received_picture;
					break;
				}
				convertView = inflater.inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(DateUtils
					.getTimestampString(new Date(message.getMsgTime())));
			boolean sent = message.direct == EMMessage.Direct.SEND;
			// Own messages show the logged-in user's face. Others are looked up by sender name in
			// GloableParams.Users, and a missing entry shows the header with no URL.
			ModelUser sender = sent ? Thinksns.getMy() : GloableParams.Users.get(message
					.getFrom());
			imageLoader.DisplayUserHeader(sender == null ? null : sender.getFace(),
					(ImageView) convertView.findViewById(R.id.iv_userhead), mBusy);
			// Pictures load through LoadImageTask into iv_sendPicture, and texts go through
			// showContentLintView.
			if (type == SENT_PICTURE || type == RECEIVED_PICTURE) {
				ImageMessageBody body = (ImageMessageBody) message.getBody();
				new LoadImageTask().execute(body.getLocalUrl(), body.getLocalUrl(),
						body.getRemoteUrl(), message.getChatType(),
						(ImageView) convertView.findViewById(R.id.iv_sendPicture), context, message);
			} else {
				((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(UnitSociax
						.showContentLintView(context,
								((TextMessageBody) message.getBody()).getMessage()));
			}
			// Only sent rows have the spinner and the failure mark: the spinner shows while
			// INPROGRESS, the mark shows on FAIL, and both are hidden once the message is sent.
			if (sent) {
				((ProgressBar) convertView.findViewById(R.id.pb_sending)).setVisibility(
						message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE
								: View.GONE);
				((ImageView) convertView.findViewById(R.id.msg_status)).setVisibility(
						message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
