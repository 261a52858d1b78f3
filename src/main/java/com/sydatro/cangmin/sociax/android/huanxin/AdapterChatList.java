package com.sydatro.cangmin.sociax.android.huanxin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.SwipeLayout;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.unit.SubscribeDialog;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 环信聊天列表的数据adapter
 *
 */

public class AdapterChatList extends AdapterSociaxList {
    private int delID;
    //查询用户聊天
    private String ChatID;
    private SubscribeDialog subscribeDialog;//订阅内容所使用的Dialog

    //开启聊天列表
    public AdapterChatList(FragmentSociax context, ListData<SociaxItem> list) {
        super(context, list);
        isHideFootToast = true;
    }

    //在非开启聊天列表的时候才使用的构造函数
    public AdapterChatList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
        isHideFootToast = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new HolderSociax();
            convertView = inflater.inflate(R.layout.listitem_conversation, null, true);
            //显示用户头像
            holder.img_user_header = (ImageView) convertView.findViewById(R.id.img_chat_userheader);

            //聊天的用户名称
            holder.tv_chat_username = (TextView) convertView.findViewById(R.id.tv_chat_user_name);

            //聊天的内容摘要
            holder.tv_chat_content = (TextView) convertView.findViewById(R.id.tv_chat_content);

            //消息提示数字
            holder.tv_chat_noticecount = (TextView) convertView.findViewById(R.id.tv_chat_count);

            //用户发出或收到的时间
            holder.tv_chat_ctime = (TextView) convertView.findViewById(R.id.tv_chat_ctime);

            //消息的状态(送达,失败,未读)
            holder.txt_state = (TextView) convertView.findViewById(R.id.tv_state);

            //删除按钮
            holder.txt_del = (TextView) convertView.findViewById(R.id.txt_del);

            //后置被显示区域
            holder.layout_back = (LinearLayout) convertView.findViewById(R.id.layout_back);

            holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);

            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }

        //从getItem里取出来的bean基类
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
            ModelUser user = GloableParams.Users.get(ChatID);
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
            // 显示与此用户的消息未读数
            if (conversation.getUnreadMsgCount() > 99) {
                holder.tv_chat_noticecount.setText("99+");
            } else {
                holder.tv_chat_noticecount.setText(String.valueOf(conversation.getUnreadMsgCount()));
            }
            holder.tv_chat_noticecount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_chat_noticecount.setVisibility(View.INVISIBLE);
        }

        if (conversation.getMsgCount() != 0) {
            holder.txt_state.setVisibility(View.GONE);
            //把最后一条消息内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            holder.tv_chat_content.setText(UnitSociax.showContentLintView(context, getMessageDigest(lastMessage, context)));

            holder.tv_chat_ctime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

            //存在失败或成功的状态可供选择就用失败与成功状态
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

        //侧滑出删除按钮的功能
        holder.swipe.setSwipeEnabled(true);
        holder.layout_back.setTag(ChatID);
        holder.layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdapterChatList.this.delID = position;

                delConversationDialog();
            }
        });
        return convertView;
    }

    @Override
    public int getMaxid() {
        //暂无需要用到
        return 0;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        //环信聊天记录中获取
        List<EMConversation> conversationList = loadConversationsWithRecentChat();

        for (int i = 0; i < conversationList.size(); i++) {
            ModelChat mdi = new ModelChat();
            mdi.setMessageInfo(conversationList.get(i));

            list.add(mdi);
        }

        return list;

    }


    @Override
    public ModelChat getItem(int position) {
        return (ModelChat) this.list.get(position);
    }

    /*
    * 生成消息在聊天列表中显示的文字摘要
    * */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest;
        switch (message.getType()) {
            case LOCATION: // 位置消息
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    //从sdk中提到了String字符串
                    digest = getStrng(context, R.string.location_recv);
                    String name = message.getFrom();
                    ModelUser modelInfo = GloableParams.Users.get(message.getFrom());
                    if (modelInfo != null && modelInfo.getUserName() != null) {
                        name = modelInfo.getUserName();
                    }
                    digest = String.format(digest, name);
                } else {
                    //自己发送的位置
                    digest = getStrng(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message
                        .getBody();
                digest = getStrng(context, R.string.picture) + imageBody.getFileName();
                break;
            case VOICE:// 语音消息
                digest = "[语音]";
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
     * 获取有消息记录的会话 比较耗时，建议在子线程中调用
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();

        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
            }
        }

        sortConversationByLastChatTime(list);

        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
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

    //处理getList()返回为空的情况
    @Override
    public void changeListData(ListData<SociaxItem> list) {
        if (list != null) {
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

        if (list == null || list.size() == 0 || list.size() < 20) {
            getListView().hideFooterView();
        } else {
            getListView().showFooterView();
        }

        if (this.list.size() == 0 && !isHideFootToast) {
            CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
        }

    }

    /**
     * 删除聊天记录
     */
    protected void delConversationDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity(), "删除聊天", "您确定要删除该聊天吗?", "确定", "再想想");
        // 显示确认对话框
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

            public void doConfirm() {
                confirmDialog.dismiss();

                EMConversation conversation = getItem(AdapterChatList.this.delID).getMessageInfo();
                // 删除此会话
                EMChatManager.getInstance().deleteConversation(conversation.getUserName());
                list.remove(AdapterChatList.this.delID);
                AdapterChatList.this.notifyDataSetChanged();
            }

            public void doCancel() {
                confirmDialog.dismiss();
            }
        });

    }

}
