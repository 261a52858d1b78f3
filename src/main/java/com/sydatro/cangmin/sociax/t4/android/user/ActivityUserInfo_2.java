/*
 * Shows a user's profile: a header with avatar, name, sex icon, location and group badges, plus
 * tabbed lists below it. When the profile belongs to someone else, it also offers follow,
 * blacklist and chat actions. When it is the signed-in user's own profile, it offers a link to
 * edit it. API calls run on ActivityHandler, whose looper belongs to a Worker thread.
 * ActivityHandler wraps each outcome in a message carrying success (0) or error (1), with the
 * request code in arg1, and posts it to ResultHandler, which updates the views. Most buttons stay
 * inert until isButtonClickable is set by the first successful result. A new avatar goes through
 * camera or gallery, then a 300x300 crop, then an upload on the worker.
 */
package com.sydatro.cangmin.sociax.t4.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.concurrent.Worker;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserInfoAlbum;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserInfoGift;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserInfoHome;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserPostList;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserTopicsList;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserWeiboList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.huanxin.ActivityChatDetail;
import com.sydatro.cangmin.sociax.t4.android.popupwindow.PopupWindowAddBackList;
import com.sydatro.cangmin.sociax.t4.android.topic.ActivityTopicWeibo;
import com.sydatro.cangmin.sociax.t4.component.ListUserInfo;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelTopic;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.RoundImageView;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.Anim;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.Compress;
import com.sydatro.cangmin.sociax.t4.unit.ImageUtil;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

/**
 * 界面-用户信息
 */
public class ActivityUserInfo_2 extends ThinksnsAbscractActivity {

	private LoadingView loadingView;

    private SmartImageView header;

    /**
     * Stored as the follow button's tag so its click handler can tell whether to send DEL_FOLLOWED
     * or ADD_FOLLOWED without asking the server.
     */
    public enum FollowedStatus{
    	YES,NO
    }
    
    /**
     * Two-state blacklist flag for this screen; the code below decides blacklist state from
     * User.getIsInBlackList() instead.
     */
    public enum BlackListStatus{
    	YES,NO
    }
    
    /**
     * 用户详细信息
     */
    private static final int LOAD_USER_INFO = 22;
    
    /**
     * 添加关注
     */
    private static final int ADD_FOLLOWED = 20;
    
    /**
     * 取消关注
     */
    private static final int DEL_FOLLOWED = 21;
    
    /**
     * Request codes 20 to 26 and UPLOAD_FACE 11 share the worker handler's what field with
     * LOAD_USER_INFO, so each value must stay distinct. ResultHandler reads them back from arg1.
     */
    private static final int ADD_BLACKLIST = 23;
    
    private static final int DEL_BLACKLIST = 24;
    
    /**
     * Handled by ActivityHandler through the contacts API like the other codes, but no handler in
     * this class sends ADD_CONTACT or DEL_CONTACT.
     */
    private static final int ADD_CONTACT = 25;
    
    private static final int DEL_CONTACT = 26;
    
    /**
     * 上传头像
     */
    private static final int UPLOAD_FACE = 11;
    
    //更换头像用
    /**
     * 相机CODE
     */
    private static final int CAMERA = 0;

    /**
     * 图库CODE
     */
    private static final int ALBUM = 1;

    /**
     * 图片大小IO操作CODE
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * 是否已经存在头像
     */
    private boolean hasImage = false;

    /**
     * 头像改变相应Listener
     */
    private headImageChangeListener changeListener;

    /**
     * 头像改变的响应类
     *
     */
    class headImageChangeListener implements DialogInterface.OnClickListener{

        /**
         * 地址变量
         */
        private String imagePath = "";

        //选择点击后的响应
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped item's index. 0 and 1 match CAMERA and ALBUM, which are also
            // the request codes onActivityResult checks.
            switch(which){
                // CAMERA and ALBUM double as the request codes for startActivityForResult, so
                // onActivityResult can branch on the same constants.
                case CAMERA://相机
                    cameraImage();
                    break;
                case ALBUM://图片位置
                    albumImage();
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        }

        //相册事件
        private void albumImage(){
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");

            ActivityUserInfo_2.this.startActivityForResult(Intent.createChooser(getImage, "选择照片"), ALBUM);

        }

        //拍照事件
        private void cameraImage(){
            // Without external storage there is nowhere to write the photo, so no camera activity
            // is started.
            if(!ImageUtil.isHasSdcard()){
                CMToast.showToast(getApplicationContext(), "请检查存储卡");
                return;
            }
            // The path is stored on the outer changeListener field, not necessarily on this
            // instance, because onActivityResult and UPLOAD_FACE read it from that field.
            if(changeListener == null){
                changeListener = new headImageChangeListener();
            }
            Intent myIntent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The current time in milliseconds gives each shot a unique name, e.g.
            // 1234567890123.jpg.
            String picName = System.currentTimeMillis()+".jpg";
            try{
                String path = ImageUtil.saveFilePaht(picName);
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                changeListener.setImagePath(path);
                // With EXTRA_OUTPUT set, the camera writes the full image to this file and returns
                // no data Intent to read, which is why the CAMERA branch of onActivityResult
                // rebuilds the Uri from the stored path.
                myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }catch(FileNotFoundException e){
                CMLog.e("ThinksnsAbscractActivity", "file saving...");
            }
            // If saveFilePaht threw, the camera is still launched, but without EXTRA_OUTPUT and
            // with the previous stored path left in place.
            ActivityUserInfo_2.this.startActivityForResult(myIntent, CAMERA);
        }
        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

