/*
 * Shows one user's profile screen: a list whose header holds the user's name, counts, badges,
 * avatar and cover, with tab rows that swap which adapter fills the list below. Startup inflates
 * the header, binds ActivityHandler to a Worker looper and ResultHandler to the main looper, then
 * posts LOAD_USER_INFO. Every network call runs in ActivityHandler.handleMessage, and its outcome
 * comes back as a SUCCESS or ERROR message whose arg1 echoes the request code. isButtonClickable
 * stays false until a SUCCESS result arrives, so tab, follow, menu and image clicks do nothing
 * before the profile loads. Avatar changes run through camera or gallery, then the system crop
 * screen (request 3), then UPLOAD_FACE; cover changes run through Bimp.addressList, UploadHandler
 * and imageHandler.
 */
package com.sydatro.cangmin.sociax.android.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserFollowList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserInfoAlbum;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserInfoGift;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserInfoHome;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserTopicsList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserWeiboList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.api.ApiStatuses;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.gift.ActivityGift;
import com.sydatro.cangmin.sociax.android.huanxin.ActivityChatDetail;
import com.sydatro.cangmin.sociax.android.localimgselect.AlbumHelper;
import com.sydatro.cangmin.sociax.android.localimgselect.Bimp;
import com.sydatro.cangmin.sociax.android.localimgselect.FileUtils;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageBucket;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageGridActivity;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowAddBackList;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;
import com.sydatro.cangmin.sociax.component.ListUserInfo;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.OptAnimationLoader;
import com.sydatro.cangmin.sociax.component.SmallDialog;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.FormFile;
import com.sydatro.cangmin.sociax.unit.ImageUtil;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.Worker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityUserInfo_2 extends ThinksnsAbscractActivity {

    /**
     * Used both as item indexes in headImageChangeListener and as request codes in
     * onActivityResult, so the two values must match the order of the R.array.camera items.
     */
    private static final int CAMERA = 0;
    private static final int ALBUM = 1;

    private TextView user_lv;
    private ImageView user_official;
    private ImageView user_industry;
    private ImageView user_business;
    private ImageView user_master;
    private TextView user_follow_num;
    private TextView user_follower_num;
    private TextView user_share_num;
    private TextView user_topic_num;
    private TextView tvName;
    private TextView tv_from;
    private TextView tv_intro;
    private RadioButton rb_post, rb_home, rb_weibo, rb_gift,rb_topic;
    /**
     * Hosts headerView and whichever tab adapter is active; getListView also hands it to the base
     * activity.
     */
    ListUserInfo listView;
    private ImageView img_back;
    private ImageView img_right;
    private ImageView header; // 用户头像

    private RelativeLayout rl_post,rl_home, rl_weibo, rl_gift,rl_topic;
    private ModelUser user;
    /**
     * While true, initData shows a re-load toast and returns; each exception branch of
     * ActivityHandler sets it back to false.
     */
    private boolean refreshing = false;
    /**
     * Tab codes stored in selected; setRadioButtonBackGround checks one radio per code, and a code
     * outside these five leaves the radios unchanged.
     */
    private final int SELETE_HOME = 0;
    private final int SELETE_WEIBO = 1;
    private final int SELETE_GIFT = 3;
    private final int SELETE_POST = 4;
    private final int SELETE_TOPIC = 5;

    /**
     * The LOAD_USER_INFO result also sets this through setSelected(SELETE_HOME).
     */
    private int selected = SELETE_HOME;
    private int userId;
    /**
     * Becomes "1" or "0" after the profile loads and after each follow or unfollow result;
     * finish() returns it to the caller and it stays null if loading never succeeded.
     */
    private String following; // 用于保存该用户是否被当前登录用户关注的信息

    public enum FollowedStatus {
        YES, NO
    };

    public enum BlackListStatus {
        YES, NO
    }

    /**
     * The adapter currently attached to listView; each select method compares its type to decide
     * whether to swap, and onResume, refreshList and refreshHeader act on it.
     */
    AdapterSociaxList adapter;

    /**
     * Per-tab adapters are created lazily and kept, so switching back to a tab reuses its already
     * loaded list.
     */
    AdapterUserInfoHome adapterHome;
    AdapterUserWeiboList adapterWeibo;
    AdapterUserInfoGift adapterGift;
    AdapterUserInfoAlbum adapterAlbum;
    AdapterUserTopicsList adapterTopic;
    ListData<SociaxItem> listWeibo;
    ListData<SociaxItem> listGift;
    ListData<SociaxItem> listTopic;
    private AdapterUserFollowList adapterUserFollowList;
    private ListData<SociaxItem> listFollower;
    private AdapterUserList adapterUserList;
    private ListData<SociaxItem> listFollowing;
    ListData<SociaxItem> listPost;

    /**
     * Static, so it is shared by every instance; each uploadUserTheme call replaces it,
     * UploadHandler reads the app from it and quits it after one upload.
     */
    private static Worker thread;
    /**
     * Runs on the Worker looper made in initIntentData, so its API calls stay off the main thread.
     */
    private ActivityHandler handler;
    /**
     * Bound to the main looper; turns background results into UI changes.
     */
    private ResultHandler resultHandler;
    private ImageView followButton;

    View headerView;

    ImageView sendMessage;

    private ProgressDialog prDialog;

    private LoadingView loadingView; // 加载页面

    /**
     * Written on the worker thread during LOAD_USER_INFO and read by the sendMessage click on the
     * main thread.
     */
    protected boolean isCanSendMessage = false;

    /** 加载用户资料时使用的消息号 */
    private static final int LOAD_USER_INFO = 22;
    /** 关注消息号 */
    private static final int ADD_FOLLOWED = 20;
    /** 取消关注消息号 */
    private static final int DEL_FOLLOWED = 21;

    /** 加入黑名单 */
    private static final int ADD_BLACKLIST = 23;
    /** 取消黑名单 */
    private static final int DEL_BLACKLIST = 24;
    /** 加入联系人 */
    private static final int ADD_CONTACT = 25;
    /* 取消联系 */
    private static final int DEL_CONTACT = 26;
    /**
     * Every SUCCESS message sets this to true and every ERROR message sets it to false, so a
     * failed later request, such as a follow, disables the gated clicks again until another
     * success.
     */
    boolean isButtonClickable = false; // 设置关注和取关按钮能不能被点击，开始载入信息时不能，载完才可以
    /**
     * ResultHandler checks this what value before SUCCESS (0) and ERROR (1), so it must differ
     * from both.
     */
    private static final int SELETE = 27; // 选项卡切换的Handler

    /**
     * Sent to ActivityHandler as what and echoed back as arg1 of the SUCCESS message.
     */
    private static final int UPLOAD_FACE = 11;
    /**
     * Keeps the chosen avatar file path between launching the camera or gallery and
     * onActivityResult; ActivityHandler reads it again to build the File sent with UPLOAD_FACE.
     */
    private headImageChangeListener changeListener;
    /**
     * Set when onActivityResult produced a bitmap or Bimp.bitmapList holds one.
     */
    private boolean hasImage;
    /**
     * Progress dialog for cover uploads; imageHandler dismisses it on a what 2 message.
     */
    private SmallDialog smallDlg;
    private UploadHandler uploadHandler;
    private ImageView iv_usertheme;
    private static final int IO_BUFFER_SIZE = 4 * 1024;
    /**
     * Holds the output path of a cover photo from takePhoto, which the SelectImageListener.CAMERA
     * result adds to Bimp.addressList.
     */
    private SelectImageListener imageListener;

    private boolean flagShow = true;
    private ListView mListView = null;


    /**
     * Order matters: initView must find the views before initOnClickListener uses them, and
     * initIntentData must create handler before initData, which posts LOAD_USER_INFO only when
     * handler is non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initIntentData();
        initOnClickListener();
        initData();
    }

    /**
     * The local Worker shadows the static thread field and gives ActivityHandler its own looper
     * thread. ResultHandler uses the no-argument Handler constructor, so it binds to the looper of
     * the calling thread, here the main thread. The WeakReference lets ActivityHandler stop when
     * the activity has been collected.
     */
    private void initIntentData() {
        Thinksns app = (Thinksns) getApplicationContext();
        Worker thread = new Worker(app, "Loading UserInfo");
        handler = new ActivityHandler(thread.getLooper(),
                new WeakReference<Context>(this));
        resultHandler = new ResultHandler();
    }

    /**
     * 显示Ta的主页列表
     */
    private void selectHome() {
        // Swaps only when another adapter type is attached; unlike the weibo tab, no load is
        // started here.
        if (adapter == null || !(adapter instanceof AdapterUserInfoHome)) {
            if (adapterHome == null)
                adapterHome = new AdapterUserInfoHome(this,
                        new ListData<SociaxItem>(), user);
            listView.setAdapter(adapterHome);
            adapter = adapterHome;
        }
    }

    /**
     * 显示微博列表
     */
    private void selectWeibo() {
        // The footer appears only when the user has at least one weibo.
        if (user.getWeiboCount() != 0)
            listView.showFooterView();
        else
            listView.hideFooterView();
        // Repeated selection of the tab already shown does nothing, so data already on screen is
        // not reloaded.
        if (adapter == null || !(adapter instanceof AdapterUserWeiboList)) {
            if (adapterWeibo == null) {
                listWeibo = new ListData<SociaxItem>();
                adapterWeibo = new AdapterUserWeiboList(this, listWeibo,
                        user.getUid());
                listView.setAdapter(adapterWeibo);
                // Only the first creation fetches data; later returns to this tab reuse the loaded
                // list.
                adapterWeibo.loadInitDataNoLoadingView();
            } else
                listView.setAdapter(adapterWeibo);
            adapter = adapterWeibo;
        }
    }

    /**
     * 显示相册列表
     */
    private void selectAlbum() {
        // Same lazy create-and-swap as selectHome; no load is started here.
        if (adapter == null || !(adapter instanceof AdapterUserInfoAlbum)) {
            if (adapterAlbum == null)
                adapterAlbum = new AdapterUserInfoAlbum(this,
                        new ListData<SociaxItem>(), user);
            listView.setAdapter(adapterAlbum);
            adapter = adapterAlbum;
        }
    }

    /**
     * 显示关注者列表
     */
    private void selectFollower() {
        // The footer depends on getFollowedCount, not on the displayed counts.
        if (user.getFollowedCount() != 0)
            listView.showFooterView();
        else
            listView.hideFooterView();
        if (adapter == null || !(adapter instanceof AdapterUserFollowList)) {
            if (adapterUserFollowList == null) {
                // Since listView is shared, the removed divider stays removed for every tab shown
                // afterwards.
                listView.setDivider(null);
                listFollower = new ListData<SociaxItem>();
                adapterUserFollowList = new AdapterUserFollowList(this,
                        listFollower, user.getUid());
                listView.setAdapter(adapterUserFollowList);
                // Unlike the weibo tab, this list is fetched again every time the tab is swapped
                // in.
                adapterUserFollowList.doUpdataList();
            } else {
                listView.setAdapter(adapterUserFollowList);
                adapterUserFollowList.doUpdataList();
            }
            adapter = adapterUserFollowList;
            /**
             * 对关注者列表项被点击时的监听
             */
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bundle data = new Bundle();
                    ModelSearchUser searchUser = (ModelSearchUser) view
                            .getTag(R.id.tag_search_user);
                    if (searchUser != null) {
                        data.putInt("uid", searchUser.getUid());
                        data.putString("name", searchUser.getUname());
                        Thinksns app = (Thinksns) getApplicationContext();
                        app.startActivity(ActivityUserInfo_2.this,
                                ActivityUserInfo_2.class, data);
                    }
                }
            });
        }
    }

    /**
     * 显示被关注者列表
     */
    private void selectFollowing() {
        // The footer depends on getFollowersCount.
        if (user.getFollowersCount() != 0)
            listView.showFooterView();
        else
            listView.hideFooterView();
        if (adapter == null || !(adapter instanceof AdapterUserList)) {
            if (adapterUserList == null) {
                listFollowing = new ListData<SociaxItem>();
                adapterUserList = new AdapterUserList(this, listFollowing,
                        user.getUid());
                listView.setAdapter(adapterUserList);
                adapterUserList.doUpdataList();
            } else {
                listView.setAdapter(adapterUserList);
                adapterUserList.doUpdataList();
            }
            adapter = adapterUserList;
            /**
             * 对被关注者列表项被点击时的监听
             */
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bundle data = new Bundle();
                    ModelSearchUser searchUser = (ModelSearchUser) view
                            .getTag(R.id.tag_search_user);
                    if (searchUser != null) {
                        data.putInt("uid", searchUser.getUid());
                        data.putString("name", searchUser.getUname());
                        Thinksns app = (Thinksns) getApplicationContext();
                        app.startActivity(ActivityUserInfo_2.this,
                                ActivityUserInfo_2.class, data);
                    }
                }
            });
        }
    }

    /**
     * 显示话题列表
     */
    private void selectTopic() {
        // Checks the displayed text because the topic count is written as a string by
        // setUerInfoData; the text "0" hides the footer, anything else shows it.
        if ("0".equals(user_topic_num.getText().toString()))
            listView.hideFooterView();
        else
            listView.showFooterView();
        if (adapter == null || !(adapter instanceof AdapterUserTopicsList)) {
            if (adapterTopic == null) {
                listTopic = new ListData<SociaxItem>();
                adapterTopic = new AdapterUserTopicsList(this, listTopic,
                        user.getUid());
                listView.setAdapter(adapterTopic);
                adapterTopic.doUpdataList();
            } else {
                listView.setAdapter(adapterTopic);
                adapterTopic.doUpdataList();
            }
            adapter = adapterTopic;

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // ListView wraps its adapter in a HeaderViewListAdapter once header or footer
                    // views exist, so the AdapterSociaxList is unwrapped before asking it for the
                    // next page; the spinning image is handed to it so the adapter can stop it.
                    if (view.getId() == R.id.footer_content) { // 加载更多
                        ImageView iv = (ImageView) view
                                .findViewById(R.id.anim_view);
                        iv.setVisibility(View.VISIBLE);
                        Anim.refresh(ActivityUserInfo_2.this, iv);
                        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
                                .getAdapter();
                        AdapterSociaxList adapter = (AdapterSociaxList) headerAdapter
                                .getWrappedAdapter();
                        adapter.animView = iv;
                        adapter.doRefreshFooter();
                    } else { // 其他
                        // Other rows open the topic page by the name stored under
                        // R.id.tag_hot_topic; rows without that tag are ignored.
                        Bundle data = new Bundle();
                        ModelTopic mdltopic = (ModelTopic) view
                                .getTag(R.id.tag_hot_topic);
                        if (mdltopic != null) {
                            data.putString("topic_name",
                                    mdltopic.getTopic_name());
                            Thinksns app = (Thinksns) getApplicationContext();
                            app.startActivity(ActivityUserInfo_2.this,
                                    ActivityTopicWeibo.class, data);
                        }
                    }

                }
            });
        }
    }

    /**
     * 显示礼物列表
     */
    private void selectGift() {
        // The gift list is fetched only on first creation; later visits reuse it without
        // reloading.
        if (adapter == null || !(adapter instanceof AdapterUserInfoGift)) {
            if (adapterGift == null) {
                listGift = new ListData<SociaxItem>();
                adapterGift = new AdapterUserInfoGift(this, listGift,
                        4, user.getUid());
                listView.setAdapter(adapterGift);
                adapterGift.loadInitData();
            } else {
                listView.setAdapter(adapterGift);
            }
            adapter = adapterGift;
        }
    }

    /**
     * Each known code checks exactly one radio and clears the other four; rb_post is bound to the
     * R.id.rb_album view in initView.
     */
    void setRadioButtonBackGround(int selete) {
        switch (selete) {
            case SELETE_TOPIC:
                rb_post.setChecked(false);
                rb_gift.setChecked(false);
                rb_home.setChecked(false);
                rb_weibo.setChecked(false);
                rb_topic.setChecked(true);
                break;
            case SELETE_POST:
                rb_post.setChecked(true);
                rb_gift.setChecked(false);
                rb_home.setChecked(false);
                rb_weibo.setChecked(false);
                rb_topic.setChecked(false);
                break;
            case SELETE_GIFT:
                rb_post.setChecked(false);
                rb_gift.setChecked(true);
                rb_home.setChecked(false);
                rb_weibo.setChecked(false);
                rb_topic.setChecked(false);
                break;

            case SELETE_HOME:
                rb_post.setChecked(false);
                rb_gift.setChecked(false);
                rb_home.setChecked(true);
                rb_weibo.setChecked(false);
                rb_topic.setChecked(false);
                break;
            case SELETE_WEIBO:
                rb_post.setChecked(false);
                rb_gift.setChecked(false);
                rb_home.setChecked(false);
                rb_weibo.setChecked(true);
                rb_topic.setChecked(false);
                break;

        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Inflated without a parent, so its child views are found through headerView; views of the
        // activity layout itself are found through the activity.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.activity_user_info_header, null); // 载入ListView的头
        // The "post" tab is bound to the album ids; setListViewContent maps it to the follower
        // list.
        rb_post = (RadioButton) headerView.findViewById(R.id.rb_album);
        rb_gift = (RadioButton) headerView.findViewById(R.id.rb_gift);
        rb_home = (RadioButton) headerView.findViewById(R.id.rb_home);
        rb_weibo = (RadioButton) headerView.findViewById(R.id.rb_weibo);
        rb_topic = (RadioButton) headerView.findViewById(R.id.rb_topic);
        rl_topic = (RelativeLayout) headerView.findViewById(R.id.rl_topic);
        rl_post = (RelativeLayout) headerView.findViewById(R.id.rl_album);
        rl_gift = (RelativeLayout) headerView.findViewById(R.id.rl_gift);
        rl_home = (RelativeLayout) headerView.findViewById(R.id.rl_home);
        rl_weibo = (RelativeLayout) headerView.findViewById(R.id.rl_weibo);

        tv_from = (TextView) headerView.findViewById(R.id.tv_from); // 籍贯
        tv_intro = (TextView) headerView.findViewById(R.id.tv_intro); // 个人简介
        user_lv = (TextView) headerView.findViewById(R.id.user_lv); // 用户等级
        user_official = (ImageView) headerView
                .findViewById(R.id.user_official);
        user_industry = (ImageView) headerView
                .findViewById(R.id.user_industry);
        user_business = (ImageView) headerView
                .findViewById(R.id.user_business);
        user_master = (ImageView) headerView.findViewById(R.id.user_master);
        user_share_num = (TextView) headerView.findViewById(R.id.user_share_num); // 微博个数
        user_follow_num = (TextView) headerView
                .findViewById(R.id.user_follow_num);// 粉丝数
        user_follower_num = (TextView) headerView
                .findViewById(R.id.user_follower_num);
        user_topic_num = (TextView) headerView.findViewById(R.id.user_topic_num);
        iv_usertheme = (ImageView) headerView.findViewById(R.id.iv_usertheme);

        sendMessage = (ImageView) findViewById(R.id.iv_send_chat);

        loadingView = (LoadingView) findViewById(R.id.layout_loading);
        header = (ImageView) headerView.findViewById(R.id.iv_user_header); // 头像
        followButton = (ImageView) findViewById(R.id.iv_follow); // 关注或取消关注按钮
        tvName = (TextView) headerView.findViewById(R.id.tv_user_name); // 昵称

        listView = (ListUserInfo) findViewById(R.id.listView);
        // No adapter is attached until the first tab is selected after the profile loads.
        listView.setAdapter(null);



        listView.addHeaderView(headerView); // 部署ListView的头

        img_back = (ImageView) findViewById(R.id.img_back);
        img_right = (ImageView) findViewById(R.id.img_more);
        bottom_view = findViewById(R.id.bottom_view);
        chat = (TextView) findViewById(R.id.chat);
        // Returning true consumes every touch on the bottom bar so it does not reach the list
        // beneath.
        bottom_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CMToast.showToast(ActivityUserInfo_2.this, "去聊天");
            }
        });
        // 别人的个人主页才有的
        if ((getIntentData().containsKey("uid") && getIntentData().getInt("uid") != Thinksns
                .getMy().getUid() && getIntentData().getInt("uid") != 0)
                || (getIntentData().containsKey("uname") && !getIntentData()
                .getString("uname").equals(
                        Thinksns.getMy().getUserName()) && getIntentData()
                .getString("uname") != null)) {
            // 右上角的发私信、加关注、加黑名单等选项
            img_right.setVisibility(View.VISIBLE);
            // This branch is taken when the intent's uid is present, non-zero and not the
            // logged-in uid, or when the intent's uname differs from the logged-in name; both
            // branches show img_right and only the bottom bar differs.
            bottom_view.setVisibility(View.VISIBLE);
        } else {
            bottom_view.setVisibility(View.GONE);
            img_right.setVisibility(View.VISIBLE);
        }
        // Created once and kept, so the cover photo path survives until onActivityResult.
        if (imageListener == null)
            imageListener = new SelectImageListener(this);
    }

    /**
     * 设置Ta的个人资料.
     */
    private void setUerInfoData(ModelUser user) {
        // Fills the header from a freshly loaded ModelUser; called from the LOAD_USER_INFO result.
        tvName.setText(user.getUserName());
        user_lv.setText(user.getLevel());
        // 设置用户组

        if (user.getUserGroup() != null && user.getUserGroup().size() > 0) {
            ListData<ModleUserGroup> list = user.getUserGroup();

            for (int i = 0; i < list.size(); i++) {
                ModleUserGroup mdlug = list.get(i);
                int user_group_id = mdlug.getUser_group_id();
                switch (user_group_id) {
                    case 1:
                        user_official.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        user_business.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        user_industry.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        user_master.setVisibility(View.VISIBLE);
                        break;

                }

            }
        }
        // A null intro shows a fixed placeholder text.
        if (user.getIntro() != null) {
            tv_intro.setText(user.getIntro());
        } else {
            tv_intro.setText("暂无简介");
        }

        // user_follow_num gets getFollowersCount and user_follower_num gets getFollowedCount; the
        // int counts are turned into text by appending "". selectTopic later reads
        // user_topic_num's text.
        user_follow_num.setText(user.getFollowersCount() + "");
        user_follower_num.setText(user.getFollowedCount() + "");
        user_share_num.setText(user.getWeiboCount() + "");
        user_topic_num.setText(user.getTopicCount());
        if (!user.getSex().equals("1")) {
        } else if (user.getSex().equals("男")) {
        }
        // Location is hidden when null or empty.
        if (user.getLocation() == null || user.getLocation().equals("")) {
            tv_from.setVisibility(View.GONE);
        } else {
            tv_from.setVisibility(View.VISIBLE);
            tv_from.setText(user.getLocation());
        }

        UnitSociax unit = new UnitSociax(this);
        // Also tags the avatar view with this user.
        loadHeader(user);

    }

    private TextView chat;
    private View bottom_view;

    /**
     * 初始化点击事件
     */
    private void initOnClickListener() {
        // Every click below except back and sendMessage is ignored until isButtonClickable becomes
        // true.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickable) {
                    setSelected(SELETE_POST);
                }
            }
        });

        rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickable) {
                    setSelected(SELETE_HOME);
                }
            }
        });
        rl_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickable) {
                    setSelected(SELETE_WEIBO);
                }
            }
        });

        // Switches to the gift tab and, on someone else's profile, also opens ActivityGift with
        // that uid.
        rl_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickable) {
                    setSelected(SELETE_GIFT);
                    // 别人的主页：打开礼物页给 ta 送礼
                    if (user.getUid() != Thinksns.getMy().getUid()) {
                        Bundle data = new Bundle();
                        data.putInt("uid", user.getUid());
                        ((Thinksns) getApplicationContext()).startActivity(
                                ActivityUserInfo_2.this, ActivityGift.class, data);
                    }
                }
            }
        });

        rl_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickable) {
                    setSelected(SELETE_TOPIC);
                }
            }
        });

        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives 2 when the user is already blacklisted and 1 otherwise.
                // On one's own page the button opens the info editor.
                if (isButtonClickable && user.getUid() == Thinksns.getMy().getUid()) {
                    // On return, onResume re-reads the name and location for one's own profile so
                    // edits show at once.
                    startActivity(new Intent(ActivityUserInfo_2.this, ActivityChangeUserInfo.class));
                } else if (isButtonClickable) {
                    // 黑名单中
                    if (user.getIsInBlackList()) {
                        new PopupWindowAddBackList(ActivityUserInfo_2.this, listView, 2, user);
                    } else {
                        new PopupWindowAddBackList(ActivityUserInfo_2.this, listView, 1, user);
                    }
                }
            }
        });

        // The tag read here is set to FollowedStatus.YES or NO by the LOAD_USER_INFO result and by
        // each follow or unfollow result.
        followButton.setOnClickListener(new View.OnClickListener() { // 关注按钮
            @Override
            public void onClick(View v) {
                if (isButtonClickable) {
                    // Blocks repeat taps while the request runs; ResultHandler re-enables the
                    // button after a follow or unfollow success and leaves it disabled after an
                    // error.
                    v.setClickable(false);
                    Message msg = handler.obtainMessage();
                    if ((FollowedStatus) v.getTag() == FollowedStatus.YES) // 如果已经被关注了,则点击后是取消关注
                    {
                        msg.what = DEL_FOLLOWED;
                    } else {
                        msg.what = ADD_FOLLOWED;
                    }
                    // The worker passes this user to friendships.create or destroy.
                    msg.obj = user;
                    handler.sendMessage(msg);
                }
            }
        });

        // 自己的主页：点头像换头像，点背景图换封面
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one's own profile offers the camera/gallery dialog; its item index decides
                // which picker opens.
                if (isButtonClickable && user.getUid() == Thinksns.getMy().getUid()) {
                    if (changeListener == null)
                        changeListener = new headImageChangeListener();
                    new AlertDialog.Builder(ActivityUserInfo_2.this)
                            .setItems(R.array.camera, changeListener).show();
                }
            }
        });
        iv_usertheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isButtonClickable && user.getUid() == Thinksns.getMy().getUid()) {
                    // Each callback dismisses the dialog with its out-animation first, then starts
                    // the camera or the picker.
                    final UserThemeDialog dialog = new UserThemeDialog(ActivityUserInfo_2.this);
                    dialog.setCallBack(new ThemeCallBack() {
                        @Override
                        public void cameraCallBack() {
                            dialog.dismissWithAnimation();
                            selectCamera();
                        }

                        @Override
                        public void photoCallBack() {
                            dialog.dismissWithAnimation();
                            selectPhoto();
                        }
                    });
                    dialog.show();
                }
            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked when the worker found the user cannot receive messages or the user is
                // blacklisted. The uid as text and the user name are put into the intent data,
                // which is then handed to ActivityChatDetail.
                if (isCanSendMessage && !user.getIsInBlackList()) {
                    getIntentData().putString("str_msgID", "" + user.getUid());
                    getIntentData().putString("str_title", user.getUserName());
                    Thinksns app = (Thinksns) getApplicationContext();
                    app.startActivity(ActivityUserInfo_2.this,
                            ActivityChatDetail.class, getIntentData());
                    Anim.in(ActivityUserInfo_2.this);
                } else {
                    CMToast.showToast(getApplicationContext(), "您不能给TA发私信");
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animators need the bottom bar's real height, which is only known after layout, so
        // they are rebuilt here each time the window regains focus, replacing the previous pair.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setAnimationView(bottom_view);
        }
    }




    private ValueAnimator hiddenAnim, apperaAnim;


    /**
     * hiddenAnim slides the view down by its own height and apperaAnim slides it back, 500 ms
     * each; for a 120 px bar translationY runs 0 to 120 and 120 to 0. isHidding flips when an
     * animation starts, not when it ends.
     */
    public void setAnimationView(final View animationView) {

        hiddenAnim = ValueAnimator.ofFloat(0, animationView.getHeight());
        hiddenAnim.setDuration(500);
        hiddenAnim.setTarget(animationView);
        hiddenAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animationView.setTranslationY((Float) animation
                                .getAnimatedValue());
                    }
                });
        hiddenAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.clearAnimation();

            }

            @Override
            public void onAnimationStart(Animator animation) {
                isHidding = true;

            }
        });

        apperaAnim = ValueAnimator.ofFloat(animationView.getHeight(), 0);
        apperaAnim.setDuration(500);
        apperaAnim.setTarget(animationView);
        apperaAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animationView.setTranslationY((Float) animation
                                .getAnimatedValue());
                    }
                });
        apperaAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isHidding = false;

            }
        });
    }

    /**
     * Starts only when not already running and the bar is currently shown; needs setAnimationView
     * to have run first.
     */
    private void startHiddenAnimation() {
        if (!hiddenAnim.isRunning() && !isHidding) {
            hiddenAnim.start();
        }
    }

    /**
     * Starts only when not already running and the bar is currently hidden.
     */
    private void startApperaAnimation() {
        if (!apperaAnim.isRunning() && isHidding) {
            apperaAnim.start();
        }
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Stores the selection at once, then posts SELETE to the main-thread ResultHandler from a new
     * thread, so the tab UI updates after the current callback returns. ResultHandler reads the
     * selected field rather than arg1, so two quick switches both render the last selection.
     */
    public void setSelected(final int selected) {
        this.selected = selected;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = resultHandler.obtainMessage();// 和该线程相关的ResultHandler
                msg.arg1 = getSelected();
                msg.what = SELETE;
                msg.sendToTarget(); // 发送消息
            }
        }).start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Example: intent {uid: 42} gives a user with uid 42 and no name, and the worker then
        // loads it with show(); an intent carrying "uname" makes the worker use showByUname
        // instead.
        int i;
        if (refreshing) {
            CMToast.showToast(getApplicationContext(), R.string.re_load);
            return;
        }
        // Without a logged-in user nothing loads and no dialog appears.
        if (Thinksns.getMy() == null)
            return;
        ModelUser user = new ModelUser();
        if (getIntentData().containsKey("uid")) {
            i = getIntentData().getInt("uid");
        } else {
            i = Thinksns.getMy().getUid();
        }
        userId = i;
        user.setUid(i);
        // Inside this branch the key exists, so the name always comes from the intent.
        if (getIntentData().getString("uname") != null) {
            user.setUserName(getIntentData().containsKey("uname") ? getIntentData()
                    .getString("uname") : Thinksns.getMy().getUserName());
        }
        CMLog.v("ActivityUserInfo_2--initData", "wztest initData user "+user.getUserName()+user.getUid());
        // The progress dialog shown here is dismissed by the LOAD_USER_INFO result or by an ERROR
        // result.
        if (handler != null) {
            startProgressDialog("加载中...");
            Message msg = handler.obtainMessage();
            msg.what = LOAD_USER_INFO;
            msg.obj = user; // 根据收到的uid或uname加载用户数据
            handler.sendMessage(msg);
        }
    }

    /**
     * 加载头像
     */
    public void loadHeader(ModelUser user) {
        // Prefers the mobile avatar when it is non-empty, otherwise the face URL.
        header.setTag(R.id.tag_object, user);
        String s = (user.getMobileAvatar() != null && !user.getMobileAvatar().equals("") ? user
                .getMobileAvatar() : user.getFace());
        ((Thinksns) Thinksns.getContext()).getImageLoader().DisplayUserHeader(
                s, header, false);
    }

    /**
     * 设置ListView内容
     */
    public void setListViewContent() {
        // Tab-to-list mapping: SELETE_POST shows the follower list, SELETE_WEIBO the following
        // list, SELETE_TOPIC the topics and SELETE_GIFT the gifts. Every other value, including
        // SELETE_HOME, shows the weibo list.
        if (selected == SELETE_POST) {
            selectFollower();
        } else if (selected == SELETE_WEIBO) {
            selectFollowing();
        } else if (selected == SELETE_TOPIC) {

            selectTopic();
        } else if (selected == SELETE_GIFT) {
            selectGift();
        } else
            selectWeibo();
        // Both listeners are reinstalled on every tab switch. The scroll listener lets the current
        // adapter page on scroll. The touch listener records the y of ACTION_DOWN and, on each
        // move, compares: a finger going from y=500 to y=460 gives -40 and hides a shown bar, a
        // positive delta reveals a hidden one. Every event is then passed to listView.dragdown,
        // whose result is returned.
        if (listView != null && adapter != null) {
            SociaxListOnScrollListener sl = new SociaxListOnScrollListener(
                    adapter);
            listView.setOnScrollListener(sl);

            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        starty = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (event.getY() - starty > 0 && isHidding) {
                            startApperaAnimation();
                        } else if (event.getY() - starty < 0 && !isHidding) {
                            startHiddenAnimation();
                        }
                    }
                    return listView.dragdown.onTouch(v, event);
                }
            });
        }
    }

    /**
     * 设置ListView的Footer是否可见，UserInfo中只有当用户具有相应数据才设为可见
     */
    public void setListFooterViewVisibility() {
        // The cast holds because a header view was added, so ListView wraps the adapter. The
        // footer is hidden when the adapter reports none, except on the SELETE_POST tab where it
        // is always shown.
        HeaderViewListAdapter AdapterHeader = (HeaderViewListAdapter) listView
                .getAdapter(); // 可以获得 HeaderViewListAdapter
        AdapterSociaxList adapter = (AdapterSociaxList) AdapterHeader
                .getWrappedAdapter(); // 返回整个 ListView 的 Adapter
        if (!adapter.isShowFooter() && selected != SELETE_POST) // 不需要显示Footer
            listView.hideFooterView();
        else
            listView.showFooterView();
    }

    /**
     * The dialog is created once, so later calls keep the message from the first call; for example
     * "正在上传..." still shows the earlier "加载中..." text.
     */
    private void startProgressDialog(String info) {
        if (prDialog == null) {
            prDialog = new ProgressDialog(this);
            prDialog.setMessage(info);
        }
        prDialog.setCancelable(false); // 按返回键不退出
        prDialog.show();
    }

    /**
     * Request codes: CAMERA and ALBUM come from headImageChangeListener, 3 from startPhotoZoom,
     * SelectImageListener's CAMERA from takePhoto and GALLERY from selectPhoto. Results other than
     * RESULT_OK skip this block but still reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 请求类型 resultCode:返回值
        if (resultCode == Activity.RESULT_OK) {
            Bitmap btp = null;
            switch (requestCode) {
                // The camera wrote its picture to the path cameraImage stored in changeListener;
                // that file goes to the crop screen.
                case CAMERA:
                    try {
                        startPhotoZoom(Uri.fromFile(new File(changeListener
                                .getImagePath())));
                    } catch (Exception e) {
                        CMLog.e("ThinksnsAbscractActivity", "file saving..."+e.toString());
                    }
                    break;
                case ALBUM:
                    // Called for its side effect of storing the file path in changeListener, which
                    // UPLOAD_FACE needs; cropping itself uses the original content Uri.
                    btp = checkImage(data);
                    startPhotoZoom(data.getData()); // 裁切

                    break;
                case 3: // 这个是裁切返回的一个方式 不需要保存Uri
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop intent asked for return-data, so the cropped bitmap arrives
                            // inline under "data" and is posted to the worker with UPLOAD_FACE.
                            btp = extras.getParcelable("data");
                            CMLog.d("Sociax", "sava cut ....");
                            Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_FACE;
                            msg.arg1 = UPLOAD_FACE; // 上传
                            msg.obj = btp;
                            loadingView = (LoadingView) findViewById(R.id.layout_loading);

                            startProgressDialog("正在上传...");
                            handler.sendMessage(msg);

                        }
                    } else {
                        CMLog.d("Sociax", "data is null  .... ");
                    }
                    break;
                //拍照或选图
                case SelectImageListener.CAMERA:
                    // The stored photo path is appended to Bimp.addressList because
                    // uploadUserTheme uploads that list's last entry.
                    if (imageListener.getImagePath() != null) {
                        Bimp.addressList.add(imageListener.getImagePath());
                        uploadUserTheme();
                    }
                    break;
                case SelectImageListener.GALLERY:
                    // uploadUserTheme uploads the last entry of Bimp.addressList, so the gallery
                    // picker must already have put the chosen path there.
                    uploadUserTheme();
                    break;
            }

            if (btp != null) {
                hasImage = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop screen for a 1:1, 300 x 300 image returned inline; request code 3
        // routes the result back into onActivityResult's case 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 获得位图
     */
    private Bitmap checkImage(Intent data) {
        // Maps the content Uri to a file path, then compresses that file into a bitmap; the path
        // is stored only when decoding succeeds. Any exception or error is swallowed and null is
        // returned.
        if (changeListener == null) {
            changeListener = new headImageChangeListener();
        }
        Bitmap bitmap = null;
        String imagePath = "";
        try {
            try {
                Uri originalUri = data.getData(); // 获得图片的uri
                imagePath = getRealPathFromURI(originalUri); // 获取图片位置

                CMLog.d("ThinksnsAbscractActivity", "imagePath" + imagePath);
                bitmap = Compress.compressPicToBitmap(new File(imagePath));
                if (bitmap != null)
                    changeListener.setImagePath(imagePath);
            } catch (Exception e) {
                CMLog.e("checkImage", e.getMessage());
            }
        } catch (Throwable e) {
        }

        return bitmap;

    }

    /**
     * 获取uri的真实地址
     */
    @SuppressWarnings("deprecation")
    private String getRealPathFromURI(Uri contentUri) {
        // A null cursor throws NullPointerException, which checkImage catches. On success the
        // first row's DATA column gives the file path.
        String result = contentUri.toString();
        String[] proj = {android.provider.MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            throw new NullPointerException("reader file field");
        }
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            try {
                // managedQuery cursors are managed by the activity; this closes the cursor itself
                // only below API 14, and a failed parse of the SDK string is only logged.
                int version = Integer.parseInt(Build.VERSION.SDK);
                if (version < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                CMLog.e("ThinksnsAbscractActivity", "error:" + e);
            }

        }
        return result;
    }

    protected Activity getTabActivity() {
        return this;
    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.user_info_tit);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新资料后可以看到资料设置结果
        if (user != null && user.getUid() == Thinksns.getMy().getUid()) {
            String uface = (user.getMobileAvatar() != null
                    && !user.getMobileAvatar().equals("")) ? user
                    .getMobileAvatar() : user.getFace();
            ((Thinksns) Thinksns.getContext()).getImageLoader()
                    .DisplayUserHeader(uface, header, false);
            tvName.setText(Thinksns.getMy().getUserName());
            tv_from.setText(user.getLocation() == null ? "" : Thinksns.getMy()
                    .getLocation());
        }

        // The topics tab only refreshes its header while every other tab reloads its list; nothing
        // runs before the first tab is selected.
        if (adapter != null) {
            if (!(adapter instanceof AdapterUserTopicsList)) {
                adapter.doUpdataList();
            } else {
                adapter.doRefreshHeader();
            }
        }
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void refreshHeader() {
        // Without an adapter the list's pull-down header is simply hidden.
        if (adapter != null)
            adapter.doRefreshHeader();
        else if (listView != null)
            listView.headerHiden();
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.doUpdataList();
        }
    }

    /**
     * 加入黑名单线程
     */
    public void addBackListThread() {
        // Posts the current user to the worker; a success hides the follow button and marks the
        // user as blacklisted.
        Message msg = handler.obtainMessage();
        msg.what = ADD_BLACKLIST;
        msg.obj = user;
        handler.sendMessage(msg);

    }

    /**
     * Posts the current user to the worker; a success shows the follow button again and clears the
     * blacklist flag.
     */
    public void delBackListThread() {
        Message msg = handler.obtainMessage();
        msg.what = DEL_BLACKLIST;
        msg.obj = user;
        handler.sendMessage(msg);
    }

    @Override
    public void finish() {
        // Closes the app database, then always returns RESULT_OK with uid and following, including
        // on a back press.
        Thinksns app = (Thinksns) getApplicationContext();
        app.closeDb();
        // 将uid和following字段返回给调用方
        Intent intent = new Intent();
        intent.putExtra("uid", userId);
        intent.putExtra("following", following);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and both handlers nulled; ActivityHandler checks
        // resultHandler for null before posting, so late worker results are discarded.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Cover-source dialog at 80% of screen width with camera and gallery options. It plays
     * modal_in on each show; dismissWithAnimation plays modal_out, whose end hides the view and
     * posts the real dismiss so it happens after the animation finishes.
     */
    public class UserThemeDialog extends Dialog {



        /**
         * Clicks do nothing while no callback is set.
         */
        public void setCallBack(ThemeCallBack themeCallBack) {
            this.themeCallBack = themeCallBack;
        }

        public ThemeCallBack themeCallBack;
        private View view;
        private Context context;
        private AnimationSet mModalInAnim;
        private AnimationSet mModalOutAnim;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            init();
        }

        /**
         * Animations are loaded here, before onCreate inflates view; the out-animation listener
         * only reads view when the animation ends.
         */
        public UserThemeDialog(Context context) {
            super(context, R.style.customAlertDialog);
            this.context = context;
            this.mModalInAnim = (AnimationSet) OptAnimationLoader
                    .loadAnimation(getContext(), R.anim.modal_in);
            this.mModalOutAnim = (AnimationSet) OptAnimationLoader
                    .loadAnimation(getContext(), R.anim.modal_out);
            this.mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    view.post(new Runnable() {
                        public void run() {
                            // Calls Dialog.dismiss directly so the animated dismiss path is not
                            // re-entered.
                            UserThemeDialog.super.dismiss();
                        }
                    });
                }
            });
        }

        private void init() {
            // Example: a 1080 px wide screen gives an 864 px dialog.
            view = LayoutInflater.from(context).inflate(
                    R.layout.user_theme_dialog, null);
            setContentView(view);
            TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
            TextView tv_photo_image = (TextView) view
                    .findViewById(R.id.tv_photo_image);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            lp.width = (int) (d.widthPixels * 0.8); //
            dialogWindow.setAttributes(lp);
            tv_camera.setOnClickListener(new ThemeListener());
            tv_photo_image.setOnClickListener(new ThemeListener());



        }

        /**
         * Routes a tap by view id to the matching callback method.
         */
        private class ThemeListener implements android.view.View.OnClickListener {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_camera:
                        if (themeCallBack != null) {
                            themeCallBack.cameraCallBack();
                        }
                        break;
                    case R.id.tv_photo_image:
                        if (themeCallBack != null) {
                            themeCallBack.photoCallBack();
                        }
                        break;

                }
            }
        }

        @Override
        protected void onStart() {
            // Plays the in-animation each time the dialog starts.
            view.startAnimation(this.mModalInAnim);
        }

        public void dismissWithAnimation() {
            view.startAnimation(this.mModalOutAnim);
        }


    }

    /**
     * Implemented by the cover click handler to start the camera or the picker.
     */
    public interface ThemeCallBack {

        public void cameraCallBack();

        public void photoCallBack();
    }

    /**
     * Dialog item indexes double as request codes: index 0 (CAMERA) opens the camera and 1
     * (ALBUM) the gallery. Any other index dismisses the dialog.
     */
    class headImageChangeListener implements android.content.DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case CAMERA:// 摄像头
                    cameraImage();
                    break;
                case ALBUM:// 从图片中选择
                    albumImage();
                    break;
                default:
                    dialog.dismiss();
                    break;
            }

        }

        /**
         * 从本地图片浏览中选择一张图片
         */
        private void albumImage() {

            // Opens a chooser for any openable image; the result comes back under ALBUM.
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(Intent.createChooser(getImage, "选择照片"),
                    ALBUM);

        }

        /**
         * 从相机中选取一张图片
         */
        private void cameraImage() {
            // Without an SD card only a toast is shown and no camera starts.
            if (!ImageUtil.isHasSdcard()) {
                CMToast.showToast(getApplicationContext(), "请检查存储卡");
                return;

            }
            if (changeListener == null)
                changeListener = new headImageChangeListener();
            Intent myIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the current time in milliseconds plus ".jpg". If saveFilePaht
            // throws FileNotFoundException, the camera still starts but without EXTRA_OUTPUT, and
            // the stored path keeps its previous value.
            String picName = System.currentTimeMillis() + ".jpg";
            Uri uri;
            try {
                String path = ImageUtil.saveFilePaht(picName); // 外部存储路径
                File file = new File(path);
                uri = Uri.fromFile(file);
                changeListener.setImagePath(path);
                myIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
            } catch (FileNotFoundException e) {
                CMLog.e("ThinksnsAbscractActivity", "file saving...");
            }
            startActivityForResult(myIntent, CAMERA);

        }

        /**
         * 保存地址
         */
        String imagePath = "";

        /**
         * Empty until a camera path or a decoded gallery path has been stored.
         */
        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

    }

    /**
     * 接收后台Handler发送的消息结果，并在主线程执行相应的操作
     *
     * @class ResultHandler
     */
    private class ResultHandler extends Handler {
        /**
         * These are the what values; arg1 carries the request code the worker handled.
         */
        private static final int SUCCESS = 0;
        private static final int ERROR = 1;
        /**
         * Set by the worker before it sends the UPLOAD_FACE result, and read when that result is
         * handled.
         */
        ModelUser resultUser = null;

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            String info = "";
            // Tab switches only repaint; they do not touch isButtonClickable.
            if (msg.what == SELETE) { // 切换选项卡
                setRadioButtonBackGround(selected);
                setListViewContent();
                return;
            }
            if (msg.what == SUCCESS) { // 更新数据成功
                switch (msg.arg1) {
                    case UPLOAD_FACE:
                        loadingView.setVisibility(View.GONE);
                        boolean result = (Boolean) msg.obj;
                        // Success needs both the upload result and a positive updated-row count in
                        // arg2; for example result true with arg2 0 shows "上传失败".
                        if (result && msg.arg2 > 0) { // 保存到数据库成功
                            if (resultUser != null) {
                                loadHeader(resultUser);
                                info = "上传成功,稍后更新";
                            }
                        } else
                            info = "上传失败";
                        CMToast.showToast(getApplicationContext(), info);
                        prDialog.dismiss();
                        break;
                    case LOAD_USER_INFO:
                        // setSelected posts SELETE for later, while selectWeibo attaches the weibo
                        // list now so setListFooterViewVisibility has an adapter to unwrap. When
                        // the SELETE message arrives, HOME maps to selectWeibo again, finds that
                        // adapter already attached and only installs the scroll and touch
                        // listeners.
                        user = (ModelUser) msg.obj;
                        prDialog.dismiss();
                        setSelected(SELETE_HOME);
                        setUerInfoData(user);

                        if (user.isFollowed()) {
                            followButton.setTag(FollowedStatus.YES);
                            followButton
                                    .setBackgroundResource(R.drawable.tv_user_info_followded);
                            following = "1";
                        } else {
                            followButton.setTag(FollowedStatus.NO);
                            followButton
                                    .setBackgroundResource(R.drawable.tv_user_info_follow);
                            following = "0";
                        }
                        // A blacklisted user gets no follow button.
                        if (user.getIsInBlackList()) {
                            followButton.setVisibility(View.GONE);
                        }
                        selectWeibo();
                        setListFooterViewVisibility();
                        break;
                    // The boolean in msg.obj is not read here; the state flips whenever the worker
                    // returned without throwing.
                    case DEL_FOLLOWED:
                        followButton.setTag(FollowedStatus.NO);
                        followButton
                                .setBackgroundResource(R.drawable.tv_user_info_follow);
                        info = "取消关注成功";
                        CMToast.showToast(getApplicationContext(), info);
                        followButton.setClickable(true);
                        following = "0";
                        break;

                    case ADD_FOLLOWED:
                        followButton.setTag(FollowedStatus.YES);
                        followButton
                                .setBackgroundResource(R.drawable.tv_user_info_followded);
                        info = "关注成功";
                        CMToast.showToast(getApplicationContext(), info);
                        followButton.setClickable(true);
                        following = "1";
                        break;
                    case ADD_BLACKLIST:
                        // The worker's boolean decides between success and failure toasts.
                        boolean result2 = (Boolean) msg.obj;
                        if (result2) {
                            CMToast.showToast(getApplicationContext(), "添加成功");
                            user.setIsInBlackList(true);
                            followButton.setVisibility(View.GONE);
                        } else {
                            CMToast.showToast(getApplicationContext(), "操作失败");
                        }
                        break;
                    case DEL_BLACKLIST:
                        boolean result3 = (Boolean) msg.obj;
                        if (result3) {
                            user.setIsInBlackList(false);
                            CMToast.showToast(getApplicationContext(), "解除成功");
                            followButton.setVisibility(View.VISIBLE);
                        } else {
                            CMToast.showToast(getApplicationContext(), "操作失败");
                        }
                        break;

                }
                // Also reached for request codes without a case here, such as the contact ones.
                isButtonClickable = true;
            } else { // 出错
                // msg.obj is the exception message; prDialog may still be null if no progress
                // dialog was ever shown.
                info = (String) msg.obj;
                if (prDialog != null) {
                    prDialog.dismiss();
                }
                CMToast.showToast(getApplicationContext(), info);
                followButton.setClickable(false);
                isButtonClickable = false;
            }
        }
    }

    /**
     * 负责与后台服务器请求数据的Handler
     *
     * @class ActivityHandler
     */
    private class ActivityHandler extends Handler {
        /**
         * Weak, so the worker thread does not keep a finished activity alive.
         */
        private WeakReference<Context> context = null;

        public ActivityHandler(Looper looper, WeakReference<Context> context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message mainMsg = new Message();
            // Starts as ERROR; a what value matching no case therefore sends ERROR with a null
            // obj.
            mainMsg.what = ResultHandler.ERROR; // 更新失败
            // Returns without sending any result once the activity has been collected.
            if (context.get() == null
                    || context.get().getApplicationContext() == null) {
                return;
            }
            Thinksns app = ((Thinksns) context.get().getApplicationContext());
            boolean newData;
            Api.Friendships friendships = app.getFriendships();
            Api.STContacts stContacts = app.getContact();
            Api.Users userApi = app.getUsers();
            try {
                switch (msg.what) {
                    case UPLOAD_FACE:
                        // Uploads the cropped bitmap together with the file at changeListener's
                        // path, then reloads the user by the intent uid or one's own uid to get
                        // the new face and stores it; the updated-row count travels in arg2.
                        boolean result = userApi.uploadFace((Bitmap) msg.obj,
                                new File(changeListener.getImagePath()));
                        ModelUser iduser = new ModelUser();
                        iduser.setUid(getIntentData().containsKey("uid") ? getIntentData()
                                .getInt("uid") : Thinksns.getMy().getUid());
                        if (getIntentData().getString("uname") != null) {
                            iduser.setUserName(getIntentData().containsKey("uname") ?
                                    getIntentData().getString("uname") : Thinksns.getMy()
                                    .getUserName());
                        }
                        ModelUser user = userApi.show(iduser); // 获得用户信息
                        int i = app.getUserSql().updateUserFace(user); // 更新数据库头像
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = result;// 返回本次操作结果
                        // Copied to a local so a concurrent onDestroy nulling the field cannot
                        // break the null check.
                        ResultHandler rh = resultHandler;
                        if (rh != null) {
                            rh.resultUser = user;
                        }
                        mainMsg.arg1 = msg.what;
                        mainMsg.arg2 = i;
                        break;
                    case ADD_FOLLOWED:
                        newData = friendships.create((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;
                    case DEL_FOLLOWED:
                        newData = friendships.destroy((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;

                    case LOAD_USER_INFO: // 加载用户信息
                        ModelUser user2;
                        // The presence of the "uname" key, not its value, selects lookup by name.
                        if (getIntentData().containsKey("uname")) {
                            user2 = userApi.showByUname((ModelUser) msg.obj);
                        } else {
                            user2 = userApi.show((ModelUser) msg.obj); // 获得用户信息
                        }
                        isCanSendMessage = userApi.canSendMessage(user2.getUid());
                        // For one's own profile the loaded user gets the current tokens before
                        // being saved, so the stored row keeps its credentials.
                        if (user2.getUid() == Thinksns.getMy().getUid()) { // 查看自己资料
                            user2.setToken(Thinksns.getMy().getToken()); // 保存Token
                            user2.setSecretToken(Thinksns.getMy().getSecretToken());// 保存secret
                            // token
                            app.getUserSql().updateUser(user2, true); // 更新用户数据
                        }
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = user2;// 返回本次操作结果
                        mainMsg.arg1 = msg.what;
                        break;
                    case DEL_BLACKLIST:
                        newData = friendships.delBlackList((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;
                    case ADD_BLACKLIST:
                        newData = friendships.addBlackList((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;
                    case DEL_CONTACT:
                        newData = stContacts.contacterDestroy((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;
                    case ADD_CONTACT:
                        newData = stContacts.contacterCreate((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;

                }
            } catch (VerifyErrorException e) {
                mainMsg.obj = e.getMessage();
                mainMsg.what = ResultHandler.ERROR; // 更新失败
                refreshing = false;
                CMLog.e("ThinksnsAbscractActivity",e.getMessage());
            } catch (ApiException e) {
                CMLog.d("Sociax", " wm "+e.toString());
                mainMsg.what = ResultHandler.ERROR; // 更新失败
                mainMsg.obj = e.getMessage();
                refreshing = false;
                CMLog.e("ThinksnsAbscractActivity",e.getMessage());
            } catch (DataInvalidException e) {
                mainMsg.what = ResultHandler.ERROR; // 更新失败
                mainMsg.obj = e.getMessage();
                refreshing = false;
                CMLog.e("ThinksnsAbscractActivity",e.getMessage());
            }
            // Dropped when onDestroy has already nulled resultHandler.
            if (resultHandler != null && mainMsg!=null) {
                resultHandler.sendMessage(mainMsg);
            }

        }
    }

    /**
     * 调用相册
     */
    public void selectPhoto() {
        // Opens the first image bucket for picking a single image, with the result under GALLERY,
        // then starts the background decoder.
        AlbumHelper helper = AlbumHelper.getHelper(); // 相册设置
        helper.init(this);
        List<ImageBucket> dataList = helper.getImagesBucketList(true);
        // With no image buckets nothing opens.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        String bucketName = dataList.get(0).bucketName;
        Intent intentim = new Intent(this, ImageGridActivity.class);
        intentim.putExtra("imagelist", (Serializable) dataList.get(0).imageList);
        intentim.putExtra("bucketName", bucketName);
        // Limits the picker to one image.
        intentim.putExtra("maxImageCount", 1);
        startActivityForResult(intentim, SelectImageListener.GALLERY);
        // Starts the decoder while the picker is still open; if Bimp.addressList is still empty it
        // exits at once, and onRestart runs it again when the activity comes back.
        loading();

    }

    /**
     * 调用摄像机拍照
     */
    public void selectCamera() {
        // The photo's result arrives under SelectImageListener.CAMERA.
        takePhoto(this);
    }

    /**
     * Decodes paths from Bimp.addressList starting at index Bimp.max, adds each bitmap to
     * Bimp.bitmapList, saves it and advances max, sending what 1 after each. Example: two paths
     * with max 0 decode index 0 and 1, then max equals size 2, a final what 1 is sent and the loop
     * ends. A path that throws IOException is skipped by still advancing max.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    CMLog.v("", "Bimp.max= " + Bimp.max
                            + " Bimp.drr=" + Bimp.addressList.size());
                    if (Bimp.max == Bimp.addressList.size()) {
                        Message message = new Message();
                        message.what = 1;
                        imageHandler.sendMessage(message);
                        break;
                    } else if (Bimp.max > Bimp.addressList.size()) {
                        break;
                    }
                    try {
                        String path = Bimp.addressList.get(Bimp.max);
                        Bitmap bm = Bimp
                                .revitionImageSize(path);
                        Bimp.bitmapList.add(bm);
                        // Keeps the file name without directory or extension;
                        // "/sdcard/DCIM/a1.jpg" becomes "a1".
                        String newStr = path.substring(
                                path.lastIndexOf("/") + 1,
                                path.lastIndexOf("."));
                        FileUtils.saveBitmap(bm, "" + newStr);
                        Bimp.max += 1;

                        Message message = new Message();
                        message.what = 1;
                        imageHandler.sendMessage(message);
                    } catch (IOException e) {
                        Bimp.max += 1;
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        // Resumes decoding any paths added while another screen was in front.
        loading();
        super.onRestart();
    }

    /**
     * 跳转相机拍照
     */
    public void takePhoto(Activity context) {

        // Without an SD card only a toast is shown.
        if (!ImageUtil.isHasSdcard()) {
            Toast.makeText(context, "使用相机前先插入SD卡", Toast.LENGTH_LONG).show();
        } else {
            Intent myIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Same timestamped file naming as cameraImage; on FileNotFoundException the camera
            // starts without EXTRA_OUTPUT and imageListener keeps its old path.
            String picName = System.currentTimeMillis() + ".jpg";
            Uri uri;
            try {
                String path = ImageUtil.saveFilePaht(picName); // 外部存储路径
                File file = new File(path);
                uri = Uri.fromFile(file);
                if (imageListener != null) {
                    imageListener.setImagePath(path);
                    CMLog.v("PopopWindow--takephoto", "path="+path);
                }
                myIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
            } catch (FileNotFoundException e) {
                CMLog.e("", "file saving...");
            }
            // The path stored in imageListener is what the CAMERA result adds to Bimp.addressList.
            context.startActivityForResult(myIntent, SelectImageListener.CAMERA);

        }

    }

    public void uploadUserTheme() {

        // Each call makes a fresh Worker and UploadHandler; the message is obtained from handler,
        // but sendMessage retargets it to uploadHandler.
        smallDlg = new SmallDialog(this, "正在上传，请稍后...");
        smallDlg.show();
        Thinksns app = (Thinksns) getApplicationContext();
        thread = new Worker(app, "Upload User Theme");
        uploadHandler = new UploadHandler(thread.getLooper(), this);
        Message msg = handler.obtainMessage();
        uploadHandler.sendMessage(msg);
    }

    /**
     * Runs one cover upload on its own Worker looper and quits that looper afterwards, whatever
     * the outcome.
     */
    private final class UploadHandler extends Handler {
        private Context context;

        public UploadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApiStatuses statuses;
            try {
                Thinksns app = thread.getApp();
                statuses = app.getStatuses();
                FormFile[] imageList = new FormFile[1];
                // Uploads only the last path; with three entries that is index 2.
                File filei = new File(Bimp.addressList.get(Bimp.addressList.size() - 1));
                imageList[0] = new FormFile(Compress.compressPic(filei),
                        filei.getName(), "pic", "application/octet-stream");

                ModelBackMessage backMsg = statuses.saveUserTheme(imageList);

                // A status of 1 or more counts as success. A null backMsg sends no message, so
                // smallDlg stays showing.
                if (backMsg != null) {
                    boolean update = false;
                    if (backMsg.getStatus() >= 1) {
                        update = true;
                    }
                    if (update) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = "更改成功！";
                        imageHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = "保存失败";
                        imageHandler.sendMessage(message);
                    }
                }
            } catch (VerifyErrorException e) {
                CMLog.v("ThinksnsAbscractActivity", e.getMessage());
                imageHandler.obtainMessage(2, "保存失败").sendToTarget();
            } catch (ApiException e) {
                CMLog.v("ThinksnsAbscractActivity", e.getMessage());
                imageHandler.obtainMessage(2, "保存失败").sendToTarget();
            } catch (UpdateException e) {
                CMLog.v("ThinksnsAbscractActivity", e.getMessage());
                imageHandler.obtainMessage(2, "保存失败").sendToTarget();
            }

            thread.quit();
        }
    }


    /**
     * Created in a field initializer on the main thread, so the no-argument constructor binds it
     * to the main looper. what 1 comes from the decoder thread and only updates hasImage; what 2
     * comes from UploadHandler and ends the upload.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Bimp.bitmapList.size() > 0) {
                hasImage = true;
            }
            switch (msg.what) {
                case 1:

                    break;
                case 2:
                    if (smallDlg != null && smallDlg.isShowing()) {
                        smallDlg.dismiss();
                    }
                    // Example: after an upload with one decoded bitmap, index 0 becomes the cover
                    // and Bimp is cleared for the next pick.
                    CMToast.showToast(ActivityUserInfo_2.this, String.valueOf(msg.obj));
                    if (Bimp.bitmapList.size() > 0) {
                        iv_usertheme.setImageBitmap(Bimp.bitmapList.get(Bimp.bitmapList.size() - 1));
                        Bimp.clear();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private int mListViewFirstItem = -1;
    private Activity activity = null;
    private int mScreenY = 0;
    private int screenHeight = 0;
    /**
     * is hiddening, default false
     */
    private boolean isHidding = false;
    /**
     * The y of the last ACTION_DOWN on the list, used to tell finger direction on each move.
     */
    float starty = 0;

}
