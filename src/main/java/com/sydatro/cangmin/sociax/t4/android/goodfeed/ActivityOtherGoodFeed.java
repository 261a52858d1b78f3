/*
 * Shows another user's header (avatar, name, intro) from a ModelWeibo passed in the intent, hosts
 * a FragmentOtherGoodFeed for that post's id, and lets the viewer follow or unfollow that user.
 * Network calls run in ActivityHandler on a Worker looper, and each result is posted to
 * ResultHandler on the main thread, which updates the follow icon's tag and drawable. onCreate's
 * order matters: views are bound before initFeedData fills them, and initFeedData sets uid, uname
 * and feed_id before initData sends the user-info request and before the fragment is built. Follow
 * clicks are ignored until a request has succeeded.
 */
package com.sydatro.cangmin.sociax.t4.android.goodfeed;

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
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.concurrent.Worker;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentOtherGoodFeed;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;

/**
 * 他人的美图信息
 */
public class ActivityOtherGoodFeed extends ThinksnsAbscractActivity{
    private String title = "其它宝贝";

	private ImageView image_add;
	private SmartImageView image_photo;
	private TextView unnames;
	/**
	 * Stays null unless the passed post has a positive id, and is given to the fragment as it is.
	 */
	private String feed_id;
	/**
	 * Filled by ResultHandler after the user info loads; it is the object sent with each follow or
	 * unfollow request.
	 */
	private User user;
	private ActivityHandler handler;
	private ResultHandler resultHandler;
	/**
	 * Kept distinct from ADD_FOLLOWED and DEL_FOLLOWED because all three codes travel as what to
	 * the worker and come back as arg1.
	 */
	private static final int LOAD_USER_INFO = 102;
	private int uid;
	private String uname;
	private TextView user_intro;
	
	private FragmentOtherGoodFeed fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initFeedData();
		initData();
		
