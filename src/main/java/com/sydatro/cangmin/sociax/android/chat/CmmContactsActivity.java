/*
 * Lists the user's contacts in a sticky-header list with a letter index bar and lets the user
 * search them or pick one. Each onResume starts a thread that fetches contacts from the server,
 * filtered by the current search key, and posts what=218 to RiseContactHandler. That handler fills
 * the adapter and refreshes the contactList copy only for unfiltered loads. Typing filters that
 * copy locally by user name, while the keyboard's search action refetches from the server. Tapping
 * a contact either returns it as the activity result or opens a chat screen, and alphaIndexer,
 * re-read after every data change, maps a letter from the bar to a list position.
 */
package com.sydatro.cangmin.sociax.android.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterContactList;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.LetterListBar;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.chat.ActivitySearchChat;
import com.sydatro.cangmin.sociax.android.huanxin.ActivityChatDetail;
import com.sydatro.cangmin.sociax.component.stickylistheaders.StickyListHeadersListView;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CmmContactsActivity extends ThinksnsAbscractActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        View.OnTouchListener {
    private Thinksns app;
    private StickyListHeadersListView lvFriend;
    private RiseContactHandler handler;
    private ImageView ivLeft;
    private TextView tvRight;
    private RelativeLayout rlFriend;
    private int type;

    private AdapterContactList adapter;
    ListData<SociaxItem> contactList;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's onCreateNoTitle; the title hooks further down return null.
        super.onCreateNoTitle(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        // initStickList must run before initViews, which sets the adapter on lvFriend, and
        // initViews before initClick, which uses etSearch, ivLeft and tvRight.
        initStickList();
        initViews();
        initClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the list is refetched with the current key whenever
        // the user returns to this screen.
        initListData();
    }

    private void initListData() {
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    message.arg1 = 1;
                    message.what = 218;
                    // arg2 is 0 for an unfiltered load (key is null before any typing, or empty)
                    // and 1 for a filtered one; the handler replaces contactList only when it is
                    // 0.
                    message.arg2 = (key == null || key.length() == 0) ? 0 : 1;
                    // If getContacts throws, what and arg1 are already set and obj stays null, so
                    // the message is still sent and the handler just hides the loading view.
                    message.obj = app.getUsers().getContacts(key, -1);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }).start();
    }

    private void initClick() {
        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The exit animation is applied after finish so it plays as this screen closes.
                Anim.exit(CmmContactsActivity.this);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                key = etSearch.getText().toString().trim();
                // Local filtering needs a loaded contactList; with an empty key or no contacts
                // yet, the adapter falls back to the full list, so deleting "li" from the box
                // shows every contact again.
                if (key.length() > 0 && contactList.size() > 0) {
                    searchResultList = getSearchResult(key);
                    adapter.setData(searchResultList);
                    // The letter map is re-read after each setData because positions change with
                    // the data.
                    alphaIndexer = adapter.getAlphaIndexer();

                } else {
                    adapter.setData(contactList);
                    alphaIndexer = adapter.getAlphaIndexer();
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOk = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 执行搜索
                    doSearch();
                    isOk = true;
                }
                return isOk;
            }

        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the search box has focus.
                if (hasFocus) {
                    etSearch.setCursorVisible(true);
                } else {
                    etSearch.setCursorVisible(false);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens ActivitySearchChat without finishing this screen.
                Intent intent = new Intent(CmmContactsActivity.this, ActivitySearchChat.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Linear scan that keeps contacts whose user name contains key as a case-sensitive substring;
     * it returns a new, possibly empty list and casts every item to ModelUser.
     */
    protected ListData<SociaxItem> getSearchResult(String key) {
        int size = contactList.size();
        ListData<SociaxItem> returnlist = new ListData<SociaxItem>();
        for (int i = 0; i < size; i++) {
            if (((ModelUser) contactList.get(i)).getUserName().contains(key)) {
                returnlist.add(contactList.get(i));
            }
        }
        return returnlist;
    }

    private void doSearch() {
        SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), etSearch);
        initListData();

    }

    private void initStickList() {
        lvFriend = (StickyListHeadersListView) findViewById(R.id.lv_friend);
        lvFriend.setVerticalScrollBarEnabled(false);
        lvFriend.setOnItemClickListener(this);
        lvFriend.setOnHeaderClickListener(this);
        lvFriend.setOnStickyHeaderChangedListener(this);
        lvFriend.setOnStickyHeaderOffsetChangedListener(this);

        // Rows are drawn beneath the pinned header rather than starting below it.
        lvFriend.setDrawingListUnderStickyHeader(true);
        lvFriend.setAreHeadersSticky(true);
        lvFriend.setOnTouchListener(this);

    }

    private void initViews() {
        app = (Thinksns) getApplicationContext();
        handler = new RiseContactHandler();
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        loadingView = (LoadingView) findViewById(R.id.pb_loading);
        etSearch = (EditText) findViewById(R.id.et_search_contact);
        letterListView = (LetterListBar) findViewById(R.id.my_letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        rlFriend = (RelativeLayout) findViewById(R.id.rlFriend);

        // Both lists and the adapter are created once per instance; adapter is null only on this
        // first pass, so the list starts empty until the first 218 message arrives.
        if (searchResultList == null) {
            searchResultList = new ListData<SociaxItem>();
        }

        if (adapter == null) {
            contactList = new ListData<SociaxItem>();
            adapter = new AdapterContactList(this, new ListData<SociaxItem>(), false);
            lvFriend.setAdapter(adapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.weibo_create, menu);
        return true;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cmm_contacts;
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed, so the list still scrolls normally.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getCount()>=position) {
            ModelUser user = (ModelUser) adapter.getItem(position);
            Intent intent = new Intent(this, ActivityChatDetail.class);
            // type comes from the "type" extra; 1 means the caller wants a contact back, so the
            // ModelUser goes into the "user" extra with RESULT_OK.
            if (type == 1) {// 选择联系人
                Bundle bd = new Bundle();
                bd.putSerializable("user", user);
                intent.putExtras(bd);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Otherwise the chat screen gets the user name as its title and the uid as a
                // string, so uid 42 becomes "42"; this screen then finishes, so going back skips
                // it.
                intent.putExtra("str_title", user.getUserName());
                intent.putExtra("str_msgID", user.getUid() + "");
                startActivity(intent);
                finish();
                Anim.in(CmmContactsActivity.this);

            }
        }
    }

    /**
     * Created in initViews on the main thread, so it updates the adapter and loading view on the
     * UI thread.
     */
    class RiseContactHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 218: 联系人列表加载完成
                case 218:
                    if (msg.arg1 == 1) {
                        // A null obj from a failed fetch leaves the current list untouched.
                        if (msg.obj != null) {
                            // contactList keeps its own copy of the unfiltered list so clearing the
                            // search can restore it.
                            adapter.setData((ListData<SociaxItem>) msg.obj);
                            if (msg.arg2 == 0) {
                                contactList.clear();
                                contactList.addAll((ListData<SociaxItem>) msg.obj);
                            }
                            alphaIndexer = adapter.getAlphaIndexer();
                        }
                    }
                    break;

            }
            // Runs for every message this handler receives, so the loading view shown by
            // initListData is hidden even after a failed fetch.
            loadingView.hide(etSearch);
        }
    }

    /**
     * Removes ASCII letters, spaces and the listed ASCII and full-width punctuation, then trims;
     * for example "Ab 张三!" becomes "张三". The pattern is compiled again on each call.
     */
    public String StringFilter(String text) throws PatternSyntaxException {
        // 清除特殊字符和英文字母
        String regEx = "[`~!@#$%^&*()+=|{}':;\\-_'\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。、？a-z A-Z]";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(text).replaceAll("").trim();
    }

    // 通讯录
    private LetterListBar letterListView;
    /**
     * Maps an index letter to a list position; it is null until the first load, hence the check in
     * LetterListViewListener.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * The current trimmed search text; null until the first text change.
     */
    private String key;
    private EditText etSearch;
    /**
     * Holds the latest in-memory filter result handed to the adapter.
     */
    private ListData<SociaxItem> searchResultList;

    private class LetterListViewListener implements LetterListBar.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            if (alphaIndexer != null) {
                // Letters with no entry in the map are ignored.
                if (alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    lvFriend.setSelection(position);
                }
            }
        }
    }

}
