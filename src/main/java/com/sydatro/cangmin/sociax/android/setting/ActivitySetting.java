/*
 * The settings screen. Each row's click goes to onClick, which opens the matching screen with the
 * shared enter animation. Feedback reuses the share composer with the FEED_BACK type. Logout tears
 * down the session in order: chat server, stored user, in-memory user. It then replaces the whole
 * task with the login screen.
 */
package com.sydatro.cangmin.sociax.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.auth.ActivityInstitution;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.support.SuppMainActivity;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivitySyncSetting;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Anim;

/**
 * 设置：提醒、同步、更换手机号、申请认证、机构、帮助、意见反馈，以及退出登录。
 * Opened from the "me" tab of ActivityHome.
 */
public class ActivitySetting extends ThinksnsAbscractActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each row sends its click to onClick below, which tells the rows apart by view id.
		findViewById(R.id.rl_remind_setting).setOnClickListener(this);
		findViewById(R.id.rl_sync_setting).setOnClickListener(this);
		findViewById(R.id.rl_reset_phone).setOnClickListener(this);
		findViewById(R.id.rl_auth_manage).setOnClickListener(this);
		findViewById(R.id.rl_institution).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_remind_setting:
			open(ActivityManageRemind.class);
			break;
		case R.id.rl_sync_setting:
			open(ActivitySyncSetting.class);
			break;
		case R.id.rl_reset_phone:
			open(ActivityResetPhone.class);
			break;
		case R.id.rl_auth_manage:
			open(ActivityAuthManage.class);
			break;
		case R.id.rl_institution:
			open(ActivityInstitution.class);
			break;
		case R.id.rl_help:
			open(SuppMainActivity.class);
			break;
		case R.id.rl_feedback:
			// Feedback is written in ActivityCreateWeibo, which the "type" extra switches to its
			// feedback mode.
			startActivity(new Intent(this, ActivityCreateWeibo.class).putExtra("type",
					StaticInApp.FEED_BACK));
			Anim.in(this);
			break;
		case R.id.rl_logout:
			logout();
			break;
		}
	}

	/**
	 * The single place where a row's screen is opened with the enter animation.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		Anim.in(this);
	}

	/**
	 * As ActivityHome does when the account is signed out: leave the chat server, forget the
	 * stored user and open the login screen in a new task.
	 */
	private void logout() {
		// The null argument means no callback, so the rest of logout does not wait for the chat
		// server to finish.
		EMChatManager.getInstance().logout(null);
		// Clearing the stored user and then the in-memory one means neither a restart nor the
		// running app still sees the old account.
		app.getUserSql().clear();
		Thinksns.setMy(null);
		Bundle b = new Bundle();
		b.putBoolean("status", true);
		// NEW_TASK together with CLEAR_TASK empties the back stack, so Back on the login screen
		// cannot return to screens of the signed-out account.
		app.startActivity(this, ActivityLogin.class, b,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Anim.exit(this);
		// Finishing here as well removes this screen even if the task has not cleared yet.
		finish();
	}

	@Override
	public String getTitleCenter() {
		return "设置";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}
}