	/**
	 * 基础用户信息实例
	 */
	private User user;
	/**
	 * Uid of the profile being shown. It is taken from the intent or from the signed-in user, and
	 * finish() returns it to the caller.
	 */
	private int userId;
    /**
     * 进度条
     */
    private ProgressDialog prDialog;
	private LinearLayout mLyUserInfoView;//关注和发送消息的按钮
	private ListUserInfo listView;
	ImageView sendMessage;
	
    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread. onDestroy
     * nulls it, and the background handler checks for null before posting.
     */
    private ResultHandler resultHandler;
    
	/**
	 * Bound to the Worker thread's looper, so every network and database call in handleMessage
	 * runs off the UI thread.
	 */
	private ActivityHandler handler;
	
    /**
     * Only the exception handlers in ActivityHandler write this flag, and they only set it back to
     * false.
     */
    private boolean refreshing = false;
    
    private TextView tvName;
    private TextView tv_from;
    private ImageView imSex;
    private LinearLayout ll_user_group;
	private ImageView img_back,img_right;//返回和设置
    private ImageView followButton;
    private ImageView img_removebacklist;
    private LinearLayout ll_change_info;
    private ImageView img_change_info;
	View headerView;
	private RelativeLayout rl_home,rl_gift,rl_post,rl_weibo;
	private RadioButton rb_home,rb_gift,rb_post,rb_weibo;
	AdapterSociaxList adapter;
	AdapterUserInfoHome adapterHome;
	AdapterUserWeiboList adapterWeibo;
	AdapterUserInfoAlbum adapterAlbum;
	AdapterUserInfoGift adapterGift;
	AdapterUserPostList adapterPost;
	AdapterUserTopicsList adapterTopic;
	ListData<SociaxItem> listWeibo;
	ListData<SociaxItem> listPost;
	ListData<SociaxItem> listGift;
	ListData<SociaxItem> listTopic;
	/**
	 * "1" or "0" after user info loads or after a follow change; finish() hands it back so the
	 * caller can update its own follow state.
	 */
	private String following;
	/**
	 * Tab ids as used by setSelected. SELETE_POST drives the rb_album/rl_album controls and shows
	 * the topics list.
	 */
	private final int SELETE_HOME = 0;
	private final int SELETE_WEIBO = 1;
	private final int SELETE_GIFT = 3;
	private final int SELETE_POST = 4;
	/**
	 * Current tab. It is written on the calling thread in setSelected and read on the UI thread
	 * when the SELETE message arrives.
	 */
	private int selected = SELETE_HOME;
	
	/**
	 * 判断是否可以发起会话
	 */
	protected boolean isCanSendMessage = false;
	//判断按钮是否为可点击状态
	boolean isButtonClickable = false;

	/**
	 * Order matters: views must exist before listeners are attached, and initIntentData must
	 * create the handler before initData posts LOAD_USER_INFO to it.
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
	 * Starts a Worker thread and binds ActivityHandler to its looper. The handler keeps only a
	 * weak reference to this activity, so queued jobs do nothing once it is gone.
	 */
	private void initIntentData() {
        Thinksns app = (Thinksns) getApplicationContext();
        Worker thread = new Worker(app, "Loading UserInfo");
        handler = new ActivityHandler(thread.getLooper(),new WeakReference<Context>(this));
        resultHandler = new ResultHandler();
        
	}
	
