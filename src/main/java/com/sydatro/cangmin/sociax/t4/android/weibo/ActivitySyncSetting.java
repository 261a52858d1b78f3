/*
 * Settings screen with three check boxes that turn syncing to friends, weibo or qqzone on and off,
 * stored in the "logintype" preferences file. On start, the stored "sharetype" value picks one
 * target whose row, check box and stored flag are shown; the other two get their "enable" rows.
 * Each click flips a boolean field, sets the check box from it and writes the result back at once.
 */
package com.sydatro.cangmin.sociax.t4.android.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;

public class ActivitySyncSetting extends ThinksnsAbscractActivity implements
		View.OnClickListener {
	private RelativeLayout rl_friends, rl_friends_enable, rl_weibo,
			rl_weibo_enable, rl_qqzone, rl_qqzone_enable;
	private CheckBox cb_sync_friends, cb_sync_weibo, cb_sync_qqzone;
	private SharedPreferences perferences;
	/**
	 * Mirror the check boxes; onClick toggles these fields instead of reading the box, so they
	 * must start from the stored values that initPerferences loads.
	 */
	private boolean is_sync_friends, is_sync_weibo, is_sync_qqzone;
	private String shareType = "noshare";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because both later steps use the view fields it fills.
		initView();
		initListener();
		initPerferences();
	}

	private void initPerferences() {
		perferences = getSharedPreferences("logintype",
				Context.MODE_PRIVATE);
		shareType = perferences.getString("sharetype", "noshare");

		if (shareType.equals("friends")) {
			// A missing flag counts as on, so the target named by sharetype starts checked unless
			// it was turned off before.
			boolean friendsshare = perferences.getBoolean("friendsshare", true);
			is_sync_friends = friendsshare;
			if (friendsshare == true) {
				cb_sync_friends.setChecked(true);
			} else {
				cb_sync_friends.setChecked(false);
			}
			rl_friends.setVisibility(View.VISIBLE);
			rl_weibo_enable.setVisibility(View.VISIBLE);
			rl_qqzone_enable.setVisibility(View.VISIBLE);
		} else if (shareType.equals("weibo")) {
			boolean weibosshare = perferences.getBoolean("weibosshare", true);
			is_sync_weibo = weibosshare;
			if (weibosshare == true) {
				cb_sync_weibo.setChecked(true);
			} else {
				cb_sync_weibo.setChecked(false);
			}
			rl_weibo.setVisibility(View.VISIBLE);
			rl_friends_enable.setVisibility(View.VISIBLE);
			rl_qqzone_enable.setVisibility(View.VISIBLE);
		} else if (shareType.equals("qqzone")) {
			boolean qqzoneshare = perferences.getBoolean("qqzoneshare", true);
			is_sync_qqzone = qqzoneshare;
			if (qqzoneshare == true) {
				cb_sync_qqzone.setChecked(true);
			} else {
				cb_sync_qqzone.setChecked(false);
			}
			rl_qqzone.setVisibility(View.VISIBLE);
			rl_friends_enable.setVisibility(View.VISIBLE);
			rl_weibo_enable.setVisibility(View.VISIBLE);
		} else {
			cb_sync_friends.setChecked(false);
			cb_sync_weibo.setChecked(false);
			cb_sync_qqzone.setChecked(false);
			rl_friends_enable.setVisibility(View.VISIBLE);
			rl_weibo_enable.setVisibility(View.VISIBLE);
			rl_qqzone_enable.setVisibility(View.VISIBLE);

		}
	}

	private void initListener() {
		cb_sync_friends.setOnClickListener(this);
		cb_sync_weibo.setOnClickListener(this);
		cb_sync_qqzone.setOnClickListener(this);

	}

	private void initView() {
		rl_friends = (RelativeLayout) findViewById(R.id.rl_friends);
		rl_friends_enable = (RelativeLayout) findViewById(R.id.rl_friends_enable);
		rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
		rl_weibo_enable = (RelativeLayout) findViewById(R.id.rl_weibo_enable);
		rl_qqzone = (RelativeLayout) findViewById(R.id.rl_qqzone);
		rl_qqzone_enable = (RelativeLayout) findViewById(R.id.rl_qqzone_enable);
		cb_sync_friends = (CheckBox) findViewById(R.id.cb_sync_friends);
		cb_sync_weibo = (CheckBox) findViewById(R.id.cb_sync_weibo);
		cb_sync_qqzone = (CheckBox) findViewById(R.id.cb_sync_qqzone);
		cb_sync_friends.setChecked(false);

	}

	@Override
	public String getTitleCenter() {
		return "同步设置";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sync_settings;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_sync_friends:
			// Flips the field and forces the box to match it. Example: with sharetype "weibo" and
			// no "weibosshare" key, loading sets the weibo field to true; a click makes it false,
			// unchecks the box and stores weibosshare false.
			is_sync_friends = (is_sync_friends == true) ? false : true;
			cb_sync_friends.setChecked(is_sync_friends);
			updateSyncShare(R.id.cb_sync_friends);

			break;
		case R.id.cb_sync_weibo:
			is_sync_weibo = (is_sync_weibo == true) ? false : true;
			cb_sync_weibo.setChecked(is_sync_weibo);
			updateSyncShare(R.id.cb_sync_weibo);

			break;
		case R.id.cb_sync_qqzone:
			is_sync_qqzone = (is_sync_qqzone == true) ? false : true;
			cb_sync_qqzone.setChecked(is_sync_qqzone);
			updateSyncShare(R.id.cb_sync_qqzone);
			break;
		}
	}

	private void updateSyncShare(int id) {
		android.content.SharedPreferences.Editor editor = perferences.edit();
		switch (id) {
		case R.id.cb_sync_friends:
			// Turning a target on also makes it the sharetype; turning it off only clears its flag
			// and leaves sharetype as it was, so the same row shows again on the next visit.
			if (is_sync_friends == true) {
				editor.putString("sharetype", "friends");
				editor.putBoolean("friendsshare", true);
			} else {
				editor.putBoolean("friendsshare", false);
			}
			// commit writes to storage before the click handler returns.
			editor.commit();

			break;
		case R.id.cb_sync_weibo:
			if (is_sync_weibo == true) {
				editor.putString("sharetype", "weibo");
				editor.putBoolean("weibosshare", true);
			} else {
				editor.putBoolean("weibosshare", false);
			}
			editor.commit();
			break;
		case R.id.cb_sync_qqzone:
			if (is_sync_qqzone == true) {
				editor.putString("sharetype", "qqzone");
				editor.putBoolean("qqzoneshare", true);
			} else {
				editor.putBoolean("qqzoneshare", false);
			}
			editor.commit();
			break;
		default:
			editor.putString("sharetype", "noshare");
			break;
		}
	}
}
