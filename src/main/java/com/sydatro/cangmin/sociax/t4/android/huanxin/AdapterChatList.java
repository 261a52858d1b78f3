package com.sydatro.cangmin.sociax.t4.android.huanxin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.component.SwipeLayout;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.t4.unit.SubscribeDialog;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 会话列表适配器
 */
public class AdapterChatList extends AdapterSociaxList {
	private SubscribeDialog subscribeDialog;

	public AdapterChatList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
		isHideFootToast = true;
	}

	public AdapterChatList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
		isHideFootToast = true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_conversation, null, true);
			holder.img_user_header = (SmartImageView) convertView.findViewById(R.id.img_chat_userheader);
			holder.tv_chat_username = (TextView) convertView.findViewById(R.id.tv_chat_user_name);
			holder.tv_chat_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.tv_chat_noticecount = (TextView) convertView.findViewById(R.id.tv_chat_count);
			holder.tv_chat_ctime = (TextView) convertView.findViewById(R.id.tv_chat_ctime);
			holder.txt_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.txt_del = (TextView) convertView.findViewById(R.id.txt_del);
			holder.layout_back = (LinearLayout) convertView.findViewById(R.id.layout_back);
			holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		EMConversation conversation = getItem(position).getMessageInfo();
		ChatID = conversation.getUserName();
		String uface = "";
		if (conversation.isGroup()) {
			GroupInfo group = GloableParams.GroupInfos.get(ChatID);
			if (group == null) {
				holder.tv_chat_username.setText("群组");
				GloableParams.initGroups(holder.tv_chat_username, ChatID);
			} else {
				holder.tv_chat_username.setText(group.getGroup_name());
			}
		} else {
			User user = GloableParams.Users.get(ChatID);
			if (user == null) {
				holder.tv_chat_username.setText("好友");
				GloableParams.initUsers(this, ChatID);
			} else {
				uface = user.getFace();
				holder.tv_chat_username.setText(user.getUserName());
			}
		}
		imageLoader.DisplayChatHeader(conversation.isGroup(), uface, holder.img_user_header);
		if (conversation.getUnreadMsgCount() > 0) {
			// show unread message count
			if (conversation.getUnreadMsgCount() > 99) {
				holder.tv_chat_noticecount.setText("99+");
			} else
				holder.tv_chat_noticecount.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.tv_chat_noticecount.setVisibility(View.VISIBLE);
		} else {
			holder.tv_chat_noticecount.setVisibility(View.INVISIBLE);
		}

		if (conversation.getMsgCount() != 0) {
			holder.txt_state.setVisibility(View.GONE);
			// show the content of latest message
			EMMessage lastMessage = conversation.getLastMessage();
			holder.tv_chat_content.setText(UnitSociax.showContentLintView(context,
					getMessageDigest(lastMessage, context)));
			holder.tv_chat_ctime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			if (lastMessage.status == EMMessage.Status.SUCCESS) {
				holder.txt_state.setText("送达");
				holder.txt_state.setBackgroundResource(R.drawable.bt_green);
			} else if (lastMessage.status == EMMessage.Status.FAIL) {
				holder.txt_state.setText("失败");
				holder.txt_state.setBackgroundResource(R.drawable.bt_red);
			} else if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
				holder.txt_state.setText("未读");
				holder.txt_state.setBackgroundResource(R.drawable.tv_getverify_on);
			} else if (lastMessage.direct == EMMessage.Direct.SEND) {
				holder.txt_state.setText("送达");
				holder.txt_state.setBackgroundResource(R.drawable.bt_green);
			}
		} else {
			holder.txt_state.setVisibility(View.GONE);
			holder.tv_chat_content.setText("");
			holder.tv_chat_ctime.setText(DateUtils.getTimestampString(new Date(System.currentTimeMillis())));
		}
		holder.swipe.setSwipeEnabled(true);
		holder.layout_back.setTag(ChatID);
		holder.layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delID = position;
				delConversationDialog();
			}
		});

		return convertView;
	}

	private int delID;
	private String ChatID;

	@Override
	public int getMaxid() {
		return 0;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		List<EMConversation> conversationList = loadConversationsWithRecentChat();
		ModelChat mdi;
		for (int i = 0; i < conversationList.size(); i++) {
			mdi = new ModelChat();
			mdi.setMessageInfo(conversationList.get(i));
			list.add(mdi);
		}
		return list;
	}

	@Override
	public ModelChat getItem(int position) {
		return (ModelChat) list.get(position);
	}

	private String getMessageDigest(EMMessage message, Context context) {
		String digest;
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				String name = message.getFrom();
				User user = GloableParams.Users.get(message.getFrom());
				if (user != null && user.getUserName() != null) {
					name = user.getUserName();
				}
				digest = String.format(digest, name);
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}

			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 获取与用户聊天的会话
	 *
	 * @return 按最后聊天时间排序的会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void changeListData(ListData<SociaxItem> list) {
		if (null != list) {
			if (list.size() > 0) {
				this.list.clear();
				hasRefreshFootData = true;
				this.list.addAll(list);
				lastNum = this.list.size();
				notifyDataSetChanged();
			} else {
				this.list.clear();
			}
		}
		if (list != null && list.size() != 0 && list.size() >= 20) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}
		if (this.list.size() == 0 && !isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
		}
	}

	/**
	 * 删除聊天对话框
	 */
	protected void delConversationDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity(), "删除聊天", "您确定要删除该聊天吗?", "确定",
				"再想想");
		confirmDialog.show();
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				confirmDialog.dismiss();
				EMConversation conversation = getItem(delID).getMessageInfo();
				EMChatManager.getInstance().deleteConversation(conversation.getUserName());
				list.remove(delID);
				notifyDataSetChanged();
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}
}
