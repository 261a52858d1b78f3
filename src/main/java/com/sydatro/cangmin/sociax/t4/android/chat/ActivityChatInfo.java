/*
 * Shows a chat room's settings: its title and, for group rooms, a grid of members followed by an
 * "add" cell, plus a "delete" cell when the room's from_uid is the current user. A background
 * thread fetches the room info and posts it to UiHandler. Member additions go out through the
 * app's chat socket client, and the add and remove replies come back to UiHandler as messages 141
 * and 142; each reply rebuilds the grid adapter from chatUserList. A rename round-trips through
 * ActivityChatInfoEdit and is then sent over the same socket client.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.Worker;
import com.sydatro.cangmin.sociax.android.adapter.AdapterChatUserList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.Listener.OnPopupWindowClickListener;
import com.sydatro.cangmin.sociax.android.Listener.OnWebSocketClientFinishListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowCommon;
import com.sydatro.cangmin.sociax.component.GridViewNoScroll;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChatInfo extends ThinksnsAbscractActivity {

    private static final String TAG = "ActivityChatInfo";
    private static Worker thread;
    // 网格控件
    private GridViewNoScroll gridView;
    // 网格数据适配器
    private AdapterChatUserList adapter;
    // 用户群列表
    ListData<ModelSearchUser> chatUserList;
    // 追加发送的用户列表
    ListData<ModelSearchUser> newList;
    // 退出聊天
    private TextView tv_exit;
    // 聊天窗口title
    private TextView tv_chat_name;
    // 修改title
    private LinearLayout ll_change_chat_name;
    // 清空聊天记录
    private LinearLayout ll_clear_db;
    /**
     * Both are read from the intent in initIntentData and default to 0.
     */
    private int room_id = 0;
    private int to_uid = 0;
    private boolean hasRoomId = false;
    /**
     * Holds the title last shown: first the one from the server reply, then each successful
     * rename. It is passed to the edit screen as the starting text.
     */
    private String preTitle = "";
    private String newTitle = "";
    private UiHandler uiHandler;
    public OnWebSocketClientFinishListener listener;
    private LinearLayout ll_content;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntentData comes first because the fetch started in initView reads room_id. initView
        // must also run before initListener, since it creates uiHandler, which the socket
        // listener's callbacks post to.
        initIntentData();
        initView();
        initListener();
    }

    private void initIntentData() {
        room_id = getIntent().getIntExtra("room_id", 0);
        to_uid = getIntent().getIntExtra("to_uid", 0);
    }

    private void initView() {
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        ll_change_chat_name = (LinearLayout) findViewById(R.id.ll_change_chat_name);
        ll_clear_db = (LinearLayout) findViewById(R.id.ll_clear_db);
        gridView = (GridViewNoScroll) findViewById(R.id.listView);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        loadingView = (LoadingView) findViewById(3306);
        tv_chat_name = (TextView) findViewById(R.id.tv_chat_name);
        // A fully transparent selector, so touching a cell shows no highlight.
        gridView.setSelector(new ColorDrawable(0));
        // Empty until the 137 reply fills it; the 141 and 142 branches edit this same list.
        chatUserList = new ListData<ModelSearchUser>();
        uiHandler = new UiHandler();
        getChatInfoThread();
    }

    /**
     * Asks the server for the chat's title and members; the answer goes to UiHandler as 137.
     */
    private void getChatInfoThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = uiHandler.obtainMessage(137);
                try {
                    // If the call throws, obj stays null and the message is still sent.
                    msg.obj = new Api.Message().getListInfo(room_id);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    private void initListener() {
        // 聊天服务器对添加、移出成员的回复，交给 UiHandler（141、142）
        listener = new OnWebSocketClientFinishListener() {

            @Override
            public void isAddMemberSuccess(boolean isSuccess, int uid) {
                // isSuccess is boxed into obj so the 141 branch can cast it back to Boolean; uid
                // is not passed on.
                uiHandler.obtainMessage(141, isSuccess).sendToTarget();
            }

            @Override
            public void isDeleteMemberSuccess(int currentUid, boolean isSuccess, int groupId) {
                // currentUid goes in arg1, groupId in arg2 and the success flag in obj; the 142
                // branch removes members by arg1.
                uiHandler.obtainMessage(142, currentUid, groupId, isSuccess).sendToTarget();
            }
        };
        ((Thinksns) getApplicationContext()).getChatSocketClient()
                .setOnWebSocketClientFinishListener(listener);
        // 清空聊天记录
        ll_clear_db.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // 退出聊天
        tv_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // alert for exit
                PopupWindowCommon pop = new PopupWindowCommon(
                        ActivityChatInfo.this, v, "确认要删除并退出", "确定", "再想想");
                pop.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secondButtonClick() {

                    }
                });

            }
        });

        // 更改聊天title
        ll_change_chat_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityChatInfo.this,
                        ActivityChatInfoEdit.class);
                intent.putExtra("title", preTitle);
                // The result returns to onActivityResult under request code 140, with the new text
                // in "input".
                startActivityForResult(intent, 140);
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "聊天消息";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 140) {
            // An empty input is ignored and the old title kept. A non-empty one updates the label
            // at once and is sent to the server without waiting for any reply.
            if (resultCode == RESULT_OK && intent.hasExtra("input")) {
                newTitle = intent.getStringExtra("input");
                if (!newTitle.equals(null) && !newTitle.equals("")) {
                    preTitle = newTitle;
                    tv_chat_name.setText(newTitle);
                    ((Thinksns) getApplicationContext()).getChatSocketClient()
                            .changeTitle(room_id, newTitle);
                }
            }
        } else if (requestCode == 141) {
            // The contact picked in CmmContactsActivity (type 1), as the one user to add.
            if (resultCode == RESULT_OK && intent.hasExtra("user")) {
                ArrayList<SociaxItem> returnList = new ArrayList<SociaxItem>();
                returnList.add(new ModelSearchUser((ModelUser) intent.getSerializableExtra("user")));
                if (returnList != null) {
                    // deal with new user list
                    // clear out repeat users
                    newList = new ListData<ModelSearchUser>();
                    // The loading view stays up until UiHandler handles its next message, because
                    // every handleMessage call ends by hiding it.
                    loadingView.show(ll_content);
                    for (int i = 0; i < returnList.size(); i++) {
                        // needAdd is set when the picked user's uid already appears in
                        // chatUserList, and such users are left out. Example: members with uids 5
                        // and 9 and a picked uid of 9 give an empty newList, which is still passed
                        // to addMembers.
                        boolean needAdd = false;
                        ModelSearchUser mduseri = (ModelSearchUser) returnList
                                .get(i);
                        for (int j = 0; j < chatUserList.size(); j++) {
                            if (chatUserList.get(j).getUid() == mduseri
                                    .getUid()) {
                                needAdd = true;
                                break;
                            }
                        }
                        if (!needAdd) {
                            newList.add(mduseri);
                        }
                    }
                    ((Thinksns) getApplicationContext()).getChatSocketClient()
                            .addMembers(room_id, newList);
                }

            }
        }
    }

    /**
     * Built with the no-argument Handler constructor in initView, so it runs on the UI thread and
     * can change the grid and labels directly.
     */
    private final class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with a null obj, such as a failed fetch, skips the switch; the loading
            // view is hidden either way.
            if (msg.obj != null) {
                switch (msg.what) {
                    case 137:
                        try {
                            JSONObject result = new JSONObject(msg.obj.toString());
                            // Only status "1" changes anything. The title is taken for every room
                            // type, but members are parsed only when room_type is "group"; other
                            // rooms leave chatUserList empty and the grid without an adapter.
                            if (result.getString("status").equals("1")) {
                                preTitle = result.getString("title");
                                tv_chat_name.setText(preTitle);
                                chatUserList.clear();
                                if (result.getString("room_type").equals("group")) {
                                    JSONArray userList = result
                                            .getJSONArray("memebrs");
                                    for (int i = 0; i < userList.length(); i++) {
                                        ModelSearchUser mdUser = new ModelSearchUser(
                                                userList.getJSONObject(i));
                                        chatUserList.add(mdUser);
                                    }
                                    // add chat add user and delete user
                                    chatUserList.add(new ModelSearchUser("add"));
                                    // The "delete" cell is appended only when the reply's from_uid
                                    // equals the signed-in user's uid from Thinksns.getMy().
                                    if (result.getInt("from_uid") == Thinksns
                                            .getMy().getUid()) {
                                        chatUserList.add(new ModelSearchUser(
                                                "delete"));
                                    }
                                    // show the list
                                    adapter = new AdapterChatUserList(
                                            ActivityChatInfo.this,
                                            chatUserList, "show", room_id);
                                    gridView.setAdapter(adapter);
                                }
                            }
                        } catch (Exception e) {
                            // A missing key or a non-JSON obj lands here. chatUserList may already
                            // be cleared at this point, but the grid keeps its previous adapter.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "读取群信息错误", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        break;
                    case 141:
                        // show or delete the grid view
                        gridView.setAdapter(null);
                        // obj must be a Boolean here. On true, newList's users join the members,
                        // before the "add" cell.
                        if ((Boolean) msg.obj) {
                            // Scans from the front for the first entry whose uid is 0 and inserts
                            // newList there. Example: uids [5, 9, 0, 0] with newList [12] become
                            // [5, 9, 12, 0, 0].
                            int cell = 0;
                            while (chatUserList.get(cell).getUid() != 0) {
                                cell++;
                            }
                            chatUserList.addAll(cell, newList);
                        }
                        // The adapter is rebuilt in "show" mode whether or not the add succeeded.
                        adapter = new AdapterChatUserList(ActivityChatInfo.this,
                                chatUserList, "show", room_id);
                        gridView.setAdapter(adapter);
                        break;
                    case 142:
                        if ((Boolean) msg.obj) {
                            gridView.setAdapter(null);
                            // Entries whose uid equals arg1, the member reported as removed, are
                            // taken out and the grid is rebuilt in "delete" mode. On failure the
                            // grid is left as it was.
                            for (int i = 0; i < chatUserList.size(); i++) {
                                if (chatUserList.get(i).getUid() == msg.arg1) {
                                    chatUserList.remove(i);
                                }
                            }
                            adapter = new AdapterChatUserList(ActivityChatInfo.this,
                                    chatUserList, "delete", room_id);
                            gridView.setAdapter(adapter);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Runs for every message, including those with a null obj, and closes the loading view
            // shown before addMembers.
            loadingView.hide(ll_content);
        }

    }

}
