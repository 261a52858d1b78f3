/*
 * Hosts the app's main screen: a title bar, a bottom tab bar and two content areas. The home tab
 * uses a ViewPager holding two feed fragments, and the other tabs swap their fragments into a
 * LinearLayout container. onCreate registers the push alias, reads the launch intent, binds views
 * and listeners, selects the first tab and starts a background version check. It then sets up and
 * logs into the Easemob chat client. Tab changes go through setSelected, which updates the title
 * and bottom bar at once and then posts a message whose handler builds or attaches the tab's
 * fragment; the isUpdating flag blocks further switches until that runs. currentFragment is shared
 * by the handler, the pager listener and the refresh callbacks, and names the fragment most
 * recently brought forward.
 */
package com.sydatro.cangmin.sociax.android;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.findpeople.ActivityFindPeople;
import com.sydatro.cangmin.sociax.android.fragment.FragmentFind;
import com.sydatro.cangmin.sociax.android.fragment.FragmentGoodFeed;
import com.sydatro.cangmin.sociax.android.fragment.FragmentHome;
import com.sydatro.cangmin.sociax.android.fragment.FragmentLoveGoodFeed;
import com.sydatro.cangmin.sociax.android.fragment.FragmentMy;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.huanxin.ActivityReConnect;
import com.sydatro.cangmin.sociax.android.huanxin.FragmentChatList;
import com.sydatro.cangmin.sociax.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ModelNotification;
import com.sydatro.cangmin.sociax.android.recommend.FragmentNewRecommend;
import com.sydatro.cangmin.sociax.android.search.ActivitySearch;
import com.sydatro.cangmin.sociax.android.setting.ActivitySetting;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityContactsList;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.component.ModelVersionInfo;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.unit.LoadingDialog;
import com.sydatro.cangmin.sociax.unit.MD5;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Home screen with the bottom tab bar.
 */
@SuppressLint("HandlerLeak")
public class ActivityHome extends ThinksnsAbscractActivity {

	private ImageView img_home, img_new, img_find, img_message, img_my,
			tv_title_left, tv_title_right;
	private TextView tv_title_center;

	/**
	 * Tab codes shared by setSelected, setTitleUI, setBottomUI and ActivityHandler. They travel in
	 * Message.what, so they must stay distinct from CHECK_VERSION (6).
	 */
	private final int SELECTED_HOME = 1;
	private final int SELECTED_FIND = 2;
	private final int SELECTED_MESSAGE = 4;
	private final int SELECTED_MY = 5;

	private final int CHECK_VERSION = 6;

	/**
	 * Second page of the home ViewPager, reached from the right title button or after a successful
	 * one-key follow. setSelected has no case for it, so the pager's visibility is left as it was.
	 */
	private final int SELECTED_GOOD_FEED = 7;

	/**
	 * Put in Message.arg1 to mark tab-switch messages. Version-check messages use arg1 1 or 2, so
	 * the two kinds never collide in ActivityHandler.
	 */
	private final int SELECT = 201;
	private int selected = SELECTED_HOME;

	/**
	 * True once createNewWeiBoBroadcastReceiver is registered. finish() unregisters only when it
	 * is set, because unregistering a receiver that is not registered throws.
	 */
	boolean registerReceive = false;
	/**
	 * Value of the intent extra "from"; "notify" opens the message tab on start and on later
	 * intents.
	 */
	private String from = null;

	/**
	 * Tab fragments are created on first use and kept for reuse.
	 */
	FragmentNewRecommend fg_new_recommend;
	FragmentMy fg_my;

	private UpdateManager mUpdateManager;

	private RadioGroup rg_title;

	private RelativeLayout rl_search_tag;
	private RelativeLayout rl_search_weibo;
	private RelativeLayout rl_search_user;
	private RelativeLayout rl_search_topic;
	private TextView tv_search_user;
	private TextView tv_search_weibo;
	private TextView tv_search_topic;
	private TextView tv_search_tag;
	private ImageView img_clear_key;
	private EditText et_search_key;
	private LinearLayout ll_search_content;
	private TextView tv_find_right;

	private LinearLayout ll_search_title;
	private TextView tv_line;
	private LinearLayout ll_content;

	private RadioButton rb_titleLeftButton;
	private RelativeLayout rl_titleLeftButtonLayout;
	private RadioButton rb_titleRightButton;
	private RelativeLayout rl_titleRightButtonLayout;
	/**
	 * Badges: tv_remind_message reflects chat and notification counts, tv_remind_my reflects new
	 * followers.
	 */
	TextView tv_remind_message;
	private TextView tv_remind_feed;
	TextView tv_remind_my;

	private LinearLayout ll_bottom_button;

