/*
 * Settings screen with three checkboxes that decide where posts are synced: friends, weibo and
 * qqzone. onCreate finds the views, attaches the click listeners, then restores state from the
 * private "logintype" preferences, where one "sharetype" string names the active target and a
 * boolean per target records whether it is on. Each tap flips the matching field and checkbox and
 * commits the change at once. Turning a target on makes it the sharetype; turning it off only
 * clears its own boolean.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 同步微博设置界面
 */
public class ActivitySyncSetting extends ThinksnsAbscractActivity implements View.OnClickListener {

    private RelativeLayout rl_friends;
    private RelativeLayout rl_friends_enable;

    private RelativeLayout rl_weibo;
    private RelativeLayout rl_weibo_enable;

    private RelativeLayout rl_qqzone;
    private RelativeLayout rl_qqzone_enable;

    /**
     * initPerferences sets these from the checkboxes it restores; each tap flips one.
     */
    private boolean is_sync_qqzone;
    private boolean is_sync_friends;
    private boolean is_sync_weibo;


    private CheckBox cb_sync_friends;
    private CheckBox cb_sync_weibo;
    private CheckBox cb_sync_qqzone;

    private SharedPreferences perferences;

    /**
     * Holds the sharetype read from preferences, with "noshare" when none is stored.
     */
    private String shareType = "noshare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initPerferences();
    }

    private void initPerferences() {
        perferences = getSharedPreferences("logintype", android.content.Context.MODE_PRIVATE);
        shareType = perferences.getString("sharetype", "noshare");
        // Only the checkbox named by sharetype is restored; its boolean defaults to true, so
        // sharetype "weibo" with no "weibosshare" key shows weibo checked.
        if (shareType.equals("friends")) {
            boolean friendsshare = perferences.getBoolean("friendsshare", true);
            if (friendsshare) {
                cb_sync_friends.setChecked(true);
            } else {
                cb_sync_friends.setChecked(false);
            }
            // Shows the active target's own row and the "_enable" rows of the other two.
            rl_friends.setVisibility(View.VISIBLE);
            rl_weibo_enable.setVisibility(View.VISIBLE);
            rl_qqzone_enable.setVisibility(View.VISIBLE);
        } else if (shareType.equals("weibo")) {
            boolean weibosshare = perferences.getBoolean("weibosshare", true);
            if (weibosshare) {
                cb_sync_weibo.setChecked(true);
            } else {
                cb_sync_weibo.setChecked(false);
            }
            rl_weibo.setVisibility(View.VISIBLE);
            rl_friends_enable.setVisibility(View.VISIBLE);
            rl_qqzone_enable.setVisibility(View.VISIBLE);
        } else if (shareType.equals("qqzone")) {
            boolean qqzoneshare = perferences.getBoolean("qqzoneshare", true);
            if (qqzoneshare) {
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
        // Taken from the checkboxes after restoring, so the first tap flips from the state on
        // screen.
        is_sync_friends = cb_sync_friends.isChecked();
        is_sync_weibo = cb_sync_weibo.isChecked();
        is_sync_qqzone = cb_sync_qqzone.isChecked();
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

        // Friends starts unchecked until initPerferences restores saved state.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_sync_friends:
                // The CheckBox has already toggled itself on click; setting it from the flipped
                // field keeps the two in agreement.
                this.is_sync_friends = !is_sync_friends;
                cb_sync_friends.setChecked(is_sync_friends);
                updateSyncShare(R.id.cb_sync_friends);
                break;

            case R.id.cb_sync_weibo:
                this.is_sync_weibo = !is_sync_weibo;
                cb_sync_weibo.setChecked(is_sync_weibo);
                updateSyncShare(R.id.cb_sync_weibo);
                break;

            case R.id.cb_sync_qqzone:
                this.is_sync_qqzone = !is_sync_qqzone;
                cb_sync_qqzone.setChecked(is_sync_qqzone);
                updateSyncShare(R.id.cb_sync_qqzone);
                break;
            default:
                break;
        }
    }

    /**
     * 更新同步设置,保存到本地配置
     *
     * @param checkID 复选框id
     */
    private void updateSyncShare(int checkID) {
        // Each checkbox case ends with a synchronous commit, so the choice persists immediately.
        SharedPreferences.Editor editor = perferences.edit();
        switch (checkID) {
            case R.id.cb_sync_friends:
                // Turning on a target replaces sharetype; e.g. enabling weibo after friends sets
                // sharetype to "weibo" while friendsshare stays true.
                if (is_sync_friends) {
                    editor.putString("sharetype", "friends");
                    editor.putBoolean("friendsshare", true);
                } else {
                    // Turning off a target leaves sharetype unchanged and clears only that
                    // target's flag.
                    editor.putBoolean("friendsshare", false);
                }
                editor.commit();
                break;
            case R.id.cb_sync_weibo:
                if (is_sync_weibo) {
                    editor.putString("sharetype", "weibo");
                    editor.putBoolean("weibosshare", true);
                } else {
                    editor.putBoolean("weibosshare", false);
                }
                editor.commit();
                break;
            case R.id.cb_sync_qqzone:
                if (is_sync_qqzone) {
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
