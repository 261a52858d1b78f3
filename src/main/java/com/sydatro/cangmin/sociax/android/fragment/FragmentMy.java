/*
 * Shows the logged-in user's header, name, intro and counts, plus a new-follower badge and links
 * to the user page and the collection. initData first fills the views from Thinksns.getMy(). Every
 * onResume then loads fresh data on a worker thread and hands it to UserHandler, which redraws on
 * the UI thread. setUnReadUi may be called before the views exist; the count is then stored and
 * shown when initData runs.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.user.ActivityUserCollect;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;

/**
 * 首页“我”：我的头像、名字、简介和微博、关注、粉丝数（进入我的主页），新粉丝提醒，我的收藏。
 */
@SuppressLint("HandlerLeak")
public class FragmentMy extends FragmentSociax {

	private LinearLayout ll_my_info;
	private ImageView img_my_header;
	private TextView tv_my_username, tv_my_usertag;
	private RelativeLayout rl_myweibo, rl_myfollow, rl_myfollowed;
	private TextView tv_myweibo, tv_myfollow, tv_myfollowed;
	private TextView tv_remind_follower;
	private RelativeLayout rl_mycollection;
	/**
	 * Created in initView on the UI thread, so its messages are handled on that thread and may
	 * touch views.
	 */
	private UserHandler handler;
	/**
	 * 新粉丝数，未读提醒给的
	 */
	private int newFollowerCount = 0;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mylist;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return null;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		ll_my_info = (LinearLayout) findViewById(R.id.ll_my_info);
		img_my_header = (ImageView) findViewById(R.id.img_my_header);
		tv_my_username = (TextView) findViewById(R.id.tv_my_username);
		tv_my_usertag = (TextView) findViewById(R.id.tv_my_usertag);
		rl_myweibo = (RelativeLayout) findViewById(R.id.rl_myweibo);
		rl_myfollow = (RelativeLayout) findViewById(R.id.rl_myfollow);
		rl_myfollowed = (RelativeLayout) findViewById(R.id.rl_myfollowed);
		tv_myweibo = (TextView) findViewById(R.id.tv_myweibo);
		tv_myfollow = (TextView) findViewById(R.id.tv_myfollow);
		tv_myfollowed = (TextView) findViewById(R.id.tv_myfollowed);
		tv_remind_follower = (TextView) findViewById(R.id.tv_remind_follower);
		rl_mycollection = (RelativeLayout) findViewById(R.id.rl_mycollection);
		handler = new UserHandler();
	}

	@Override
	public void initListener() {
		// One listener serves the info block and the three count rows; all of them open the user
		// page of the logged-in uid.
		View.OnClickListener openMyInfo = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
				intent.putExtra("uid", Thinksns.getMy().getUid());
				startActivity(intent);
			}
		};
		ll_my_info.setOnClickListener(openMyInfo);
		rl_myweibo.setOnClickListener(openMyInfo);
		rl_myfollow.setOnClickListener(openMyInfo);
		rl_myfollowed.setOnClickListener(openMyInfo);
		rl_mycollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityUserCollect.class);
				intent.putExtra("type", StaticInApp.MY_COLLECT);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// The cached profile is shown at once; onResume then replaces it with server data.
		showUser(Thinksns.getMy());
		setUnReadUi(newFollowerCount);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadUser();
	}

	/**
	 * 显示新粉丝数，0 时隐藏提醒
	 */
	public void setUnReadUi(int followerCount) {
		newFollowerCount = followerCount;
		// Before initView the badge view is null, so only the count is kept.
		if (tv_remind_follower == null) {
			return;
		}
		// A zero or negative count hides the badge.
		if (followerCount > 0) {
			tv_remind_follower.setText(String.valueOf(followerCount));
			tv_remind_follower.setVisibility(View.VISIBLE);
		} else {
			tv_remind_follower.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills every profile view from user; the views must already exist, so this runs only after
	 * initView.
	 */
	private void showUser(ModelUser user) {
		app.getImageLoader().DisplayUserHeader(user.getUserface(),
				img_my_header, false);
		tv_my_username.setText(user.getUserName());
		String intro = user.getIntro();
		// An empty intro, or the literal text "null", shows the placeholder 暂无简介.
		tv_my_usertag.setText(intro == null || intro.equals("")
				|| intro.equals("null") ? "暂无简介" : intro);
		tv_myweibo.setText(String.valueOf(user.getWeiboCount()));
		tv_myfollow.setText(String.valueOf(user.getFollowersCount()));
		tv_myfollowed.setText(String.valueOf(user.getFollowedCount()));
	}

	/**
	 * 从服务器取我最新的资料和计数
	 */
	private void loadUser() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is taken before the request, so it is sent even when the request
				// fails; obj then stays null and the handler ignores it.
				Message msg = handler.obtainMessage();
				try {
					msg.obj = app.getUsers().show(Thinksns.getMy());
				} catch (VerifyErrorException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private class UserHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skips the redraw when the fragment has no activity, for example after it was
			// detached during the request.
			if (msg.obj != null && getActivity() != null) {
				showUser((ModelUser) msg.obj);
			}
		}
	}
}
