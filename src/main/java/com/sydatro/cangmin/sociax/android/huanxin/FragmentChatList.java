/*
 * Builds the chat tab: a list whose header holds four entries (system notices, comments on me,
 * @-mentions and likes), followed by conversation rows supplied by AdapterChatList. initView
 * creates the list, the adapter and the header views that initListener then wires up, so initView
 * has to run first. setUnReadUi updates the badge counts in the header. onResume asks the adapter
 * to rebuild the conversation rows each time the fragment resumes. Tapping a conversation resets
 * its unread count and then opens the detail screen.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityCommon;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelNotification;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivityUserCollect;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboList;
import com.sydatro.cangmin.sociax.component.ListChat;

/**
 * 聊天列表：顶部为系统通知、评论我的、@我的、赞了我的入口，下方为环信会话列表
 *
 */

public class FragmentChatList extends FragmentSociax {
    /**
     * These are badge views inside the header; they stay null until initView runs, so setUnReadUi
     * must not be called before that.
     */
    TextView tv_remind_atme, tv_remind_comment, tv_remind_digg;
    private RelativeLayout rl_atme, rl_commentme, rl_digg_me, rl_system_notice;

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initView() {
        // listView, list and adapter are fields inherited from FragmentSociax, and the cast
        // requires the view with id listView in the layout to be a ListChat.
        listView = (ListChat) findViewById(R.id.listView);//需要隐藏下拉布局footer
        listView.setDivider(null);//去除dividerlistview分隔线
        // The adapter and the click handler share this same ListData instance, so onItemClick
        // indexes the same rows the adapter displays.
        list = new ListData<SociaxItem>();
        adapter = new AdapterChatList(FragmentChatList.this, list);
        listView.setAdapter(adapter);//为ListView挂载Adapter返回数据
        // list头部分为四格：系统通知，评论我的，@我的，赞了我的
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.headerview_chat, null);
        rl_commentme = (RelativeLayout) headerView.findViewById(R.id.rl_comment_me);
        rl_atme = (RelativeLayout) headerView.findViewById(R.id.rl_atme);
        rl_digg_me = (RelativeLayout) headerView.findViewById(R.id.rl_digg);
        rl_system_notice = (RelativeLayout) headerView.findViewById(R.id.rl_system_notice);

        // Adding a header shifts every adapter position, which is why the item click handler
        // subtracts an offset before it reads from list.
        listView.addHeaderView(headerView);

        tv_remind_atme = (TextView) headerView.findViewById(R.id.tv_remind_atme);
        tv_remind_comment = (TextView) headerView.findViewById(R.id.tv_remind_comment);
        tv_remind_digg = (TextView) headerView.findViewById(R.id.tv_remind_digg);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
        // Each entry starts its screen through the application context rather than the activity,
        // and starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        rl_system_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thinksns app = (Thinksns) getActivity().getApplicationContext();
                Intent intent = new Intent(getActivity(), ActivityCommon.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "系统通知");
                app.startActivity(intent);
            }
        });

        rl_commentme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is only hidden here and its count is not cleared, so the next
                // setUnReadUi call can show it again.
                tv_remind_comment.setVisibility(View.GONE);
                Thinksns app = (Thinksns) getActivity().getApplicationContext();
                Intent intent = new Intent(getActivity(), ActivityUserCollect.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The comments entry and the likes entry both open ActivityUserCollect and are
                // told apart only by the type extra, COMMENT_MY here and DIGG_MY below.
                intent.putExtra("type", StaticInApp.COMMENT_MY);
                app.startActivity(intent);
            }
        });

        rl_atme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_remind_atme.setVisibility(View.GONE);
                Thinksns app = (Thinksns) getActivity().getApplicationContext();
                Intent intent = new Intent(getActivity(), ActivityWeiboList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "@我的");
                app.startActivity(intent);
            }
        });
        rl_digg_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_remind_digg.setVisibility(View.GONE);
                Thinksns app = (Thinksns) getActivity().getApplicationContext();
                Intent intent = new Intent(getActivity(), ActivityUserCollect.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", StaticInApp.DIGG_MY);
                app.startActivity(intent);
            }
        });

        //注册item点击响应，打开会话详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // For example, position 2 maps to list index 0. Positions below 2, or at or beyond 2 +
            // list.size(), are ignored, so taps on those rows do nothing instead of throwing.
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                //headerview + 两位置
                if (position - 2 < 0 || position - 2 >= list.size()) return;

                // The message info's user name is the conversation key: it is used to look up the
                // conversation whose unread count is reset, and it is also passed as str_msgID to
                // the detail screen.
                ModelChat mdi = (ModelChat) list.get(position - 2);
                Intent intent = new Intent(getActivity(), ActivityChatDetail.class);
                intent.putExtra("str_msgID", mdi.getMessageInfo().getUserName());
                intent.putExtra("str_title", mdi.getTitle());
                //消息详情中清空未读消息
                EMChatManager.getInstance().getConversation(mdi.getMessageInfo().getUserName()).resetUnreadMsgCount();
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets the rows reflect changes made while another screen was
        // in front.
        refreshChatList();
    }


    /**
     * Each count above 0 shows its badge, and any value over 99 is shown as the text 99+ (150
     * shows 99+, 7 shows 7). A count of zero or below empties and hides the badge. A null
     * mdNotification throws.
     */
    public void setUnReadUi(ModelNotification mdNotification) {

        if (mdNotification.getAtme() > 0) {
            tv_remind_atme.setText(mdNotification.getAtme() > 99 ? "99+" :
                    "" + mdNotification.getAtme());
            tv_remind_atme.setVisibility(View.VISIBLE);
        } else{
            tv_remind_atme.setText("");
            tv_remind_atme.setVisibility(View.GONE);
        }
        if (mdNotification.getComment() > 0) {
            tv_remind_comment.setText(mdNotification.getComment() > 99 ? "99+" :
                    "" + mdNotification.getComment());
            tv_remind_comment.setVisibility(View.VISIBLE);
        } else{
            tv_remind_comment.setText("");
            tv_remind_comment.setVisibility(View.GONE);
        }
        if (mdNotification.getDigg() > 0) {
            tv_remind_digg.setText(mdNotification.getDigg() > 99 ? "99+" :
                    "" + mdNotification.getDigg());
            tv_remind_digg.setVisibility(View.VISIBLE);
        } else{
            tv_remind_digg.setText("");
            tv_remind_digg.setVisibility(View.GONE);
        }
    }

    public void addUnReadMessage(int room_id) {
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_chatlist;
    }

    //刷新ListView的内容
    private void refreshChatList() {
        // The null check covers calls made before initView has created the adapter.
        if (adapter != null) {
            adapter.doUpdataList();
        }
    }


}
