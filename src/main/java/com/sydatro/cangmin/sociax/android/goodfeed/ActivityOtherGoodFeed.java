/*
 * Shows one feed item's author header (avatar, name, intro, follow button) above a
 * FragmentOtherGoodFeed list for that feed id, and lets the viewer follow or unfollow that author.
 * The data comes from the "mdlweibo" intent extra. initFeedData must run before initData because
 * initData reads uid and uname to build the user-info request. Requests go as messages to
 * ActivityHandler, which runs on a Worker's looper, calls the friendships or users API, and posts
 * a SUCCESS or ERROR message carrying the request code in arg1 to ResultHandler. ResultHandler
 * then updates the follow button on the main thread. Follow taps are ignored until a reply has
 * succeeded.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentOtherGoodFeed;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Worker;

public class ActivityOtherGoodFeed extends ThinksnsAbscractActivity {

    /**
     * These codes are used as ActivityHandler's message what and are echoed back in
     * ResultHandler's arg1.
     */
    private static final int ADD_FOLLOWED = 100;//关注
    private static final int DEL_FOLLOWED = 101;//取消关注
    private static final int LOAD_USER_INFO = 102;//加载用户信息
    private ResultHandler resultHandler;
    private ActivityHandler handler;
    private TextView unnames;
    private TextView user_intro;
    private ImageView image_photo;
    private ImageView image_add;
    private String title = "其它宝贝";

    private int uid;
    private String uname;
    private String feed_id; // 现在进入的详情页面的weibo id
    private FragmentOtherGoodFeed fragment;
    /**
     * Set only by a successful LOAD_USER_INFO reply; the follow button's message carries this
     * object to the follow or unfollow call.
     */
    private ModelUser user;
    private boolean isDig = false;
    /**
     * Gates follow taps. It becomes true after any successful reply and false after any error, so
     * after a failure no further taps send requests.
     */
    boolean isButtonClickable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFeedData();
        initData();
        // The fragment is built after initFeedData so it receives the feed id. feed_id stays null
        // when the extra is missing or its weibo id is not positive.
        fragment = new FragmentOtherGoodFeed(feed_id);
        fragmentManager.beginTransaction().replace(R.id.ll_content, fragment).commit();
    }

    private void initFeedData() {
        // Without the mdlweibo extra the header is not filled and no click listeners are set, and
        // uid stays 0 and uname null for the user-info request.
        if (getIntent().hasExtra("mdlweibo")) {
            ModelWeibo mdlweibo = (ModelWeibo) getIntent().getSerializableExtra("mdlweibo");
            if (mdlweibo.getWeiboId() > 0) {
                feed_id = String.valueOf(mdlweibo.getWeiboId());
            }

            // The default avatar is set first, so it stays when there is no user or userface and
            // shows until the loader replaces it.
            image_photo.setImageResource(R.drawable.default_user_small);
            if (mdlweibo.getUser() != null) {
                if (mdlweibo.getUser().getUserface() != null) {
                    ((Thinksns) Thinksns.getContext()).getImageLoader().DisplayUserHeader(mdlweibo.getUser().getUserface(), image_photo, false);
                }

                if (mdlweibo.getUser().getUserName() != null) {
                    unnames.setText(mdlweibo.getUser().getUserName());
                }
            }

            uid = mdlweibo.getUid();
            uname = mdlweibo.getUsername();
            // Only a positive uid makes the avatar open ActivityUserInfo_2 with that uid and
            // uname.
            if (mdlweibo.getUid() > 0) {
                image_photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 点击头像跳到用户信息页面
                        Intent intent = new Intent(ActivityOtherGoodFeed.this, ActivityUserInfo_2.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("uname", uname);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }

            image_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isButtonClickable) {
                        // The view stays unclickable until ResultHandler re-enables it. The tag
                        // chooses the request: YES sends unfollow, anything else sends follow. For
                        // example, a user loaded as not followed has tag NO, so a tap sends
                        // ADD_FOLLOWED.
                        v.setClickable(false);
                        Message msg = handler.obtainMessage();
                        if ((ActivityUserInfo_2.FollowedStatus) v.getTag() == ActivityUserInfo_2.FollowedStatus.YES) {
                            msg.what = DEL_FOLLOWED;
                        } else {
                            msg.what = ADD_FOLLOWED;
                        }
                        msg.obj = user;
                        handler.sendMessage(msg);
                    }
                }
            });

            // An intro that is null, empty or the literal text "null" falls back to the
            // placeholder.
            if (mdlweibo.getUserIntro() != null && !mdlweibo.getUserIntro().equals("") && !mdlweibo.getUserIntro().equals("null")) {
                user_intro.setText(mdlweibo.getUserIntro().toString());
            } else {
                user_intro.setText("暂无简介");
            }
        }
    }

    private void initView() {
        image_photo = (ImageView) findViewById(R.id.image_photo);
        unnames = (TextView) findViewById(R.id.unnames);
        image_add = (ImageView) findViewById(R.id.image_add);
        user_intro = (TextView) findViewById(R.id.user_intro);
    }

    private void initData() {
        Thinksns app = (Thinksns) getApplicationContext();
        // ActivityHandler is bound to the Worker's looper. ResultHandler is created with no looper
        // while onCreate runs on the main thread, so it binds to the main looper.
        Worker thread = new Worker(app, "Loading feedUserInfo");
        handler = new ActivityHandler(thread.getLooper(), ActivityOtherGoodFeed.this);
        resultHandler = new ResultHandler();
        // A fresh ModelUser carrying only uid and uname is the lookup key; the activity's user
        // field is left alone until the reply arrives.
        ModelUser user = new ModelUser();
        user.setUid(uid);
        user.setUserName(uname);
        Message msg = handler.obtainMessage();
        msg.what = LOAD_USER_INFO;
        msg.obj = user;
        handler.sendMessage(msg);
    }

    @Override
    public String getTitleCenter() {
        return title;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(
                R.drawable.img_back,
                this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_good_feed;
    }

    @Override
    public void refreshHeader() { // 刷新头部
        // refreshHeader and refreshList delegate to the fragment's adapter, so they rely on the
        // fragment assigned at the end of onCreate.
        fragment.getAdapter().doRefreshHeader();
    }

    @Override
    public void refreshFooter() {

    }

    @Override
    public ListenerOnTouchList getListView() { // 获取一个可监听滑动的控件
        return fragment.getListView();
    }

    @Override
    public void refreshList() { // 刷新事件
        fragment.getAdapter().doUpdataList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK with canGoOtherGoodFeed false and closes the app database
        // before the base class finishes.
        Intent intent = new Intent();
        intent.putExtra("canGoOtherGoodFeed", false);
        setResult(RESULT_OK, intent);
        Thinksns app = (Thinksns) getApplicationContext();
        app.closeDb();
        super.finish();

    }


    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {

        private static final int SUCCESS = 0;
        private static final int ERROR = 1;

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the request code echoed by ActivityHandler and picks which view update to
            // apply.
            if (msg.what == SUCCESS) {
                String info = "";
                switch (msg.arg1) {

                    case DEL_FOLLOWED:
                        image_add.setTag(ActivityUserInfo_2.FollowedStatus.NO);
                        image_add.setBackgroundResource(R.drawable.recommend_follow);
                        image_add.setVisibility(View.VISIBLE);
                        info = "取消关注成功";

                        Toast.makeText(ActivityOtherGoodFeed.this, info, Toast.LENGTH_SHORT).show();
                        image_add.setClickable(true);
                        break;
                    case ADD_FOLLOWED:
                        image_add.setTag(ActivityUserInfo_2.FollowedStatus.YES);
                        image_add.setBackgroundResource(R.drawable.findperson_xiaoguanzhu2x);
                        // A followed author's button becomes INVISIBLE, so it keeps its space in
                        // the layout but is not shown.
                        image_add.setVisibility(View.INVISIBLE);
                        info = "关注成功";

                        Toast.makeText(ActivityOtherGoodFeed.this, info, Toast.LENGTH_SHORT).show();
                        image_add.setClickable(true);
                        break;
                    case LOAD_USER_INFO:
                        ModelUser user = (ModelUser) msg.obj;
                        ActivityOtherGoodFeed.this.user = user;
                        if (user.isFollowed()) {
                            image_add.setTag(ActivityUserInfo_2.FollowedStatus.YES);
                            image_add.setBackgroundResource(R.drawable.findperson_xiaoguanzhu2x);
                            image_add.setVisibility(View.INVISIBLE);
                        } else {
                            image_add.setTag(ActivityUserInfo_2.FollowedStatus.NO);
                            image_add.setBackgroundResource(R.drawable.recommend_follow);
                            image_add.setVisibility(View.VISIBLE);
                        }

                        // When the author is the signed-in user, the button is removed from the
                        // layout (GONE), overriding the followed state.
                        if (uid == Thinksns.getMy().getUid()) {
                            image_add.setVisibility(View.GONE);
                        }
                        break;
                }
                isButtonClickable = true;
            } else {
                // 请求出错
                String info = (String) msg.obj;
                Toast.makeText(ActivityOtherGoodFeed.this, info, Toast.LENGTH_SHORT).show();
                // On error obj holds the exception message. Both the view's clickability and
                // isButtonClickable are turned off, so later taps send nothing.
                image_add.setClickable(false);
                isButtonClickable = false;
            }

        }
    }

    private class ActivityHandler extends Handler {

        /**
         * Used only to reach the application object that supplies the API handles.
         */
        private Context context = null;

        public ActivityHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply starts as ERROR and becomes SUCCESS only after an API call returns, so a
            // caught exception or an unknown request code leaves it as ERROR.
            Message mainMsg = new Message();
            mainMsg.what = ResultHandler.ERROR;

            Thinksns app = (Thinksns) context.getApplicationContext();
            Api.Friendships friendships = app.getFriendships();
            Api.Users userApi = app.getUsers();
            boolean newData;
            try {
                switch (msg.what) {
                    case ADD_FOLLOWED:
                        newData = friendships.create((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        // The original request code is copied into arg1 so ResultHandler knows
                        // which call finished.
                        mainMsg.arg1 = msg.what;
                        break;
                    case DEL_FOLLOWED:
                        newData = friendships.destroy((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = newData;
                        mainMsg.arg1 = msg.what;
                        break;
                    case LOAD_USER_INFO:
                        ModelUser user = userApi.getUserFollowByUname((ModelUser) msg.obj);
                        mainMsg.what = ResultHandler.SUCCESS;
                        mainMsg.obj = user;
                        mainMsg.arg1 = msg.what;
                        break;
                }
            } catch (VerifyErrorException e) {
                mainMsg.obj = e.getMessage();
                mainMsg.what = ResultHandler.ERROR;
            } catch (ApiException e) {
                mainMsg.what = ResultHandler.ERROR;
                mainMsg.obj = e.getMessage();
            } catch (DataInvalidException e) {
                mainMsg.what = ResultHandler.ERROR;
                mainMsg.obj = e.getMessage();
            }

            // Each request that returns normally or ends in one of the caught exceptions produces
            // exactly one reply to ResultHandler.
            resultHandler.sendMessage(mainMsg);
        }

    }
}
