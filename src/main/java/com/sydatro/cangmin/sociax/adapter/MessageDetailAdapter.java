/*
 * Shows one private-message conversation through Api.Message.show, keyed by the list id of the
 * Message given to the constructor. The second argument of show is 0 for the newest page and the
 * last row's message id for refreshFooter, and the new rows are appended. Each row uses one of two
 * layouts: sent when the sender's uid equals the logged-in user's uid, received otherwise.
 * getViewTypeCount and getItemViewType tell the ListView to recycle views only within a type.
 */
package com.sydatro.cangmin.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.modle.Message;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 一个私信对话的消息，旧的在上，我发的在右边。下拉重新取最新的一页；底部刷新取最后一条之后
 * 的新消息，接在后面。
 */
public class MessageDetailAdapter extends AdapterSociaxList {

	/**
	 * SENT and RECEIVED are the view type ids, and the ListView needs them to stay within 0 to
	 * getViewTypeCount()-1.
	 */
	private static final int SENT = 0;
	private static final int RECEIVED = 1;

	/** The conversation: only its list id is read. */
	private final Message message;

	public MessageDetailAdapter(ThinksnsAbscractActivity context, Message message,
			ListData<SociaxItem> list) {
		super(context, list);
		this.message = message;
	}

	/**
	 * A new Api.Message is built on every request, so no state is kept between calls.
	 */
	private Api.Message getApiMessage() {
		return new Api.Message();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return getApiMessage().show(message.getListId(), 0, 0, count);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// A pull-down reloads the newest page, the same as refreshNew with PAGE_COUNT, and does
		// not use first.
		return refreshNew(PAGE_COUNT);
	}

	/**
	 * The messages after the last one shown.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// An empty list passes 0, which asks for the same page as refreshNew.
		return getApiMessage().show(message.getListId(),
				last == null ? 0 : ((Message) last).getMessageId(), 0, PAGE_COUNT);
	}

	@Override
	public int getMaxid() {
		SociaxItem last = getLast();
		return last == null ? 0 : ((Message) last).getMessageId();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Needs a logged-in user, because Thinksns.getMy() is null after logout. A message with
		// the same uid as the current user counts as sent, e.g. uid 42 on both sides gives SENT.
		return ((Message) getItem(position)).getFromUid() == Thinksns.getMy().getUid() ? SENT
				: RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message msg = (Message) getItem(position);
		// A recycled convertView already has the right layout, because the ListView hands back
		// only views of the same item type. Without a view type count of 2, a sent row's view
		// could be reused for a received one.
		if (convertView == null) {
			convertView = inflater.inflate(getItemViewType(position) == SENT
					? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
		}
		((TextView) convertView.findViewById(R.id.timestamp)).setText(TimeHelper
				.friendlyTime(String.valueOf(msg.getMtime())));
		// The user's face is loaded into the row's head image, together with the adapter's mBusy
		// flag.
		imageLoader.DisplayUserHeader(msg.getUserface(),
				(ImageView) convertView.findViewById(R.id.iv_userhead), mBusy);
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(UnitSociax
				.showContentLintView(context, msg.getContent()));
		return convertView;
	}
}