	/**
	 * Order matters. initView must bind the views and create the handler before initListener and
	 * initData use them, and the setSelected call in initData needs that handler to post the tab
	 * message.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		initJpush();
		initIntentData();
		initView();
		initListener();
		initData();
		initHuanXingBroadCastAndListener();
		loginHuanxin();
	}

	private void initData() {
		// A launch with from equal to "notify" opens the message tab (4, SELECTED_MESSAGE) instead
		// of home (1).
		if (null != from && "notify".equals(from)) {
			setSelected(4);
		} else {
			setSelected(1);
		}
		GloableParams.initColumnData();
		GloableParams.initInstitutionCate();
		// Runs on a worker thread; its result reaches ActivityHandler as a CHECK_VERSION message.
		checkVersion();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// from keeps its previous value when the new intent has no extra. Once it is set to
			// "notify", every later intent also reopens the message tab.
			if (intent.hasExtra("from")) {
				from = intent.getStringExtra("from");
			}
			// Has no effect if a tab switch is still pending, because setSelected drops calls
			// while isUpdating is true.
			if (null != from && "notify".equals(from)) {
				setSelected(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		// The right title icon acts per tab: contacts list on messages, settings on my, and a new
		// post on home. The post uses request 206, which onActivityResult answers by returning to
		// home. On other tabs the icon does nothing.
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selected == SELECTED_MESSAGE){
					Intent intent = new Intent(ActivityHome.this,
							ActivityContactsList.class);
					startActivity(intent);
				}else if (selected == SELECTED_MY) {
					Intent intent = new Intent(ActivityHome.this,
							ActivitySetting.class);
					startActivity(intent);
				} else if (selected == SELECTED_HOME) {
					Intent intent_text = new Intent(ActivityHome.this,
							ActivityCreateWeibo.class);
					intent_text.putExtra("type", 206);
					startActivityForResult(intent_text, 206);
					Anim.in(ActivityHome.this);
				}
			}
		});
		img_clear_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search_key.setText("");
			}
		});

		// Tapping the search box opens the result panel and turns tv_find_right into a text cancel
		// button by clearing its icon.
		et_search_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_search_content.setVisibility(View.VISIBLE);
				tv_find_right.setBackgroundResource(0);
				tv_find_right.setText("\u53d6\u6d88");
			}
		});
		// tv_find_right has two modes. While the panel is visible it closes the panel, restores
		// the icon, clears the key and hides the keyboard; otherwise it opens ActivityFindPeople.
		tv_find_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_search_content.getVisibility() == View.VISIBLE) {
					ll_search_content.setVisibility(View.GONE);
					tv_find_right.setBackgroundResource(R.drawable.icon_user_02);
					tv_find_right.setText("");
					et_search_key.setText("");
					UnitSociax.hideSoftKeyboard(getApplicationContext(), et_search_key);
				} else {
					Intent intent = new Intent(ActivityHome.this,ActivityFindPeople.class);
					startActivity(intent);
				}
			}
		});

		// Any touch on the open panel closes it the same way. Returning true consumes the touch,
		// so it never reaches the views underneath.
		ll_search_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ll_search_content.getVisibility() == View.VISIBLE) {
					ll_search_content.setVisibility(View.GONE);
					tv_find_right.setBackgroundResource(R.drawable.icon_user_02);
					tv_find_right.setText("");
					et_search_key.setText("");
					UnitSociax.hideSoftKeyboard(getApplicationContext(), et_search_key);
				}
				return true;
			}
		});
		// The four search rows share this pattern and differ only in the type extra passed to
		// ActivitySearch: weibo 0, topic 1, tag 2, user 3. The key is trimmed, so a key made only
		// of spaces shows the toast instead of searching.
		rl_search_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strKey = et_search_key.getText().toString().trim();
				if (strKey.length() > 0) {
					Intent intent = new Intent(ActivityHome.this,
							ActivitySearch.class);
					intent.putExtra("key", strKey);
					intent.putExtra("type", 2);
					startActivity(intent);
				} else {
					CMToast.showToast(getApplicationContext(), "\u5173\u952e\u5b57\u4e3a\u7a7a");
				}
			}
		});
		rl_search_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strKey = et_search_key.getText().toString().trim();
				if (strKey.length() > 0) {
					Intent intent = new Intent(ActivityHome.this,
							ActivitySearch.class);
					intent.putExtra("key", strKey);
					intent.putExtra("type", 3);
					startActivity(intent);
				} else {
					CMToast.showToast(getApplicationContext(), "\u5173\u952e\u5b57\u4e3a\u7a7a");
				}

			}
		});
		rl_search_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strKey = et_search_key.getText().toString().trim();
				if (strKey.length() > 0) {
					Intent intent = new Intent(ActivityHome.this,
							ActivitySearch.class);
					intent.putExtra("key", strKey);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					CMToast.showToast(getApplicationContext(), "\u5173\u952e\u5b57\u4e3a\u7a7a");
				}
			}
		});
		rl_search_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strKey = et_search_key.getText().toString().trim();
				if (strKey.length() > 0) {
					Intent intent = new Intent(ActivityHome.this,
							ActivitySearch.class);
					intent.putExtra("key", strKey);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					CMToast.showToast(getApplicationContext(), "\u5173\u952e\u5b57\u4e3a\u7a7a");
				}
			}
		});
		// Relabels the four rows with the typed text and shows them only when the text is
		// non-empty. The check uses the untrimmed length, so "  " still shows the rows, while a
		// click on one then gives the empty-key toast.
		et_search_key.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_search_tag.setText(s + " \u76f8\u5173\u6807\u7b7e");
				tv_search_weibo.setText(s + " \u76f8\u5173\u5206\u4eab");
				tv_search_topic.setText(s + " \u76f8\u5173\u4e13\u8f91");
				tv_search_user.setText(s + " \u76f8\u5173\u7528\u6237");
				if (et_search_key.getText().toString().length() == 0) {
					rl_search_tag.setVisibility(View.GONE);
					rl_search_weibo.setVisibility(View.GONE);
					rl_search_topic.setVisibility(View.GONE);
					rl_search_user.setVisibility(View.GONE);
				} else {
					rl_search_tag.setVisibility(View.VISIBLE);
					rl_search_weibo.setVisibility(View.VISIBLE);
					rl_search_topic.setVisibility(View.VISIBLE);
					rl_search_user.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Bottom buttons map straight to tab codes. img_new is not a tab: it opens the post editor
		// for a picture post under request 206.
		img_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(SELECTED_HOME);
			}
		});
		img_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(SELECTED_FIND);
			}
		});
		img_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(SELECTED_MESSAGE);
			}
		});
		img_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(SELECTED_MY);
			}
		});
		img_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityHome.this, ActivityCreateWeibo.class);
				intent.putExtra("type", 206);
				intent.putExtra("release_type", "pic");
				startActivityForResult(intent, 206);
			}
		});
		
		// The title radio buttons switch between the two home pages: left goes to SELECTED_HOME,
		// right to SELECTED_GOOD_FEED.
		rl_titleLeftButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(SELECTED_HOME);
			}
		});
		rl_titleRightButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(SELECTED_GOOD_FEED);
			}
		});
	}
	
	/**
	 * Applies an unread-count model; nothing changes unless checkValid passes. The message badge
	 * sums at-me, comment, digg and message: for example 0+1+0+2=3 shows it, and all zeros hide
	 * it. Followers drive the my badge and are passed to fg_my. A positive message count also
	 * reloads the chat list. Fragments not yet created are skipped.
	 */
	private void setUnReadUi(ModelNotification mdNotification){
		if (mdNotification.checkValid()) {
			int totalCount = mdNotification.getAtme()
					+ mdNotification.getComment()
					+ mdNotification.getDigg()
					+ mdNotification.getMessage();
			if (totalCount > 0){
				tv_remind_message.setVisibility(View.VISIBLE);
			}else{
				tv_remind_message.setVisibility(View.GONE);
			}
			if(fg_message != null){
				fg_message.setUnReadUi(mdNotification);
			}
			if (mdNotification.getFollower() > 0) {
				tv_remind_my.setVisibility(View.VISIBLE);
				if(fg_my!= null){
					fg_my.setUnReadUi(mdNotification.getFollower());
				}
			} else {
				tv_remind_my.setVisibility(View.GONE);
			}
			if (mdNotification.getMessage() > 0) {
				if(fg_message != null){
					fg_message.getAdapter().doUpdataList();
				}
			}
		}
	}
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("from")) {
			try {
				from = intent.getStringExtra("from");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sp_guide = getSharedPreferences("count", Context.MODE_PRIVATE);
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Guards setSelected. It is set when a switch starts and cleared only by ActivityHandler after
	 * the fragment work, so calls made in between are dropped rather than queued.
	 */
	boolean isUpdating = false;

	/**
	 * Switches tabs in two phases. The title, bottom bar and container visibility change
	 * immediately. The fragment work is sent to handler from a new thread, with what set to the
	 * tab and arg1 to SELECT, and runs on a later main-loop turn. Example: setSelected(2) shows
	 * the search title, marks img_find, hides the pager and shows ll_content; ActivityHandler then
	 * calls initRecommend.
	 */
	public void setSelected(final int selected) {
		if (isUpdating == false) {
			isUpdating = true;
			this.selected = selected;
			setTitleUI(selected);
			switch (selected) {
			case SELECTED_HOME:
				setBottomUI(img_home);
				vp_home.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				ll_search_content.setVisibility(View.GONE);
				break;
			case SELECTED_FIND:
				setBottomUI(img_find);
				vp_home.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				// The search panel reappears on this tab only if a key is still typed, and
				// tv_find_right takes the matching mode.
				boolean isShow1 = et_search_key.getText().toString().length() > 0;
				ll_search_content.setVisibility(isShow1 ? View.VISIBLE
						: View.GONE);
				tv_find_right
						.setBackgroundResource(isShow1 ? 0
								: R.drawable.icon_user_02);
				tv_find_right.setText(isShow1 ? "\u53d6\u6d88" : "");
				break;
			case SELECTED_MESSAGE:
				// Opening the message tab clears its badge.
				tv_remind_message.setVisibility(View.GONE);
				vp_home.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				setBottomUI(img_message);
				ll_search_content.setVisibility(View.GONE);
				break;
			case SELECTED_MY:
				setBottomUI(img_my);
				vp_home.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// handler was created on the main thread in initView, so the message is handled there
			// even though this worker thread sends it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = selected;
					msg.arg1 = SELECT;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * Sets the title bar for a tab. The two home pages show the radio group and divider with no
	 * right icon. Find shows the search bar. Message and my show a centred text title and their
	 * own right icon. Other codes leave the title unchanged.
	 */
	private void setTitleUI(int selected) {
		if (selected == SELECTED_HOME ) {
			tv_title_center.setText("");
			tv_title_right.setBackgroundResource(0);
			rg_title.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			setButtonBackGround(SELECTED_HOME);
			ll_search_title.setVisibility(View.GONE);
		}else if(selected == SELECTED_GOOD_FEED){
			rg_title.setVisibility(View.VISIBLE);
			tv_title_left.setBackgroundResource(0);
			tv_title_right.setBackgroundResource(0);
			tv_line.setVisibility(View.VISIBLE);
			ll_search_title.setVisibility(View.GONE);
			tv_title_center.setText("");
			setButtonBackGround(SELECTED_GOOD_FEED);
		} else if (selected == SELECTED_FIND) {
			tv_title_left.setBackgroundResource(0);
			tv_title_right.setBackgroundResource(0);
			tv_line.setVisibility(View.GONE);
			ll_search_title.setVisibility(View.VISIBLE);
			tv_title_center.setText("\u53d1\u73b0");
			rg_title.setVisibility(View.GONE);
		} else if (selected == SELECTED_MESSAGE) {
			tv_title_left.setBackgroundResource(0);
			tv_line.setVisibility(View.GONE);
			tv_title_right
					.setBackgroundResource(R.drawable.tv_title_right_message);
			tv_title_center.setText("\u6d88\u606f");
			ll_search_title.setVisibility(View.GONE);
			rg_title.setVisibility(View.GONE);
		} else if (selected == SELECTED_MY) {
			tv_title_left.setBackgroundResource(0);
			ll_search_title.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			tv_title_right.setBackgroundResource(R.drawable.user_setting);
			tv_title_center.setText("\u6211");
			rg_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the given button selected and clears the other four, comparing with equals. A view
	 * that is not in the array clears all five.
	 */
	private void setBottomUI(View view) {
		ImageView[] imageViewArray = new ImageView[] { img_home, img_new,
				img_message, img_find, img_my };

		for (ImageView imageView : imageViewArray) {
			if (imageView.equals(view)) {
				imageView.setSelected(true);
			} else {
				imageView.setSelected(false);
			}
		}
	}

	private ViewPager vp_home;
	private ActivityHandler handler;
	BroadcastReceiver createNewWeiBoBroadcastReceiver;
	private AdapterMainPager adapter_Home;
	private List<Fragment> fragList_home;

	/**
	 * Binds all views and creates both handlers and the loading dialog. It must run before
	 * initListener and setSelected, which use them.
	 */
	private void initView() {
		mUpdateManager = new UpdateManager(ActivityHome.this);
		tv_line = (TextView) findViewById(R.id.tv_line);
		vp_home = (ViewPager) findViewById(R.id.vp_home);

		tv_remind_message = (TextView) findViewById(R.id.tv_remind_message);
		tv_remind_my = (TextView) findViewById(R.id.tv_remind_my);

		ll_bottom_button = (LinearLayout) findViewById(R.id.ll_bottom_button);
		// bottom buttons
		img_home = (ImageView) findViewById(R.id.img_home);
		img_new = (ImageView) findViewById(R.id.img_new);
		img_find = (ImageView) findViewById(R.id.img_find);
		img_message = (ImageView) findViewById(R.id.img_message);
		img_my = (ImageView) findViewById(R.id.img_my);

		// title bar
		tv_title_left = (ImageView) findViewById(R.id.tv_title_left);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (ImageView) findViewById(R.id.tv_title_right);
		
		rg_title=(RadioGroup) findViewById(R.id.rg_good_feed_title);
		handler = new ActivityHandler();
		rb_titleLeftButton = (RadioButton) findViewById(R.id.rb_good_feed);
		rl_titleLeftButtonLayout = (RelativeLayout) findViewById(R.id.rl_good_feed);
		ll_search_title = (LinearLayout) findViewById(R.id.ll_search_title);

		rb_titleRightButton = (RadioButton) findViewById(R.id.rb_fate_people);
		rl_titleRightButtonLayout = (RelativeLayout) findViewById(R.id.rl_fate_people); 
		lovegoodhandler = new LoveGoodFeedHandler();
		loadingDialog = new LoadingDialog(ActivityHome.this, "\u8bf7\u7a0d\u540e...");
		tv_remind_feed = (TextView) findViewById(R.id.tv_remind_feed);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		et_search_key = (EditText) findViewById(R.id.et_search_key);
		ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);
		rl_search_tag = (RelativeLayout) findViewById(R.id.rl_search_tag);
		rl_search_weibo = (RelativeLayout) findViewById(R.id.rl_search_weibo);
		rl_search_user = (RelativeLayout) findViewById(R.id.rl_search_user);
		rl_search_topic = (RelativeLayout) findViewById(R.id.rl_search_topic);
		tv_search_topic = (TextView) findViewById(R.id.tv_search_topic);
		tv_search_user = (TextView) findViewById(R.id.tv_search_user);
		tv_search_weibo = (TextView) findViewById(R.id.tv_search_weibo);
		tv_search_tag = (TextView) findViewById(R.id.tv_search_tag);
		img_clear_key = (ImageView) findViewById(R.id.img_clear_key);
		tv_find_right = (TextView) findViewById(R.id.tv_find_right);

		// Created on the main thread; one second after startup it calls checkShowGuidePage(1).
		guideHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					checkShowGuidePage(1);
					break;

				default:
					break;
				}
			}
		};
		guideHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private SharedPreferences sp_guide;
	private Handler guideHandler;

	public void checkShowGuidePage(int type) {
	}

	/**
	 * Tab fragments are made lazily and reused. currentFragment is updated first. The fragment
	 * then replaces whatever is in ll_content only if it is not already added, visible or being
	 * removed, so reselecting the same tab commits no second transaction. The first
	 * FragmentChatList is built only after the chat user data is loaded.
	 */
	public void initMessage() {
		if (fg_message == null) {
			GloableParams.initDBUsers();
			fg_message = new FragmentChatList();
		}
		currentFragment = fg_message;
		if (!fg_message.isAdded() && !fg_message.isVisible()
				&& !fg_message.isRemoving()) {
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fg_message).commit();
		}
	}

	/**
	 * Same lazy pattern for FragmentFind. ActivityHandler sends the find tab to initRecommend, not
	 * here.
	 */
	public void initFind() {
		if (fg_find == null) {
			fg_find = new FragmentFind();
		}
		currentFragment = fg_find;
		if (!fg_find.isAdded() && !fg_find.isVisible()
				&& !fg_find.isRemoving()) {
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fg_find).commit();
		}
	}

	/**
	 * Fragment shown for the find tab by ActivityHandler, created once and reused.
	 * onActivityResult also forwards request code 1 to it.
	 */
	public void initRecommend() {
		if (fg_new_recommend == null) {
			fg_new_recommend = new FragmentNewRecommend();
		}
		currentFragment = fg_new_recommend;
		if (!fg_new_recommend.isAdded() && !fg_new_recommend.isVisible()
				&& !fg_new_recommend.isRemoving()) {
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fg_new_recommend).commit();
		}
	}

	/**
	 * Same pattern for FragmentMy, which also receives the follower count from setUnReadUi.
	 */
	public void initMy() {
		if (fg_my == null) {
			fg_my = new FragmentMy();
		} 
		currentFragment = fg_my;
		if (!fg_my.isAdded() && !fg_my.isVisible() && !fg_my.isRemoving()) {
			fragmentManager.beginTransaction().replace(R.id.ll_content, fg_my)
					.commit();
		}
	}

	/**
	 * Unlike the other init methods, an existing fragment is refreshed on every call.
	 * commitAllowingStateLoss lets the replace go through after the activity state has been saved,
	 * where commit would throw.
	 */
	public void initLoveGoodFeed() {
		if (fg_lovegoodfeed == null) {
			fg_lovegoodfeed = new FragmentLoveGoodFeed();
		} else {
			fg_lovegoodfeed.refreshList();
		}

		currentFragment = fg_lovegoodfeed;
		if (!fg_lovegoodfeed.isAdded() && !fg_lovegoodfeed.isVisible()
				&& !fg_lovegoodfeed.isRemoving()) {
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fg_lovegoodfeed).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return to the screen, the open message tab reloads its list from the chat client. On
		// any other tab, the current fragment's adapter only redraws its present data.
		if (selected == SELECTED_MESSAGE && fg_message != null) {
			fg_message.getAdapter().doUpdataList();
		} else {
			if (currentFragment != null && currentFragment.getAdapter() != null) {
				currentFragment.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes the chat connection listener and the three chat receivers registered in
	 * initHuanXingBroadCastAndListener.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (myConnecttionReveiver != null) {
				EMChatManager.getInstance().removeConnectionListener(
						myConnecttionReveiver);
			}
			if (msgReceiver != null) {
				unregisterReceiver(msgReceiver);
			}
			if (ackMessageReceiver != null) {
				unregisterReceiver(ackMessageReceiver);
			}
			if (cmdMessageReceiver != null) {
				unregisterReceiver(cmdMessageReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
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
		return R.layout.activity_home;
	}

	/**
	 * Delegates to currentFragment, so a tab switch or page change must have set it first.
	 */
	@Override
	public ListenerOnTouchList getListView() {
		return currentFragment.getListView();
	}

	@Override
	public void refreshHeader() {
		// Header and footer refreshes share this routing: the message tab goes to fg_message,
		// other tabs to currentFragment.
		if (selected == SELECTED_MESSAGE) {
			fg_message.getAdapter().doRefreshHeader();
		} else {
			if (currentFragment != null && currentFragment.getAdapter() != null) {
				currentFragment.getAdapter().doRefreshHeader();
			}
		}
	}

	@Override
	public void refreshFooter() {
		if (selected == SELECTED_MESSAGE) {
			fg_message.getAdapter().doRefreshFooter();
		} else {
			currentFragment.getAdapter().doRefreshFooter();
		}
	}

	/**
	 * Back first closes an open search panel. Otherwise it works as a two-press exit driven by
	 * duringSecond, timer and task: a duringSecond below 2 cancels the pending task and exits the
	 * app. Any other value shows a toast and schedules ExitTask at once and then every 1000 ms.
	 * Returning false keeps the default back handling from finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_search_content.getVisibility() == View.VISIBLE) {
				ll_search_content.setVisibility(View.GONE);
				tv_find_right.setBackgroundResource(R.drawable.icon_user_02);
				tv_find_right.setText("");
				et_search_key.setText("");
				UnitSociax.hideSoftKeyboard(getApplicationContext(),
						et_search_key);
			} else {
				if (2 > duringSecond) {
					task.cancel();
					timer = null;
					task = null;
					app.exitApp();
				} else {
					CMToast.showToast(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u9000\u51fa\u5e94\u7528");
					timer = new Timer();
					task = new ExitTask();
					timer.schedule(task, 0, 1000);
				}
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unregisters the unread receiver if initBroadcast registered it, and stops the exit timer,
	 * before the activity closes.
	 */
	@Override
	public void finish() {
		try {
			if (registerReceive) {
				unregisterReceiver(createNewWeiBoBroadcastReceiver);
				registerReceive = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.finish();
	}

	/**
	 * Queries the upgrade API off the main thread. Success sends what CHECK_VERSION with arg1 1
	 * and the ModelVersionInfo. An ApiException sends arg1 2 with what left at 0, which
	 * ActivityHandler ignores.
	 */
	private void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Api.UpgradeApi aUpgrade = new Api.UpgradeApi();
				Message msg = handler.obtainMessage();
				try {
					ModelVersionInfo vInfo = aUpgrade.getVersion();
					msg.obj = vInfo;
					msg.what = CHECK_VERSION;
					msg.arg1 = 1;
				} catch (ApiException e) {
					e.printStackTrace();
					msg.arg1 = 2;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// fg_goodfeed receives every result whenever it exists, and fg_new_recommend receives
		// request 1, whatever the result code. The switch below runs only for RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		if(fg_goodfeed != null){
			fg_goodfeed.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode == 1){
			fg_new_recommend.onActivityResult(requestCode, resultCode, data); 
		}
		String result;
		Intent intent;
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 233:
			// Request 233 returns a result string, which is handled as a link.
			result = data.getStringExtra("result");
			// a link on this site carrying a uid opens that user's profile
			if (result.contains(getResources().getStringArray(R.array.site_url)[0])
					&& result.contains("uid")) {
				// The uid is everything after the last "uid=". For example, a result ending in
				// "uid=42" gives "42", which is parsed to an int for ActivityUserInfo_2.
				int index = result.lastIndexOf("uid=");
				String userId = result.substring(index + 4);
				intent = new Intent(this, ActivityUserInfo_2.class);
				intent.putExtra("uid", Integer.parseInt(userId));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
				Thinksns app = (Thinksns) getApplicationContext();
				app.startActivity(intent);
			} else {
				// Any other result is offered to the system as a VIEW intent; if starting it
				// throws, the raw text is shown in a toast.
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(result);
				try {
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					CMToast.showToast(getApplicationContext(), result);
				}
			}
			break;
		// Both 206 (new post) and 3456 return to the home tab.
		case 206:
			setSelected(1);
			break;
		case 3456:
			setSelected(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. SELECT messages do the deferred fragment work for setSelected and
	 * then clear isUpdating; both home codes go to initHome, which picks the page from selected.
	 * Version messages reach the update manager only on success.
	 */
	private class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == SELECT) {
				switch (msg.what) {
				case SELECTED_HOME:
					initHome();
					break;
				case SELECTED_FIND:
					initRecommend();
					break;
				case SELECTED_MESSAGE:
					initMessage();
					break;
				case SELECTED_MY:
					initMy();
					break;
				case SELECTED_GOOD_FEED:
					initHome();
					break;
				}
				isUpdating = false;
			} else if (msg.what == CHECK_VERSION && msg.arg1 == 1) {
				ModelVersionInfo vInfo = (ModelVersionInfo) msg.obj;
				mUpdateManager.checkUpdateInfo(vInfo);
			}
		}
	}

	/******************* PagerHome *******************/
	protected void initHomeViewPagerListener() {
		// Keeps currentFragment and the title radio buttons in step with the pager: page 0 is
		// SELECTED_HOME and page 1 is SELECTED_GOOD_FEED. ImageLoader.resume() is called on every
		// page selection.
		vp_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int currentIndex) {
				ImageLoader.getInstance().resume();
				currentFragment = (FragmentSociax) fragList_home
						.get(currentIndex);
				switch (currentIndex) {
				case 0:
					setButtonBackGround(SELECTED_HOME);
					break;
				case 1:
					setButtonBackGround(SELECTED_GOOD_FEED);
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}

		});
		vp_home.setAdapter(adapter_Home);
	}

	/**
	 * Checks the chosen title radio button and colours it red, colours the other grey, and clears
	 * the right title icon. Codes other than the two home pages do nothing.
	 */
	private void setButtonBackGround(int currentIndex) {
		switch (currentIndex) {
		case SELECTED_HOME:
			rb_titleLeftButton.setChecked(true);
			rb_titleRightButton.setChecked(false);
			rb_titleLeftButton.setTextColor(getResources().getColor(R.color.cl_tx_red_01));
			rb_titleRightButton.setTextColor(getResources().getColor(R.color.cl_tx_grey_01));
			tv_title_right.setBackgroundResource(0);
			break;
		case SELECTED_GOOD_FEED:
			rb_titleLeftButton.setChecked(false);
			rb_titleRightButton.setChecked(true);
			rb_titleRightButton.setTextColor(getResources().getColor(R.color.cl_tx_red_01));
			rb_titleLeftButton.setTextColor(getResources().getColor(R.color.cl_tx_grey_01));
			tv_title_right.setBackgroundResource(0);
			break;
		}
	}

	private LoveGoodFeedHandler lovegoodhandler;

	FragmentChatList fg_message;
	FragmentLoveGoodFeed fg_lovegoodfeed;
	FragmentFind fg_find;
	FragmentGoodFeed fg_goodfeed;

	FragmentHome fg_home;
	FragmentSociax currentFragment;

	/**
	 * One-key follow of the given uids. Without network it only shows a toast. Otherwise a worker
	 * thread calls aKeyFollow and sends the result to lovegoodhandler with arg1 1; any of the
	 * caught exceptions is printed and leaves obj null.
	 */
	public void getAKeyFollowTask(final List<String> uidarr) {
		if (!((Thinksns) getApplicationContext()).isNetWorkOn()) {
			CMToast.showToast(this, R.string.net_fail);
		} else {
			new Thread(new Runnable() {
				public void run() {
					Message message = lovegoodhandler.obtainMessage();
					Thinksns app = (Thinksns) getApplicationContext();
					try {
						message.obj = app.getWeiboApi().aKeyFollow(uidarr);
					} catch (VerifyErrorException e) {
						e.printStackTrace();
					} catch (ApiException e) {
						e.printStackTrace();
					} catch (ListAreEmptyException e) {
						e.printStackTrace();
					} catch (DataInvalidException e) {
						e.printStackTrace();
					} catch (ExceptionIllegalParameter e) {
						e.printStackTrace();
					}
					message.arg1 = 1;
					lovegoodhandler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Handles the one-key-follow result on the main thread. Messages with a null obj are ignored.
	 * Otherwise the loading dialog is hidden. A true result clears CardModel.likeWeibolist and
	 * switches to the good-feed page, while false shows the failure string.
	 */
	private class LoveGoodFeedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 1 && msg.obj != null) {
				loadingDialog.hideLoading();
				if (msg.obj != null) {
					boolean status = (Boolean) msg.obj;
					if (status) {
						if (CardModel.likeWeibolist != null) {
							CardModel.likeWeibolist.clear();
						}
						setSelected(SELECTED_GOOD_FEED);
						CMToast.showToast(ActivityHome.this, "\u4e00\u952e\u5173\u6ce8\u6210\u529f\uff01");
					} else {
						CMToast.showToast(ActivityHome.this,
								R.string.weiba_follow_fail);
					}
				} else {
					CMToast.showToast(ActivityHome.this,
							R.string.weiba_follow_fail);
				}
			}
		}
	}

	/***************** JPUSH ****************/

	private void initJpush() {
		// register the current user id as the push alias
		try {
			// The uid is turned into a string by concatenation to serve as the push alias. Any
			// exception, including one from getMy, is caught and printed so start-up continues.
			JPushInterface.setAlias(getApplicationContext(), ""
					+ Thinksns.getMy().getUid(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************** Broadcasts ****************/

	private void initBroadcast() {
		// One receiver handles two actions. Unread-count updates go to setUnReadUi. New socket
		// chat messages reload fg_message and mark their room_id (0 if absent) as unread, but only
		// while the message tab is open.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zhishisort.sociax.t4.service.ServiceUnReadMessage");
		intentFilter.addAction("com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage");
		createNewWeiBoBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("com.zhishisort.sociax.t4.service.ServiceUnReadMessage")) {
					try {
						ModelNotification mdNotification = (ModelNotification) intent
								.getSerializableExtra("content");
						setUnReadUi(mdNotification);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals("com.zhishisort.sociax.t4.service.chatsocketcilent.newmessage")) {
					if (selected == SELECTED_MESSAGE && fg_message != null) {
						fg_message.getAdapter().doUpdataList();
						int room_id = intent.getIntExtra("room_id", 0);
						fg_message.addUnReadMessage(room_id);
					}
				}
			}
		};
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, as the object just built above never is. So the catch path is the one that
		// registers it and sets the flag.
		if (!registerReceive) {
			try {
				unregisterReceiver(createNewWeiBoBroadcastReceiver);
				registerReceiver(createNewWeiBoBroadcastReceiver, intentFilter);
				registerReceive = true;
			} catch (Exception e) {
				e.printStackTrace();
				registerReceiver(createNewWeiBoBroadcastReceiver, intentFilter);
				registerReceive = true;
			}
		}
	}

	/**************** Huanxin login *****************/

	private void loginHuanxin() {
		// If the chat client already holds a session, groups and conversations are loaded and the
		// badge shows when unread messages exist. Otherwise it logs in with the uid and a password
		// derived from it. On success the same loading runs on the UI thread; on failure only a
		// log line is written. An exception on the way, such as one from getMy, is logged and
		// swallowed.
		try {
			if (EMChat.getInstance().isLoggedIn()) {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				if(EMChatManager.getInstance().getUnreadMsgsCount() > 0){
					tv_remind_message.setVisibility(View.VISIBLE);
				}
			} else {
				String strUID = "" + Thinksns.getMy().getUid();
				CMLog.v("wztest " + strUID + "   "
						+ MD5.encryptMD5(strUID) + strUID);
				EMChatManager.getInstance().login(strUID,
						MD5.encryptMD5(strUID) + strUID, new EMCallBack() {
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();
										CMLog.v("ThinksnsAbscractActivity", "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u6210\u529f\uff01");
										if(EMChatManager.getInstance().getUnreadMsgsCount() > 0){
											tv_remind_message.setVisibility(View.VISIBLE);
										}
									}
								});
							}

							public void onProgress(int progress, String status) {
							}

							public void onError(int code, String message) {
								CMLog.v("ThinksnsAbscractActivity", "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01" + message);
							}
						});
			}
		} catch (Exception e) {
			CMLog.v("ThinksnsAbscractActivity", "uid \u8f6c\u6362MD5\u5931\u8d25\uff01");
			e.printStackTrace();
		}
	}

	/*************** Huanxin broadcasts and listeners ******************/

	private MyConnectionListener myConnecttionReveiver;
	/**
	 * Kept in fields so onDestroy can remove them.
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	/**
	 * Aborts the ordered ack broadcast, then looks up the acknowledged message in the sender's
	 * conversation.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				conversation.getMessage(msgid);
			}
		}
	};
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	/**
	 * Each registration has its own try, so one failure does not stop the rest. The message, ack
	 * and cmd filters get priority 3, so these receivers run before lower-priority ones and can
	 * abort the ordered broadcast.
	 */
	private void initHuanXingBroadCastAndListener() {
		try {
			myConnecttionReveiver = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(
					myConnecttionReveiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					EMChatManager.getInstance().getNewMessageBroadcastAction());
			intentFilter.setPriority(3);
			registerReceiver(msgReceiver, intentFilter);
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518c\u63a5\u6536\u6d88\u606f\u7684BroadcastReceiver\u6210\u529f\uff01");
		} catch (Exception e) {
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518c\u63a5\u6536\u6d88\u606f\u7684BroadcastReceiver\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		try {
			IntentFilter ackMessageIntentFilter = new IntentFilter(
					EMChatManager.getInstance().getAckMessageBroadcastAction());
			ackMessageIntentFilter.setPriority(3);
			registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518cack\u56de\u6267\u6d88\u606f\u7684BroadcastReceiver\u6210\u529f\uff01");
		} catch (Exception e) {
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518cack\u56de\u6267\u6d88\u606f\u7684BroadcastReceiver\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		try {
			IntentFilter cmdMessageIntentFilter = new IntentFilter(
					EMChatManager.getInstance().getCmdMessageBroadcastAction());
			cmdMessageIntentFilter.setPriority(3);
			registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518c\u900f\u4f20\u6d88\u606f\u7684BroadcastReceiver\u6210\u529f\uff01");
		} catch (Exception e) {
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518c\u900f\u4f20\u6d88\u606f\u7684BroadcastReceiver\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		try {
			EMGroupManager.getInstance().addGroupChangeListener(
					new MyGroupChangeListener());
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518c\u7fa4\u804a\u76f8\u5173\u7684listener\u6210\u529f\uff01");
		} catch (Exception e) {
			CMLog.v("ThinksnsAbscractActivity", "\u6ce8\u518c\u7fa4\u804a\u76f8\u5173\u7684listener\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		// notification settings
		try {
			// setAppInited is called after the listeners and receivers above are in place. The
			// notification options then come from the cm_remind_setting preferences, each
			// defaulting to true when unset. Background notification needs both
			// REMIND_NOTIFICATION and REMIND_NEW_MSG.
			EMChat.getInstance().setAppInited();
			EMChatManager.getInstance().getChatOptions()
					.setShowNotificationInBackgroud(
							getSharedPreferences("cm_remind_setting", Context.MODE_PRIVATE)
									.getBoolean(
											StaticInApp.REMIND_NOTIFICATION,
											true)
									&& getSharedPreferences(
											"cm_remind_setting",
											Context.MODE_PRIVATE).getBoolean(
											StaticInApp.REMIND_NEW_MSG, true));
			EMChatManager
					.getInstance()
					.getChatOptions()
					.setNoticeBySound(
							getSharedPreferences("cm_remind_setting",
									Context.MODE_PRIVATE).getBoolean(
									StaticInApp.REMIND_VOICE, true));
			EMChatManager
					.getInstance()
					.getChatOptions()
					.setNoticedByVibrate(
							getSharedPreferences("cm_remind_setting",
									Context.MODE_PRIVATE).getBoolean(
									StaticInApp.REMIND_VIBRATE, true));
			EMChatManager
					.getInstance()
					.getChatOptions()
					.setNotifyBySoundAndVibrate(
							getSharedPreferences("cm_remind_setting",
									Context.MODE_PRIVATE).getBoolean(
									StaticInApp.REMIND_NEW_MSG, true));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Logs out of the chat server and asks whether to log in again.
	 */
	private void reConnectDialog() {
		// The session is ended before the dialog appears. Confirm retries loginHuanxin. Cancel
		// clears the stored user, sets the current user to null, opens ActivityLogin with status
		// true and FLAG_ACTIVITY_CLEAR_TASK, and finishes this activity.
		EMChatManager.getInstance().logout(null);
		final ConfirmDialog confirmDialog = new ConfirmDialog(ActivityHome.this,
				"\u5e10\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u9646", "\u60a8\u5df2\u4e0b\u7ebf,\u662f\u5426\u91cd\u65b0\u767b\u9646\u8d26\u53f7?", "\u91cd\u65b0\u767b\u9646", " \u9000  \u51fa ");
		confirmDialog.show();
		// Touching outside does not close the dialog, so one of its two buttons must be pressed.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			public void doConfirm() {
				confirmDialog.dismiss();
				loginHuanxin();
			}
			public void doCancel() {
				confirmDialog.dismiss();
				Thinksns app = (Thinksns) getApplicationContext();
				app.getUserSql().clear();
				Thinksns.setMy(null);
				Bundle b = new Bundle();
				b.putBoolean("status", true);
				app.startActivity(ActivityHome.this, ActivityLogin.class, b,
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				Anim.exit(ActivityHome.this);
				finish();
			}
		});
	}

	/**
	 * Watches the connection state of the chat server.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		/**
		 * On reconnection the good-feed fragment reloads its data if it exists. onDisconnected
		 * works on the UI thread: code -1014 opens ActivityReConnect. Code -1023 and all other
		 * codes only log, and the other codes are split by whether NetUtils reports a network.
		 */
		public void onConnected() {
			CMLog.v("wztest \u91cd\u65b0\u8fde\u63a5\u7f51\u7edc");
			if (fg_goodfeed != null) {
				fg_goodfeed.initData();
			}
		}

		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				public void run() {
					if (error == -1023) {
						CMLog.v("wztest HXonDisconnected EMError.CONNECTION_CONFLICT");
					} 
					else if (error == -1014) {
						CMLog.v("wztest HXonDisconnected EMError.CONNECTION_CONFLICT");
						Intent intent = new Intent(ActivityHome.this , ActivityReConnect.class);
						startActivity(intent);
					} else {
						if (NetUtils.hasNetwork(ActivityHome.this.getApplicationContext())) {
							CMLog.v("wztest HXonDisconnected EMError.not connect to service");
						}else{
							CMLog.v("wztest HXonDisconnected EMError.not network");
						}
					}
				}
			});
		}

	}

	/**
	 * Receives new chat messages.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Aborting after the message lookup keeps lower-priority receivers from seeing it. If the
		 * message tab is open its list reloads; on any other tab the message badge shows instead.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMChatManager.getInstance().getMessage(msgId);
			// keep lower-priority receivers from handling the same message
			abortBroadcast();

			if (selected == SELECTED_MESSAGE && fg_message != null) {
				fg_message.getAdapter().doUpdataList();
			} else {
				tv_remind_message.setVisibility(View.VISIBLE);
			}
		}
	}

	private class MyGroupChangeListener implements GroupChangeListener {
		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
			runOnUiThread(new Runnable() {
				public void run() {

				}
			});
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				public void run() {

				}
			});
			
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				public void run() {

				}
			});
			
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {
		}
	}

	/**
	 * Builds the home pager once, guarded by isInitData, with FragmentHome on page 0 and
	 * FragmentGoodFeed on page 1. The offscreen limit is set to the list size (2), so both pages
	 * stay alive. Each call then moves the pager to the page for selected and updates
	 * currentFragment; any other selected value leaves both unchanged.
	 */
	public void initHome() {
		if (!isInitData) {
			adapter_Home = new AdapterMainPager(getSupportFragmentManager());
			fragList_home = new ArrayList<Fragment>();
			fg_home = new FragmentHome();
			fg_goodfeed = new FragmentGoodFeed();
			fragList_home.add(fg_home);
			fragList_home.add(fg_goodfeed);
			adapter_Home.bindData(fragList_home);
			vp_home.setOffscreenPageLimit(fragList_home.size());
			initHomeViewPagerListener();
			isInitData = true;
		}
		switch (selected) {
		case SELECTED_HOME:
			vp_home.setCurrentItem(0);
			currentFragment = (FragmentSociax) fragList_home.get(0);
			break;
		case SELECTED_GOOD_FEED:
			vp_home.setCurrentItem(1);
			currentFragment = (FragmentSociax) fragList_home.get(1);
			break;
		}
	}

	private boolean isInitData = false;

	/**
	 * Places fg_goodfeed into ll_content rather than the pager, using the same lazy pattern and
	 * first syncing the title buttons to selected.
	 */
	public void initGoodFeed() {
		setButtonBackGround(selected);
		if (fg_goodfeed == null) {
			fg_goodfeed = new FragmentGoodFeed();
		}
		currentFragment = fg_goodfeed;
		if (!fg_goodfeed.isAdded() && !fg_goodfeed.isVisible()
				&& !fg_goodfeed.isRemoving()) {
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fg_goodfeed).commit();
		}
	}

	public int delayDisplay = 111;

}