		fragment =  new FragmentOtherGoodFeed(feed_id);
		fragmentManager.beginTransaction().replace(R.id.ll_content, fragment).commit();
		
		
	}
	
	private void initFeedData(){
		
		// Without this extra nothing is set, so uid stays 0, uname null, and the load request
		// carries those values.
		if (getIntent().hasExtra("mdlweibo")) {
			ModelWeibo mdlweibo = (ModelWeibo) getIntent().getSerializableExtra("mdlweibo");
			
			if(mdlweibo.getWeiboId()>0){
				feed_id = String.valueOf(mdlweibo.getWeiboId());
			}
			
			// The default avatar is set first and stays in place when the user or its face URL is
			// null.
			image_photo.setImageResource(R.drawable.default_user_small);
			 if (mdlweibo.getUser() != null) {
			       if (mdlweibo.getUser().getUserface() != null) {
			           image_photo.setImageUrl(mdlweibo.getUser().getUserface());
			       }
			       if(mdlweibo.getUser().getUserName()!=null){
			           unnames.setText(mdlweibo.getUser().getUserName());
			       }
			   }
			 
			 // The avatar click listener reads these fields when clicked, and initData copies them
			 // into its load request.
			 uid = mdlweibo.getUid();
			 uname = mdlweibo.getUsername();
			 if(mdlweibo.getUid()>0){
				 image_photo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityOtherGoodFeed.this,ActivityUserInfo_2.class);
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
					// isButtonClickable becomes true only after a successful response, so earlier
					// clicks do nothing; the view stays unclickable until ResultHandler re-enables
					// it.
					if (isButtonClickable) {
			            v.setClickable(false);
			            Message msg = handler.obtainMessage();
			            // The tag set by ResultHandler picks the action: YES sends an unfollow,
			            // and any other tag, including none, sends a follow.
			            if (v.getTag() == ActivityUserInfo_2.FollowedStatus.YES) {
			                msg.what = DEL_FOLLOWED;
			            } else {
			                msg.what = ADD_FOLLOWED;
			            }
			            msg.obj = user;
			            handler.sendMessage(msg);
			        }
				}
			 });
			 
			 //用户介绍信息
			 if(mdlweibo.getUserIntro()!=null && !mdlweibo.getUserIntro().equals("") && !mdlweibo.getUserIntro().equals("null")){
				 user_intro.setText(mdlweibo.getUserIntro().toString());
			 }else{
				 user_intro.setText("暂无简介");
			 }
			 
		}
	}
	
	private void initView(){
		image_photo = (SmartImageView) findViewById(R.id.image_photo);
		unnames = (TextView) findViewById(R.id.unnames);
		image_add = (ImageView) findViewById(R.id.image_add);
		user_intro = (TextView) findViewById(R.id.user_intro);
	}
	
	
	private void initData() {
		Thinksns app = (Thinksns) getApplicationContext();
		// Worker supplies a background looper, so ActivityHandler makes its blocking API calls off
		// the UI thread.
		Worker thread = new Worker(app, "Loading feedUserInfo");
		handler = new ActivityHandler(thread.getLooper(), ActivityOtherGoodFeed.this);
		// Built with no looper on the main thread, so results arrive where views may be changed.
		resultHandler = new ResultHandler();
		
		// This local shadows the field; only uid and uname go into the request.
		User user = new User();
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
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_good_feed;
    }
    
    private static final int ADD_FOLLOWED = 100;
    private static final int DEL_FOLLOWED = 101;
    private boolean isDig = false;
    boolean isButtonClickable = false;
    
    
    /**
     * 在后台线程处理关注、取消关注及加载用户信息的请求
     */
    private class ActivityHandler extends Handler {
        private Context context = null;

        public ActivityHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // what starts at 1 (ERROR) and each handled case sets 0 (SUCCESS); arg1 carries the
            // request code so ResultHandler knows which branch applies.
            Message mainMsg = new Message();
            mainMsg.what = 1;
            Thinksns app = (Thinksns) context.getApplicationContext();
            Api.Friendships friendships = app.getFriendships();
            Api.Users userApi = app.getUsers();
            try {

                switch (msg.what) {
                    case ADD_FOLLOWED:
                        boolean follow = friendships.create((User) msg.obj);
                        mainMsg.what = 0;
                        mainMsg.obj = follow;
                        mainMsg.arg1 = msg.what;
                        break;
                    case DEL_FOLLOWED:
                        boolean unFollow = friendships.destroy((User) msg.obj);
                        mainMsg.what = 0;
                        mainMsg.obj = unFollow;
                        mainMsg.arg1 = msg.what;
                        break;
                    case LOAD_USER_INFO:
                        User user = userApi.getUserFollowByUname((User) msg.obj);
                        mainMsg.what = 0;
                        mainMsg.obj = user;
                        mainMsg.arg1 = msg.what;
                        break;
                }
            } catch (VerifyErrorException e) {
            	mainMsg.obj = e.getMessage();
                mainMsg.what = 1;
            } catch(ApiException e){

                mainMsg.what=1;

                mainMsg.obj=e.getMessage();

          	} catch(DataInvalidException e){

                mainMsg.what=1;

                mainMsg.obj=e.getMessage();

          	}
            resultHandler.sendMessage(mainMsg);
		}
		
	}
    
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {

        private static final int SUCCESS = 0;
        private static final int ERROR = 1;

        @SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg) {

            String info;
            if (msg.what == SUCCESS) {
                switch (msg.arg1) {
                    case LOAD_USER_INFO:
                    	User user = (User) msg.obj;
                    	ActivityOtherGoodFeed.this.user = user;
                        // The tag and drawable change together; the tag decides what the next
                        // click sends.
                        if (user.isFollowed()) {
                        	image_add.setTag(ActivityUserInfo_2.FollowedStatus.YES);
                        	image_add.setBackgroundResource(R.drawable.findperson_xiaoguanzhu2x);
                        } else {
                        	image_add.setTag(ActivityUserInfo_2.FollowedStatus.NO);
                        	image_add.setBackgroundResource(R.drawable.findperson_jiaguanzhu2x);
                        }
                        // The follow control is hidden when the shown user is the signed-in user.
                        if (uid == Thinksns.getMy().getUid()) {
                        	image_add.setVisibility(View.GONE);
                        }
                        break;
                    case ADD_FOLLOWED:
                    	image_add.setTag(ActivityUserInfo_2.FollowedStatus.YES);
                    	image_add.setBackgroundResource(R.drawable.findperson_xiaoguanzhu2x);
                        info = "关注成功";
                        Toast.makeText(ActivityOtherGoodFeed.this, info, Toast.LENGTH_SHORT).show();
                        image_add.setClickable(true);
                        break;
                    case DEL_FOLLOWED:
                    	image_add.setTag(ActivityUserInfo_2.FollowedStatus.NO);
                    	image_add.setBackgroundResource(R.drawable.findperson_jiaguanzhu2x);
                        info = "取消关注成功";
                        Toast.makeText(ActivityOtherGoodFeed.this, info, Toast.LENGTH_SHORT).show();
                        image_add.setClickable(true);
                        break;
                }
                // Any success, including the initial load, enables follow clicks.
                isButtonClickable = true;
            } else {

                // An error disables the follow control; only a later success sets
                // isButtonClickable back to true.
                info = (String) msg.obj;
                Toast.makeText(ActivityOtherGoodFeed.this, info, Toast.LENGTH_SHORT).show();
                image_add.setClickable(false);
                isButtonClickable = false;
            }
        }
    }

	@Override
	public void refreshHeader() {
		// Refresh calls go straight to the hosted fragment's adapter, so the fragment must already
		// exist.
		fragment.getAdapter().doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
	}

	@Override
	public ListenerOnTouchList getListView() {
		return fragment.getListView();
	}

	@Override
	public void refreshList() {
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
		// Every finish, including one from the back key, returns RESULT_OK with canGoOtherGoodFeed
		// set to false and closes the app database before the activity ends.
		Intent intent = new Intent();
		intent.putExtra("canGoOtherGoodFeed", false);
		setResult(RESULT_OK,intent);
		
		Thinksns app = (Thinksns) this.getApplicationContext();
        app.closeDb();
        super.finish();
    }
	
}
