/*
 * Shows the user's contacts in a list grouped under sticky letter headers, with a letter sidebar
 * for jumping and a search box. Each time the screen resumes, a background thread fetches contacts
 * from the users API using the current search key. It posts them as message 218 to a handler made
 * on the main thread, which fills the adapter and, for an unfiltered fetch, keeps a copy in
 * contactList. Typing filters that copy locally by name, while the keyboard search action
 * refetches from the server. Tapping a contact either hands that user back to the caller or opens
 * a chat with them.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterContactList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.huanxin.ActivityChatDetail;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListLetterBar;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.stickylistheaders.StickyListHeadersListView;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 *         通信录
 *
 */
public class ActivityContactsList extends ThinksnsAbscractActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, View.OnTouchListener {

    private LoadingView loadingView;

    private ImageView ivLeft;
    private TextView tvRight;
    private EditText etSearch;
    private RelativeLayout rlFriend;
    private ListLetterBar letterListView;

    private StickyListHeadersListView lvFriend;

    private AdapterContactList adapter;
    /**
     * Maps a header letter to a list position, reread from the adapter after every data change;
     * the letter sidebar reads it to scroll.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Full contact list, filled only by fetches made with an empty key; local filtering reads from
     * it, so it stays empty until such a fetch succeeds.
     */
    ListData<SociaxItem> contactList;
    private ListData<SociaxItem> searchResultList;

    private Thinksns app;

    private RiseContactHandler handler;

    /**
     * Trimmed search text, written on each edit; the background fetch reads it, and a null or
     * empty key marks the result as the full list.
     */
    private String key;

    /**
     * Any value other than 1, including the default 0 when the extra is absent, opens a chat on
     * item tap.
     */
    private int type; //1 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);
        // initStickList must run before initViews, which sets the adapter on the list view found
        // here; initClick comes last because it attaches listeners to views that initViews looks
        // up.
        initStickList();
        initViews();
        initClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from another screen reloads using whatever key
        // is in the search box.
        initListData();
    }

    private void initListData() {
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // what and arg1 are set before the API call, so when it throws, the message still
                // goes out with a null obj; the handler then skips the data but still hides the
                // loading view.
                Message message = handler.obtainMessage();
                try {
                    message.arg1 = 1;
                    message.what = 218;
                    // Records whether this fetch was filtered: 0 for a null or empty key, 1
                    // otherwise; e.g. key "wang" gives 1, and that result will not replace
                    // contactList.
                    message.arg2 = (key == null || key.length() == 0) ? 0 : 1;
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
                ActivityContactsList.this.finish();
                Anim.exit(ActivityContactsList.this);
            }
        });
        /* 搜索框监听 */
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                key = etSearch.getText().toString().trim();
                // Filtering needs a loaded full list; with an empty key or no full list yet, the
                // adapter is reset to contactList instead. The letter index is reread after either
                // change so sidebar jumps match the rows on screen.
                if (key.length() > 0 && contactList.size() > 0) {
                    searchResultList = getSearchResult(key);
                    adapter.setData(searchResultList);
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
                boolean flag = false;
                // Only the keyboard search action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    flag = true;
                }
                return flag;
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSearch.setCursorVisible(true);
                } else {
                    etSearch.setCursorVisible(false);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds a new list, in the original order, of each contact whose user name contains key,
     * case-sensitively; e.g. key "li" matches "Lili" but not "Li Ming". Every item is cast to
     * ModelUser, so the list must hold only users.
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
        // Hides the keyboard, then refetches from the server with the current key rather than
        // filtering locally.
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
        lvFriend.setDrawingListUnderStickyHeader(true);
        lvFriend.setAreHeadersSticky(true);
        lvFriend.setOnTouchListener(this);
    }

    private void initViews() {
        app = (Thinksns) getApplicationContext();
        handler = new RiseContactHandler();

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        loadingView = (LoadingView) findViewById(R.id.ld_loading);
        etSearch = (EditText) findViewById(R.id.et_search_contact);
        letterListView = (ListLetterBar) findViewById(R.id.my_letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        rlFriend = (RelativeLayout) findViewById(R.id.rlFriend);

        if (searchResultList == null) {
            searchResultList = new ListData<SociaxItem>();
        }

        // The adapter starts with its own empty list; contactList is a separate list that the
        // handler fills later. Both are created only when no adapter exists yet.
        if (adapter == null) {
            contactList = new ListData<SociaxItem>();
            adapter = new AdapterContactList(this, new ListData<SociaxItem>(), false);
            lvFriend.setAdapter(adapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                              boolean currentlySticky) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The user is read from the adapter, so after filtering the position refers to the
        // filtered list.
        if (adapter.getCount() >= position) {
            ModelUser user  = (ModelUser) adapter.getItem(position);
            Intent intent = new Intent(this, ActivityChatDetail.class);
            // In return mode the selected user is put in a Bundle under "user" and sent back as
            // RESULT_OK, closing this screen without starting the chat.
            if(type == 1){ //返回
                Bundle bd = new Bundle();
                bd.putSerializable("user", user);
                intent.putExtras(bd);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else{
                // Otherwise the chat screen gets the user name as its title and the uid as a
                // string message ID; this screen finishes, then the enter animation is applied.
                intent.putExtra("str_title", user.getUserName());
                intent.putExtra("str_msgID",""+user.getUid());
                startActivity(intent);
                finish();
                Anim.in(this);
            }

        }
    }

    /**
     * 过滤字符
     */
    public String StringFilter(String str) throws PatternSyntaxException {

        // 去除标点符号、空格和英文字母
        String regEx = "[`~!@#$%^&*()+=|{}':;\\-_'\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。、？a-z A-Z]";
        // The pattern is compiled on each call; every character in the class is removed and the
        // rest trimmed, e.g. "a张-三 " becomes "张三".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    /**
     * 字母侧边栏移动监听事件
     */
    private class LetterListViewListener implements ListLetterBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // A letter with no contacts has no entry in the index, and the null check leaves the
            // list where it is.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                lvFriend.setSelection(position);
            }
        }
    }

    /**
     * Created in initViews on the main thread, so messages posted from the fetch thread are
     * handled on the UI thread, where views may be changed.
     */
    class RiseContactHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 218:
                    // A failed fetch leaves obj null, so the current adapter data and letter index
                    // are kept.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        adapter.setData((ListData<SociaxItem>) msg.obj);
                        // The unfiltered list is copied into contactList rather than shared,
                        // because local filtering in afterTextChanged reads contactList, not the adapter.
                        if (msg.arg2 == 0) {
                            contactList.clear();
                            contactList.addAll((ListData<SociaxItem>) msg.obj);
                        }
                        alphaIndexer = adapter.getAlphaIndexer();
                    }
                    break;
            }

            // Runs after the switch for every message, so the loading view shown by initListData
            // is hidden whether or not data arrived.
            loadingView.hide(etSearch);
        }
    }
}