	/**
	 * Swaps adapters only when the current one is of another type; the home adapter is created
	 * once and reused on later visits.
	 */
	private void selectHome() {
		if(adapter == null || (!(adapter instanceof AdapterUserInfoHome))) {
			if(adapterHome == null){
				adapterHome = new AdapterUserInfoHome(this, new ListData<SociaxItem>(),user);
			}
			listView.setAdapter(adapterHome);
			adapter = adapterHome;
		}
	}
	/**
	 * The weibo adapter loads its data only when first created. Coming back to this tab reuses the
	 * cached list without reloading.
	 */
	private void selectWeibo() {
		if(adapter == null || (!(adapter instanceof AdapterUserWeiboList))) {
			if(adapterWeibo == null){
				listWeibo = new ListData<SociaxItem>();
				adapterWeibo = new AdapterUserWeiboList(this, listWeibo,user.getUid());
				listView.setAdapter(adapterWeibo);
				adapterWeibo.loadInitDataNoLoadingView();
			} else {
				listView.setAdapter(adapterWeibo);
			}
			adapter = adapterWeibo;
		}
	}
	private void selectAlbum() {
		if(adapter == null || (!(adapter instanceof AdapterUserInfoAlbum))) {
			if(adapterAlbum == null){
				adapterAlbum = new AdapterUserInfoAlbum(this, new ListData<SociaxItem>(),user);
			}
			listView.setAdapter(adapterAlbum);
			adapter = adapterAlbum;
		}
	}
	/**
	 * Unlike weibo, the topics adapter calls doUpdataList both on first creation and on every
	 * return to the tab, so topics are refetched each time.
	 */
	private void selectTopic() {
		CMLog.e("hzy-test111", "---(^o^)---- user.getUid():"+user.getUid());
		if(adapter == null || (!(adapter instanceof AdapterUserTopicsList))) {
			if(adapterTopic == null){
				listTopic = new ListData<SociaxItem>();
				adapterTopic = new AdapterUserTopicsList(this, listTopic,user.getUid());
				listView.setAdapter(adapterTopic);
				adapterTopic.doUpdataList();
			} else {
				listView.setAdapter(adapterTopic);
				adapterTopic.doUpdataList();
			}
			adapter = adapterTopic;
			// Installed only here, so the topic item-click behaviour stays attached to the list
			// even after switching to another tab.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The footer row is the load-more control: it shows and starts the spinner,
					// hands the spinner to the adapter, then asks for the next page.
					if(view.getId() == R.id.footer_content){
						ImageView iv = (ImageView)view.findViewById(R.id.anim_view);
						iv.setVisibility(View.VISIBLE);
						Anim.refresh(ActivityUserInfo_2.this, iv);
						// Because a header view was added, ListView wraps the adapter in a
						// HeaderViewListAdapter, so the real adapter must be unwrapped before use.
						HeaderViewListAdapter headerAdapter= (HeaderViewListAdapter) listView.getAdapter();
						AdapterSociaxList adapter = (AdapterSociaxList) headerAdapter.getWrappedAdapter();
						adapter.animView = iv;
						adapter.doRefreshFooter();
					} else {
						Bundle data = new Bundle();
						ModelTopic mdltopic;
						// Rows store their ModelTopic under tag_hot_topic; rows without that tag
						// (e.g. the profile header) give null and open nothing.
						Object objTag= view.getTag(R.id.tag_hot_topic);
						mdltopic = (ModelTopic)objTag;
						//不为空的时候主要是为了防止未知的NPE
						if(mdltopic!=null){
							data.putString("topic_name", mdltopic.getTopic_name());
							Thinksns app = (Thinksns) getApplicationContext();
							app.startActivity(ActivityUserInfo_2.this, ActivityTopicWeibo.class , data);
						}
					}

				}
			});
		}
	}
	/**
	 * The gift adapter is built with the value 4 and the profile uid, and loads its first page
	 * only when first created.
	 */
	private void selectGift() {
		if(adapter == null || (!(adapter instanceof AdapterUserInfoGift))) {
			if(adapterGift == null){
				listGift = new ListData<SociaxItem>();
				adapterGift = new AdapterUserInfoGift(this, listGift,4, user.getUid());
				
				listView.setAdapter(adapterGift);
				adapterGift.loadInitData();
			} else {
				listView.setAdapter(adapterGift);					
			}
			adapter = adapterGift;
		}
	}
	/**
	 * Checks exactly one radio button and tints it title_background, greying the other three;
	 * values outside the four tab ids leave the buttons unchanged.
	 */
	void setRadioButtonBackGround(int selete){
		switch (selete) {
		case SELETE_HOME:
			rb_post.setChecked(false);
			rb_gift.setChecked(false);
			rb_home.setChecked(true);
			rb_weibo.setChecked(false);
			rb_home.setTextColor(getResources().getColor(R.color.title_background));
			rb_post.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_gift.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_weibo.setTextColor(getResources().getColor(R.color.title_graybg));
			break;
		case SELETE_WEIBO:
			rb_post.setChecked(false);
			rb_gift.setChecked(false);
			rb_home.setChecked(false);
			rb_weibo.setChecked(true);
			rb_home.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_post.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_gift.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_weibo.setTextColor(getResources().getColor(R.color.title_background));
			break;
		case SELETE_GIFT:
			rb_post.setChecked(false);
			rb_gift.setChecked(true);
			rb_home.setChecked(false);
			rb_weibo.setChecked(false);
			rb_home.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_post.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_gift.setTextColor(getResources().getColor(R.color.title_background));
			rb_weibo.setTextColor(getResources().getColor(R.color.title_graybg));
			break;
		case SELETE_POST:
			rb_post.setChecked(true);
			rb_gift.setChecked(false);
			rb_home.setChecked(false);
			rb_weibo.setChecked(false);
			rb_home.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_post.setTextColor(getResources().getColor(R.color.title_background));
			rb_gift.setTextColor(getResources().getColor(R.color.title_graybg));
			rb_weibo.setTextColor(getResources().getColor(R.color.title_graybg));
			break;

		default:
			break;
		}
	}
	/**
	 * All profile widgets live in a separately inflated header view added to the list, so they
	 * scroll with the content; only the loading view, back button and more button are looked up on
	 * the activity layout.
	 */
	private void initView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_user_info_header, null);
		rb_post = (RadioButton) headerView.findViewById(R.id.rb_album);
		rb_gift = (RadioButton) headerView.findViewById(R.id.rb_gift);
		rb_home = (RadioButton) headerView.findViewById(R.id.rb_home);
		rb_weibo = (RadioButton) headerView.findViewById(R.id.rb_weibo);
		
		rl_post = (RelativeLayout) headerView.findViewById(R.id.rl_album);
		rl_gift = (RelativeLayout) headerView.findViewById(R.id.rl_gift);
		rl_home = (RelativeLayout) headerView.findViewById(R.id.rl_home);
		rl_weibo = (RelativeLayout) headerView.findViewById(R.id.rl_weibo);
		
		tv_from = (TextView) headerView.findViewById(R.id.tv_from);
		ll_user_group = (LinearLayout) headerView.findViewById(R.id.ll_user_group);
		sendMessage = (ImageView)headerView.findViewById(R.id.send_chat);
        loadingView = (LoadingView)findViewById(com.sydatro.cangmin.sociax.R.id.loding);
        mLyUserInfoView = (LinearLayout)headerView.findViewById(R.id.ll_follow_and_message);
        ll_change_info = (LinearLayout) headerView.findViewById(R.id.ll_change_info);
        img_change_info = (ImageView) headerView.findViewById(R.id.img_change_info);
        header = (RoundImageView)headerView.findViewById(R.id.iv_user_header);
        followButton = (ImageView)headerView.findViewById(R.id.button_follow);
        img_removebacklist = (ImageView)headerView.findViewById(R.id.img_removebacklist);
        tvName = (TextView)headerView.findViewById(R.id.tv_user_name);
        imSex = (ImageView)headerView.findViewById(R.id.im_sex);
		listView = (ListUserInfo) findViewById(R.id.listView);
		// Clearing the adapter before addHeaderView lets the header be added before any real
		// adapter is set.
		listView.setAdapter(null);
		listView.addHeaderView(headerView);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_right = (ImageView) findViewById(R.id.img_more);
        // Other-user mode needs an intent uid that is non-zero and not the signed-in user's, or a
        // non-null uname that differs from the signed-in name. Anything else, including no extras,
        // shows the own-profile layout with the edit link and no more button.
        if((getIntentData().containsKey("uid") && getIntentData().getInt("uid") != Thinksns.getMy().getUid() && getIntentData().getInt("uid") != 0) || 
				(getIntentData().containsKey("uname") && getIntentData().getString("uname") != null && !getIntentData().getString("uname").equals(Thinksns.getMy().getUserName()))){
			mLyUserInfoView.setVisibility(View.VISIBLE);
			ll_change_info.setVisibility(View.GONE);
			img_right.setVisibility(View.VISIBLE);
		}else{
			ll_change_info.setVisibility(View.VISIBLE);
			mLyUserInfoView.setVisibility(View.GONE);
			img_right.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the header from a loaded User; getSex() is called without a null check.
	 */
	private void setUerInfoData(User user){
		tvName.setText(user.getUserName());
		// "1" or "男" picks the male icon; any other value, including empty, picks the female one.
		if(user.getSex().equals("1") || user.getSex().equals("男")){
			imSex.setImageResource(R.drawable.tv_user_info_man);
		}else{
			imSex.setImageResource(R.drawable.tv_user_info_woman);
		}
		// Null or empty location hides the line entirely instead of showing the bare "来自 " prefix.
		if(user.getLocation() == null || user.getLocation().equals("")){
			tv_from.setVisibility(View.GONE);
		}else{
			tv_from.setVisibility(View.VISIBLE);
			tv_from.setText("来自 "+user.getLocation());
		}
		UnitSociax unit = new UnitSociax(this);
		unit.addUserGroupWhite(user.getUserGroup(), ll_user_group);
		loadHeader(user);
	}
	/**
	 * Every handler except back and chat is gated by isButtonClickable, which ResultHandler sets
	 * after a successful load and clears on any error.
	 */
	private void initOnClickListener(){
		/** 移出黑名单*/
		img_removebacklist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable)
					delBackListThread();
			}
		});
		img_change_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable){
					Intent intent = new Intent(ActivityUserInfo_2.this, ActivityChangeUserInfo.class);
					startActivity(intent);
				}
			}
		});
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**帖子*/
		rl_post.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable)
					setSelected(SELETE_POST);
			}
		});
		/**主页*/
		rl_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable)
					setSelected(SELETE_HOME);
			}
		});
		/**微博*/
		rl_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable)
					setSelected(SELETE_WEIBO);
			}
		});
		/**送礼*/
		rl_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable)
					setSelected(SELETE_GIFT);
			}
		});
		img_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isButtonClickable){
					// Mode 2 is passed when the user is already blacklisted and mode 1 otherwise;
					// the popup receives this activity, which exposes addBackListThread and
					// delBackListThread.
					if(user.getIsInBlackList()){
						new PopupWindowAddBackList(ActivityUserInfo_2.this,listView,2);
					}else{
						new PopupWindowAddBackList(ActivityUserInfo_2.this,listView,1);
					}
				}
			}
		});
		/**关注*/
		followButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isButtonClickable){
					// The button is disabled until ResultHandler answers; a success re-enables it,
					// while an error leaves it disabled and clears isButtonClickable.
					v.setClickable(false);
					Message msg = handler.obtainMessage();
					// The tag is set when user info loads and after each follow change, and tells
					// whether this tap should follow or unfollow.
					if((FollowedStatus)v.getTag() == FollowedStatus.YES){
						msg.what = DEL_FOLLOWED;
					}else{
						msg.what = ADD_FOLLOWED;
					}
					msg.obj = user;
					handler.sendMessage(msg);
				}
			}
		});
		/**进入聊天*/
		sendMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCanSendMessage is set on the worker during LOAD_USER_INFO; until that
				// finishes, a tap only shows the refusal toast.
				if(isCanSendMessage){
					// Puts the chat id and title into the activity's own intent bundle and passes
					// that bundle to the chat screen, so any other extras travel along.
					getIntentData().putString("str_msgID", user.getUid()+"");
					getIntentData().putString("str_title",user.getUserName());
					Thinksns app = (Thinksns) getApplicationContext();
					app.startActivity(ActivityUserInfo_2.this, ActivityChatDetail.class, getIntentData());
					Anim.in(ActivityUserInfo_2.this);
				}else{
					CMToast.showToast(getApplicationContext(), "您不能给TA发私信");
				}
				
			}
		});
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Routes the tab change through ResultHandler's SELETE message so the radio-button and adapter
	 * updates run on the UI thread, whichever thread calls this.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = resultHandler.obtainMessage();
				msg.arg1 = getSelected();
				msg.what = SELETE;
				msg.sendToTarget();
			}
		}).start();
	}
	/**
	 * Builds a lookup User from the intent and posts LOAD_USER_INFO; if there is no signed-in user
	 * or no handler, nothing is loaded and the buttons stay inert.
	 */
	private void initData() {
        if(refreshing) {
            CMToast.showToast(getApplicationContext(), R.string.re_load);
        }else if (Thinksns.getMy() != null) {
        	User user = new User();
        	// Without a "uid" extra the signed-in user's uid is used, e.g. opening from the
        	// own-profile menu with no extras shows the own profile.
        	userId = getIntentData().containsKey("uid")?getIntentData().getInt("uid"):Thinksns.getMy().getUid();
        	user.setUid(userId);
        	// The name is copied only when "uname" is present and non-null, so the inner
        	// containsKey test always picks the intent value.
        	if(getIntentData().getString("uname") != null){
        		user.setUserName(getIntentData().containsKey("uname")?getIntentData().getString("uname"):Thinksns.getMy().getUserName());
        	}
        	CMLog.v("ActivityUserInfo_2--initData", "wztest ser "+user.getUserName()+user.getUid());
			Message msg;
			// The progress dialog is dismissed by ResultHandler, either on the LOAD_USER_INFO
			// success or in the error branch.
			if (handler != null) {
				startProgressDialog("加载中...");
				msg = handler.obtainMessage();
				msg.what = LOAD_USER_INFO;
				msg.obj = user;
				handler.sendMessage(msg);
			}
		}
	}

    /**
     * 加载头像
     * @param user 用户
     */
    public void loadHeader(User user){
        // Tags the avatar view with its User before loading, so the view carries the user it was
        // loaded for.
        header.setTag(user);
        Thinksns app = (Thinksns)getApplicationContext();
	    boolean isNetWorkOn = app.isNetWorkOn();
	    // Offline, the avatar view keeps whatever image it already shows.
	    if(isNetWorkOn)UnitSociax.loadUserFace(header,user,this,true);
    }

	/**
	 * 取出列表的数据
	 */
    public void setListViewContent(){
		// SELETE_POST shows topics, SELETE_WEIBO shows weibo, and every other value, including
		// SELETE_GIFT, falls through to the home adapter.
		if (selected == SELETE_POST)
			selectTopic();
		else if(selected == SELETE_WEIBO)
			selectWeibo();
		else
			selectHome();
        
        // A new scroll listener is bound to each adapter, so scroll-driven paging always feeds the
        // list currently shown.
        if (listView != null && adapter != null){
        	//ScrollOverListView 拉动事件 
        	listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
        }
    }

    /**
     * 设置ListFootView的可视状态
     */
    public void setListFooterViewVisibility(){
        // Assumes an adapter is already set; with only the header and no adapter this unwrapping
        // would have nothing to cast.
        HeaderViewListAdapter headerAdapter= (HeaderViewListAdapter) listView.getAdapter();
        AdapterSociaxList adapter =(AdapterSociaxList) headerAdapter.getWrappedAdapter();
        //判断是否应该上拉刷新展示
        if (adapter.isShowFooter()||selected == SELETE_POST) {
            listView.showFooterView();
        } else {
            listView.hideFooterView();
        }
    }

    /**
     * 显示进度条Bar
     */
    private void startProgressDialog(String info){
        // The message is set only when the dialog is first created; later calls show the same
        // dialog with the text it already has.
        if(prDialog == null){
            prDialog = new ProgressDialog(this);
            prDialog.setMessage(info);
        }
        prDialog.setCancelable(false);
        prDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers, cameras or croppers return a result other than RESULT_OK and are
        // ignored here, apart from the super call.
        if(resultCode == Activity.RESULT_OK){
            Bitmap btp = null;
            switch(requestCode){
                case CAMERA:
                    try{
                        // The camera result carries no image of its own, so the crop starts from
                        // the file path saved in cameraImage.
                        startPhotoZoom(Uri.fromFile(new File(changeListener.getImagePath())));
                    }catch(Exception e){
                        CMLog.e("ThinksnsAbscractActivity", "file saving..."+e.toString());
                    }
                    break;
                case ALBUM:
                    // checkImage records the gallery file's real path for the later upload; the
                    // crop itself still starts from the original content Uri.
                    btp = checkImage(data);
                   startPhotoZoom(data.getData());
                    break;
                // Request code 3 is the crop started by startPhotoZoom, whose return-data extra
                // puts the cropped bitmap under "data".
                case 3:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                           btp = extras.getParcelable("data");
                            CMLog.d("Sociax", "sava cut ....");
                            // The literal 11 equals UPLOAD_FACE, so the worker uploads this bitmap
                            // together with the file at changeListener's stored path.
                            Message msg=handler.obtainMessage();
                            msg.what=11;
                            msg.arg1=11;
                            msg.obj=btp;
                            loadingView = (LoadingView)findViewById(com.sydatro.cangmin.sociax.R.id.loding);
                            startProgressDialog("正在上传...");
                            handler.sendMessage(msg);
                        }
                    }else{
                        CMLog.d("Sociax", "data is null  .... ");
                    }
                    break;
            }
            // hasImage becomes true only when a bitmap was obtained, either from the gallery
            // decode or from the crop result.
            if(btp != null){
                hasImage = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 照片切割
     * @param uri 图片地址
     */
    public void startPhotoZoom(Uri uri) {

        // Uses the widely known but unofficial camera crop action, so behaviour depends on which
        // installed app handles it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        // aspectX/aspectY of 1 give a square selection, scaled to a 300x300 bitmap.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Returns the bitmap inside the result Intent instead of writing a file, which keeps
        // avatars small enough for an Intent extra.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Returns null on any failure, because the return inside finally discards the caught
     * exception.
     */
    private Bitmap checkImage(Intent data){
        if (changeListener==null) {
        changeListener = new headImageChangeListener();            
        }

        Bitmap bitmap = null;
        try{
            Uri originalUri = data.getData();
            String path = getRealPathFromURI(originalUri);
            CMLog.d("ThinksnsAbscractActivity","imagePath"+path );
            // A null or unreadable path makes this throw, and the catch logs it so the method
            // still returns null.
            bitmap = Compress.compressPicToBitmap(new File(path));
            if(bitmap != null){
                // The path is recorded only for a decodable image, so a bad pick keeps the
                // previously stored path.
                changeListener.setImagePath(path);
            }
        }catch(Exception e){
            CMLog.e("checkImage", e.getMessage());
        }finally{
            return bitmap;
        }

    }

    //根据URI得到图片绝对路径
    private String getRealPathFromURI(Uri contentUri) {
        // Starts with the Uri's text as a fallback, but a null cursor throws instead of returning
        // it.
        String result = contentUri.toString();
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks the media provider for the DATA column, which holds the file path behind a gallery
        // Uri.
        Cursor cursor = managedQuery(contentUri, proj, null,null,null);
        if(cursor != null){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result =  cursor.getString(column_index);
            try {
            // Managed cursors are tied to the activity's lifecycle; this code closes one manually
            // only on API levels below 14.
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor.close();
            }
            } catch (Exception e) {
                CMLog.e("ThinksnsAbscractActivity", "error:"+e);
            }
        }else{
            throw new NullPointerException("reader file field");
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
		// On the own profile, name, location and avatar are re-read from the signed-in user, so
		// edits made in ActivityChangeUserInfo show on return.
		if(user!=null&&user.getUid()==Thinksns.getMy().getUid()){
			UnitSociax.loadUserFace(header, Thinksns.getMy(), this,true);
			tvName.setText(Thinksns.getMy().getUserName());
			tv_from.setText(user.getLocation() == null?"":"来自 "+Thinksns.getMy().getLocation());
		}
		// Topics refresh through doRefreshHeader while the other lists reload with doUpdataList.
		if(adapter != null){
			if(!(adapter instanceof AdapterUserTopicsList))
				adapter.doUpdataList();
			else{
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
		// Before any adapter exists there is nothing to reload, so only the pull-to-refresh header
		// is hidden.
		if(adapter!=null){
			adapter.doRefreshHeader();
		}else if(listView != null){
			listView.headerHiden();
		}
	}

	@Override
	public void refreshList() {
		if(adapter!=null){
			adapter.doUpdataList();
		}
	}
	
	public void addBackListThread(){
		Message msg = handler.obtainMessage();
		msg.what = ADD_BLACKLIST;
		msg.obj = user;
		handler.sendMessage(msg);
	}
	
	public void delBackListThread(){
		Message msg = handler.obtainMessage();
		msg.what = DEL_BLACKLIST;
		msg.obj = user;
		handler.sendMessage(msg);
	}
	
	@Override
	public void finish() {
        // Closes the app's database and returns the uid and follow state to the caller as a
        // RESULT_OK result.
        Thinksns app = (Thinksns) getApplicationContext();
        app.closeDb();
        Intent intent = new Intent();
        intent.putExtra("uid", userId);
        intent.putExtra("following", following);
        setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued messages and nulls both handlers, so background jobs already running finish
		// without touching this activity's views.
		if(resultHandler!=null){
			resultHandler.removeCallbacksAndMessages(null);
			resultHandler=null;
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		super.onDestroy();
	}
	/***
	 * 消息处理者
	 */
    private class ActivityHandler extends Handler {
    	/**
    	 * Weak so a pending network job does not keep a finished activity alive.
    	 */
    	private WeakReference<Context> context=null;
        public ActivityHandler (Looper looper ,WeakReference<Context> context) {
            super(looper);
            this.context=context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 待发送的消息
            Message mainMsg = new Message();
            mainMsg.what = 1;
            // If the activity was collected, the job is dropped and no result is posted.
            if(context.get() == null||context.get().getApplicationContext()==null)return;
            Thinksns app = (Thinksns) context.get().getApplicationContext();
            Api.Friendships friendships = app.getFriendships();
            Api.STContacts stContacts = app.getContact();
            Api.Users userApi = app.getUsers();
            Api.Message messageApi = app.getMessages();
            try {
                boolean result;
                // Each case calls one blocking API and stores its result in obj, with what=0 for
                // success and arg1=the request code; any caught exception turns mainMsg into an
                // error message (what=1) carrying the exception text.
                switch (msg.what) {
//关注
	            case ADD_FOLLOWED:
	            	User fUser1 = (User)msg.obj;
	            	result = friendships.create(fUser1);
	            	mainMsg.what = 0;
	            	mainMsg.obj = result;
	            	mainMsg.arg1 = msg.what;
	            	break;
//取消关注
                case DEL_FOLLOWED:
	            	User fUser2 = (User)msg.obj;
	            	result = friendships.destroy(fUser2);
	            	mainMsg.what = 0;
	            	mainMsg.obj = result;
	            	mainMsg.arg1 = msg.what;
                    break;
//拉取用户信息
                    case LOAD_USER_INFO:
                    	User newUser;
                    	User user = (User) msg.obj;
                    	//根据名称或者id获取用户信息
                    	if(getIntentData().containsKey("uname")){
                    		// The lookup route follows the intent: a "uname" extra makes the
                    		// lookup go by name, otherwise by uid.
                    		newUser = userApi.showByUname(user);
                    	}else{
                    		newUser = userApi.show(user);
                    	}
                    	//判断是否允许私信
                    	isCanSendMessage = messageApi.canSendMessage(newUser.getUid());
                    	// For the own profile, the stored tokens are copied onto the fetched User
                    	// before saving it locally, so the update does not drop the session
                    	// tokens.
                    	if(newUser.getUid() == Thinksns.getMy().getUid()){
                    		//保证自己的头像最新
                    		newUser.setToken(Thinksns.getMy().getToken());
                    		newUser.setSecretToken(Thinksns.getMy().getSecretToken());
                    		app.getUserSql().updateUser(newUser, true);
                    	}
                    	mainMsg.what = 0;
                    	mainMsg.obj = newUser;
                    	mainMsg.arg1 = msg.what;
                    break;
//上传头像
                case UPLOAD_FACE:
                	Bitmap bitmap = (Bitmap)msg.obj;
                    // Uploads the cropped bitmap along with the file at the stored path from the
                    // camera or gallery step.
                    result = userApi.uploadFace(bitmap,new File(changeListener.getImagePath()));
                    int isUpDateHead=0;
                    //缓存头像
 	               	User iduser=new User();
 	               	// Re-fetches the profile the same way initData built it, so the face URL saved
 	               	// below is the freshly uploaded one.
 	               	iduser.setUid(getIntentData().containsKey("uid")? getIntentData().getInt("uid"):Thinksns.getMy().getUid());
                	if(getIntentData().getString("uname") != null){
                		iduser.setUserName(getIntentData().containsKey("uname")? getIntentData().getString("uname"):Thinksns.getMy().getUserName());
                	}
                    User user2 = userApi.show(iduser);
                    // arg2 carries this result; ResultHandler counts the upload as successful only
                    // when it is above 0.
                    isUpDateHead=app.getUserSql().updateUserFace(user2);
                    mainMsg.what = 0;
                    mainMsg.obj = result;
                    // Copies the field to a local first, because onDestroy may null resultHandler
                    // on the UI thread in the meantime.
                    ResultHandler rh = resultHandler;
                    if(rh != null) rh.resultUser=user2;
                    mainMsg.arg1 = msg.what;
                    mainMsg.arg2 = isUpDateHead;
                    break;
//添加黑名单 
	            case ADD_BLACKLIST:
	            	User fUser3 = (User)msg.obj;
	            	result = friendships.addBlackList(fUser3);
	            	mainMsg.what = 0;
	            	mainMsg.obj = result;
	            	mainMsg.arg1 = msg.what;
	            	break;
//删除黑名单
	            case DEL_BLACKLIST:
	            	User fUser4 = (User)msg.obj;
	            	result = friendships.delBlackList(fUser4);
	            	mainMsg.what = 0;
	            	mainMsg.obj = result;
	            	mainMsg.arg1 = msg.what;
	            	break;
//添加通认录
	            case ADD_CONTACT:
	            	User fUser5 = (User)msg.obj;
	            	result = stContacts.contacterCreate(fUser5);
	            	mainMsg.what = 0;
	            	mainMsg.obj = result;
	            	mainMsg.arg1 = msg.what;
	            	break;
//删除通认录
	            case DEL_CONTACT:
	            	User fUser6 = (User)msg.obj;
	            	result = stContacts.contacterDestroy(fUser6);
	            	mainMsg.what = 0;
	            	mainMsg.obj = result;
	            	mainMsg.arg1 = msg.what;
	            	break;
                }

            } catch (VerifyErrorException e) {
                mainMsg.obj = e.getMessage();
                mainMsg.what = 1;
                refreshing = false;
                CMLog.e(ThinksnsAbscractActivity.class.getSimpleName(),e.getMessage());
            } catch (ApiException e) {
                CMLog.d("Sociax", " wm "+e.toString());
                mainMsg.what = 1;
                mainMsg.obj = e.getMessage();
                refreshing = false;
                CMLog.e(ThinksnsAbscractActivity.class.getSimpleName(),e.getMessage());
            } catch (DataInvalidException e) {
                mainMsg.what = 1;
                mainMsg.obj = e.getMessage();
                refreshing = false;
                CMLog.e(ThinksnsAbscractActivity.class.getSimpleName(),e.getMessage());
            }
            // A null resultHandler means the activity was destroyed, so the result is dropped.
            if(resultHandler != null && mainMsg != null)resultHandler.sendMessage(mainMsg);
        }
    }
	
	/**
	 * 27 is outside the 0 and 1 that ActivityHandler uses in what, so tab-switch messages never
	 * collide with API results.
	 */
	private static final int SELETE = 27;
	/**
	 * 消息处理者
	 */
    private class ResultHandler extends Handler {
    	/**
    	 * Written by the worker during UPLOAD_FACE and read here when that result arrives.
    	 */
    	private User resultUser=null;
        private static final int SUCCESS = 0;
        private static final int ERROR = 1;
        
        @SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg) {
        	String info = "";
			if (msg.what == SELETE) {
				setRadioButtonBackGround(selected);
				setListViewContent();
			}else if(msg.what == SUCCESS){
		    	// arg1 holds the original request code that ActivityHandler copied from the job
		    	// message.
		    	switch (msg.arg1) {
                    case UPLOAD_FACE:
                    	loadingView.setVisibility(View.GONE);
                        boolean result1 = (Boolean)msg.obj;
                        // Needs both the API flag and a positive database update count; if
                        // resultUser is missing, info stays empty and an empty toast is shown.
                        if(result1 && msg.arg2>0){
                            if (resultUser != null) {
								loadHeader(resultUser);
								info = "上传成功,稍后更新";
							}
                        } else{
                            info = "上传失败";
                        }
                        CMToast.showToast(getApplicationContext(), info);
                        prDialog.dismiss();
                        break;
				// Also dismisses the "加载中..." progress dialog opened by initData.
				case LOAD_USER_INFO:
					User user = (User) msg.obj;
					ActivityUserInfo_2.this.user = user;
					prDialog.dismiss();
					// setSelected posts SELETE asynchronously, while selectHome below switches at
					// once, so the home list appears even before that message lands.
					setSelected(SELETE_HOME);
					setUerInfoData(user);
					
					if(user.isFollowed()){
						followButton.setTag(FollowedStatus.YES);
						followButton.setBackgroundResource(R.drawable.tv_user_info_followded);
						following = "1";
					}else{
						followButton.setTag(FollowedStatus.NO);
						followButton.setBackgroundResource(R.drawable.tv_user_info_follow);
						following = "0";
					}
					// A blacklisted user gets the remove-from-blacklist button in place of follow.
					if(user.getIsInBlackList()){
						followButton.setVisibility(View.GONE);
						img_removebacklist.setVisibility(View.VISIBLE);
					}
					
					selectHome();
					setListFooterViewVisibility();
					break;
				case ADD_FOLLOWED:
					followButton.setTag(FollowedStatus.YES);
					followButton.setBackgroundResource(R.drawable.tv_user_info_followded);
					info = "关注成功";
                    CMToast.showToast(getApplicationContext(), info);
                    followButton.setClickable(true);
                    following = "1";
					break;
				case DEL_FOLLOWED:
					followButton.setTag(FollowedStatus.NO);
					followButton.setBackgroundResource(R.drawable.tv_user_info_follow);
					info = "取消关注成功";
                    CMToast.showToast(getApplicationContext(), info);
                    followButton.setClickable(true);
                    following = "0";
					break;
					//添加黑名单
				case ADD_BLACKLIST:
					// The added-state views are shown when the API flag is false; true shows
					// "操作失败".
					boolean result = (Boolean) msg.obj;
					if(!result){
						CMToast.showToast(getApplicationContext(), "添加成功");
						followButton.setVisibility(View.GONE);
						img_removebacklist.setVisibility(View.VISIBLE);
					}else
						CMToast.showToast(getApplicationContext(), "操作失败");
					break;
				case DEL_BLACKLIST:
					boolean result4 = (Boolean) msg.obj;
					if(!result4){
						CMToast.showToast(getApplicationContext(), "解除成功");
						followButton.setVisibility(View.VISIBLE);
						img_removebacklist.setVisibility(View.GONE);
					}else
						CMToast.showToast(getApplicationContext(), "操作失败");
					break;
				default:
					break;
				}
		    	// Any success, including an unknown arg1, unlocks the gated buttons.
		    	isButtonClickable = true;
            } else {
                // In the error branch obj is the exception text placed by ActivityHandler.
                info = (String) msg.obj;
                if(prDialog != null) prDialog.dismiss();
                CMToast.showToast(getApplicationContext(), info);
				// After an error, follow and every other gated button stay disabled until a later
				// success sets isButtonClickable again.
				followButton.setClickable(false);
				isButtonClickable = false;
            }
        }
        
    }

}
