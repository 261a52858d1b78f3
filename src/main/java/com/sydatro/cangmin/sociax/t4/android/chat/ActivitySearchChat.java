/*
 * Searches the user's contacts by a typed keyword and opens a chat with the tapped result.
 * Pressing send or Enter in the input stores the trimmed text in key, and doSearch starts a worker
 * thread that fetches matches through the application's user API. The worker packs the result into
 * a message for RiseContactHandler, which runs on the UI thread, loads non-empty results into the
 * adapter and hides the loading view. Tapping a row reads the user from the adapter at that
 * position and starts ChatInfoActivity with that user's name and id.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.ChatInfoActivity;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterContactList;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.stickylistheaders.StickyListHeadersListView;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类功能描述:搜索用户聊天
 */
public class ActivitySearchChat extends ThinksnsAbscractActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, View.OnTouchListener {

    /**
     * Application object, set in initView; the search thread calls its user API.
     */
    private Thinksns app;
    private StickyListHeadersListView lvFriend;
    private AdapterContactList adapter;
    ListData<SociaxItem> contactList;
    String title = "搜索";
    /**
     * Created in initView on the UI thread, so results posted by the search thread are handled on
     * that thread.
     */
    private RiseContactHandler handler;
    EditText ed_input;
    /**
     * Written by the editor listener before each search and read by the worker thread in
     * initListData.
     */
    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it assigns ed_input and loadingView, which the listener and the
        // search use.
        initView();
        initStickList();
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        ed_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the IME send action, or for an Enter key event when the event is
                // non-null; && binds tighter than ||, so a null event can only pass through the
                // send action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            ed_input.getWindowToken(), 0);
                    key = ed_input.getText().toString().trim();
                    // Input made only of spaces trims to an empty string and gets the toast
                    // instead of a search.
                    if (key != null && key.length() > 0) {
                        doSearch();
                    } else {
                        CMToast.showToast(getApplicationContext(), "请输入搜索联系人");
                    }
                    // Returning true consumes the action so the editor does no default handling of
                    // it.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return title;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_chat;
    }

    @Override
    public void refreshHeader() {
    }

    @Override
    public void refreshFooter() {
    }

    private void initStickList() {
        // Same view initView already assigned; it is looked up again so this method does not
        // depend on that.
        lvFriend = (StickyListHeadersListView) findViewById(R.id.lv_friend);
        lvFriend.setVerticalScrollBarEnabled(false);
        lvFriend.setOnItemClickListener(this);
        lvFriend.setOnHeaderClickListener(this);
        lvFriend.setOnStickyHeaderChangedListener(this);
        lvFriend.setOnStickyHeaderOffsetChangedListener(this);
        lvFriend.setDrawingListUnderStickyHeader(true);
        lvFriend.setAreHeadersSticky(true);
        // onTouch returns false, so this listener never blocks scrolling or item clicks.
        lvFriend.setOnTouchListener(this);
    }

    private void initView() {
        ed_input = (EditText) findViewById(R.id.ed_key);
        lvFriend = (StickyListHeadersListView) findViewById(R.id.lv_friend);
        loadingView = (LoadingView) findViewById(R.id.pb_loading);
        // The soft keyboard is requested 998 ms after setup, on the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SociaxUIUtils.showSoftKeyborad(ActivitySearchChat.this, ed_input);
                    }
                });
            }
        }, 998);
        // contactList is the list the adapter is built on; onItemClick() looks up the tapped
        // user by position in the adapter, which holds the search results.
        if (adapter == null) {
            // Runs only on first setup, so the list view has an adapter before any search result
            // arrives.
            contactList = new ListData<SociaxItem>();
            adapter = new AdapterContactList(ActivitySearchChat.this, contactList, false);
            lvFriend.setAdapter(adapter);
        }
        handler = new RiseContactHandler();
        app = (Thinksns) getApplicationContext();
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                              boolean currentlySticky) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The position indexes straight into the adapter, so the cast to ModelUser depends on the
     * adapter holding the search results.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到聊天界面
        ModelUser user = (ModelUser) adapter.getItem(position);
        Intent intent = new Intent(ActivitySearchChat.this, ChatInfoActivity.class);
        // 传用户名称
        intent.putExtra("chat_name", user.getUserName());
        // 传对方用户Id
        intent.putExtra("to_uid", user.getUid());
        startActivity(intent);
        Anim.in(ActivitySearchChat.this);
    }

    private void doSearch() {
        // The editor listener has already hidden the keyboard; this repeats it for any caller of
        // doSearch.
        SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), ed_input);
        initListData();
    }

    private void initListData() {
        // Shown here and hidden by RiseContactHandler once the worker's message arrives.
        loadingView.show();
        new Thread(new Runnable() {
            public void run() {
                android.os.Message msg = handler.obtainMessage();
                try {
                    // what and arg1 are set before the API call, so if it throws, the message
                    // still goes out as 218 with arg1 1 and a null obj, and the handler skips the
                    // result.
                    msg.arg1 = 1;
                    msg.what = 218;
                    msg.obj = app.getUsers().getContacts(key, -1);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Sent in every case, which lets the handler hide the loading view after a failure
                // too.
                msg.sendToTarget();
            }
        }).start();
    }

    class RiseContactHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 218:
                    // A null obj, left by an ApiException, skips parsing.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        try {
                            // The result's string form is parsed as a JSON array only to count
                            // entries; the adapter then receives the original object.
                            JSONArray jsonarr = new JSONArray(msg.obj.toString());
                            // For example an empty result "[]" has length 0: the toast appears and
                            // the adapter keeps whatever the last search showed.
                            if (jsonarr.length() > 0) {
                                adapter.setData((ListData<SociaxItem>) msg.obj);
                            } else {
                                CMToast.showToast(getApplicationContext(), "未搜索到联系人");
                            }
                        } catch (JSONException e) {
                            // Result text that is not a JSON array ends here, with no toast and no
                            // change to the list.
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Outside the switch, so the loading view is hidden for every message, whether
            // contacts were found or not.
            loadingView.hide(ed_input);
        }
    }

}
