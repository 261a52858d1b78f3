/*
 * Handles taps in a chat list. A tap on the footer starts its refresh animation and asks the
 * wrapped list adapter to load more. A tap on a row opens the chat detail screen for the message
 * stored in the row's tag.
 */
package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.chat.ActivityChatDetail;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.unit.Anim;

public class ListChat extends ListSociax {

	private Context context;

	public ListChat(Context context) {
		super(context);
		this.context = context;
	}

	public ListChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onClick(View view, int position, long id) {
		if (view.getId() == R.id.footer_content) {
			ImageView iv = (ImageView) view.findViewById(R.id.anim_view);
			iv.setVisibility(View.VISIBLE);
			Anim.refresh(getContext(), iv);
			// The list's adapter is a header wrapper, so the real list adapter is taken out of it;
			// the spinning image is handed to that adapter for the length of the refresh.
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) getAdapter();
			AdapterSociaxList adapter = (AdapterSociaxList) headerAdapter
					.getWrappedAdapter();
			adapter.animView = iv;
			adapter.doRefreshFooter();
		} else {
			Bundle data = new Bundle();
			ModelChatMessage chat = (ModelChatMessage) view
					.getTag(R.id.tag_chat);
			// A row without a chat tag does nothing when tapped.
			if (chat != null) {
				// A null or zero room id means a one-to-one chat, sent as the other user's id and
				// name. Otherwise the room id is sent, plus the user id and name for a room of
				// type "chat" or with no type, or only the room title for any other type.
				if (chat.getRoom_id() == null || chat.getRoom_id() == 0) {
					data.putInt("to_uid", chat.getUid_chatUser());
					data.putString("to_name", chat.getChatUserName());
				} else {
					data.putInt("room_id", chat.getRoom_id());
					if (chat.getRoom_type() == null
							|| chat.getRoom_type().equals("chat")) {
						data.putString("to_name", chat.getChatUserName());
						data.putInt("to_uid", chat.getUid_chatUser());
					} else {
						data.putString("title", chat.getRoom_title());
					}
				}
				Thinksns app = ((Thinksns) getContext()
						.getApplicationContext());
				app.startActivity(getActivityObj(), ActivityChatDetail.class,
						data);
			}
		}
	}

}
