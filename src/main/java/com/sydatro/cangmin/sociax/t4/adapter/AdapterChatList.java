/*
 * Lists chat conversations, showing the partner's face and name for one-to-one rooms or a group
 * icon and title otherwise, plus a preview of the last message and its time. Header and footer
 * refreshes read the full conversation list from the local chat database, while a new-items
 * refresh asks the server inbox through Api.Message. Every way of adding data replaces the whole
 * list instead of appending, then notifies the view, optionally toasts success, and hides the
 * footer. Rows are cast to ModelChatMessage throughout, so the list must hold only that type.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.db.SQLHelperChatMessage;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.unit.TimeHelper;

/** 
* @ClassName AdapterChatList
* @Description 到聊天界面，显示聊天参与者的列表 并显示最后一条消息内容
*/ 
public class AdapterChatList extends AdapterSociaxList {
	/**
	 * Assigned in both constructors. refreshNew calls it.
	 */
	private Api.Message api;
	public AdapterChatList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
		api = new Api.Message();
		// Only the fragment constructor suppresses the success toast shown by addHeader, addFooter
		// and changeListData.
		isHideFootToast = true;
	}
	public AdapterChatList( ThinksnsAbscractActivity context,ListData<SociaxItem> list){
		super(context,list);
		api = new Api.Message();
	}

	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row inflates the layout and caches its views in a holder under tag_viewholder; a
		// recycled row reuses that holder.
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_chat, null);
			holder.img_user_header=(ImageView) convertView.findViewById(R.id.img_chat_userheader);
			holder.tv_chat_username=(TextView) convertView.findViewById(R.id.tv_chat_user_name);
			holder.tv_chat_content=(TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.tv_chat_noticecount=(TextView) convertView .findViewById(R.id.tv_chat_count);
			holder.tv_chat_ctime=(TextView) convertView.findViewById(R.id.tv_chat_ctime);
			convertView.setTag(R.id.tag_viewholder, holder);			
		}else {
			holder = (HolderSociax)convertView.getTag(R.id.tag_viewholder);
		}

		// Only the room type "chat" gets the partner's face and name; every other type is drawn as
		// a group with a fixed icon and the room title.
		if(getItem(position).getRoom_type().equals("chat")){
			Log.v("AdapterChatList--getView", "wztest"+getItem(position).getChatUserFace());
			// The two branches differ only in the last argument, which mirrors mBusy.
			if(!mBusy){
				imageLoader.DisplayImage(getItem(position).getChatUserFace(), holder.img_user_header,false);
			}else{
				imageLoader.DisplayImage(getItem(position).getChatUserFace(), holder.img_user_header,true);
			}
			holder.tv_chat_username.setText(getItem(position).getChatUserName());
		}else{
			holder.img_user_header.setImageResource(R.drawable.default_group_chat);
			holder.tv_chat_username.setText(getItem(position).getRoom_title());
		}
		
		// A "record" message shows an empty preview; any other shows sender and content joined by
		// a colon, such as "sender:hello".
		if(getItem(position).getMsgtype().equals("record")){
			holder.tv_chat_content.setText("");
		}else{
			holder.tv_chat_content.setText(getItem(position).getFrom_uname()+":"+getItem(position).getContent());
		}
		try {
			// The stored time is narrowed to int for friendlyTime; if it throws TimeIsOutFriendly
			// the time view keeps whatever text it already had.
			holder.tv_chat_ctime.setText(TimeHelper.friendlyTime(getItem(position).getTime().intValue()));
		} catch (TimeIsOutFriendly e) {
			e.printStackTrace();
		}
		// Stores the row's message on the view under tag_chat so code holding the view can read it
		// back.
		convertView.setTag(R.id.tag_chat, getItem(position));
		return convertView;
	}
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#getItem(int)
	 */
	@Override
	public ModelChatMessage getItem(int position) {
		// The cast succeeds only while every list element is a ModelChatMessage; any other
		// SociaxItem throws ClassCastException.
		return (ModelChatMessage) super.getItem(position);
	}
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#getFirst()
	 */
	@Override
	public ModelChatMessage getFirst() {
		return (ModelChatMessage) super.getFirst();
	}
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#getLast()
	 */
	@Override
	public ModelChatMessage getLast() {
		return (ModelChatMessage) super.getLast();
	}
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#getMaxid()
	 */
	@Override
	public int getMaxid() {
		// Always 0, so any paging built on the max id gets no cursor from this adapter.
		return 0;
	}	
	
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#refreshHeader(com.sydatro.cangmin.sociax.modle.SociaxItem)
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException,ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> chatlist = new ListData<SociaxItem>();
		Thinksns app = (Thinksns) context.getApplicationContext();
		SQLHelperChatMessage helper = app.getSQLHelperChatMessage();
		// The empty list made above is discarded; the result is the complete locally stored chat
		// list, and obj is not consulted.
		chatlist = helper.getChatList();
		return chatlist;
	}
	
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#refreshFooter(com.sydatro.cangmin.sociax.modle.SociaxItem)
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException,ApiException, ListAreEmptyException,DataInvalidException {
		ListData<SociaxItem> chatlist = new ListData<SociaxItem>();
		Thinksns app = (Thinksns) context.getApplicationContext();
		SQLHelperChatMessage helper = app.getSQLHelperChatMessage();
		// Same local query as refreshHeader, so loading more never pages and just returns the full
		// list again.
		chatlist = helper.getChatList();
		return chatlist;
	}
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#refreshNew(int)
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> chatlist = new ListData<SociaxItem>();
		// count is passed straight to the server inbox call, the only refresh here that goes over
		// the network.
		chatlist = api.inbox(count);
		return chatlist;
	}
	
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#addFooter(com.sydatro.cangmin.sociax.modle.ListData)
	 */
	@Override
	public void addFooter(ListData<SociaxItem> sociaxList) {
		if (null != sociaxList) {
			// Replacing instead of appending matters because the refreshes return the whole list;
			// appending would duplicate every conversation.
			list.clear();
			list.addAll(sociaxList);
			notifyDataSetChanged();
			if (!isHideFootToast)
				Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
			getListView().hideFooterView();
			// With the full list always loaded there is no next page, so the footer is hidden and
			// turned off.
			setShowFooter(false);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#addHeader(com.sydatro.cangmin.sociax.modle.ListData)
	 */
	@Override
	public void addHeader(ListData<SociaxItem> sociaxList) {
		if (null != sociaxList) {
			// Same replace-and-notify sequence as addFooter.
			list.clear();
			list.addAll(sociaxList);
			notifyDataSetChanged();			
			if (!isHideFootToast)
				Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
			getListView().hideFooterView();
			setShowFooter(false);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#changeListData(com.sydatro.cangmin.sociax.modle.ListData)
	 */
	@Override
	public void changeListData(ListData<SociaxItem> sociaxList) {
		if (null != sociaxList) {
			// Same replace-and-notify sequence as addFooter and addHeader, also used for
			// externally supplied data.
			list.clear();
			list.addAll(sociaxList);
			notifyDataSetChanged();
			if (!isHideFootToast)
				Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
			getListView().hideFooterView();
			setShowFooter(false);
		}
	}

}
