package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * The messages of an open chat on the chat server (a private chat with one user, or a room), in
 * the order they come: ChatSocketClient hands each one that arrives for this chat to
 * doRefreshFooter(ModelChatMessage). Mine are on the right.
 */
public class AdapterChatMessageList extends AdapterSociaxList {

	private static final int SENT = 0;
	private static final int RECEIVED = 1;

	private final int chatUser_id;
	private final int room_id;

	public AdapterChatMessageList(FragmentSociax fragment, ListData<SociaxItem> list,
			int chatUser_id, int room_id) {
		super(fragment, list);
		this.chatUser_id = chatUser_id;
		this.room_id = room_id;
		isHideFootToast = true;
	}

	/**
	 * The other user of a private chat, 0 in a room.
	 */
	public int getChatUser_id() {
		return chatUser_id;
	}

	/**
	 * The room, 0 in a private chat.
	 */
	public int getRoom_id() {
		return room_id;
	}

	/**
	 * A message that has just come, at the end of the list. Called from the socket's thread.
	 */
	public void doRefreshFooter(final ModelChatMessage msg) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.add(msg);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Only the messages that come while the chat is open are shown.
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int count) {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first) {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last) {
		return null;
	}

	@Override
	public int getMaxid() {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ModelChatMessage msg = (ModelChatMessage) getItem(position);
		return msg.getFrom_uid() == Thinksns.getMy().getUid() ? SENT : RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelChatMessage msg = (ModelChatMessage) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(getItemViewType(position) == SENT
					? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
		}
		((TextView) convertView.findViewById(R.id.timestamp)).setText(msg.getTime() == null
				? "" : TimeHelper.friendlyTime(String.valueOf(msg.getTime())));
		imageLoader.DisplayUserHeader(getItemViewType(position) == SENT ? Thinksns.getMy()
				.getFace() : msg.getChatUserFace(),
				(ImageView) convertView.findViewById(R.id.iv_userhead), mBusy);
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(UnitSociax
				.showContentLintView(context, msg.getContent()));
		return convertView;
	}
}
