/*
 * A settings screen for message reminders. It has four tappable rows, and each one flips its
 * checkbox, updates the chat SDK's EMChatOptions, saves all four flags to the "cm_remind_setting"
 * shared preferences and asks the Thinksns application to reapply its push notification setting.
 * onCreate runs initView before initListener, because the listeners read the checkboxes, the
 * preferences and chatOptions that initView assigns. Turning new-message reminders off hides the
 * two detail rows, and any flag with no stored value is treated as on.
 */
package com.sydatro.cangmin.sociax.android.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;

public class ActivityManageRemind extends ThinksnsAbscractActivity {


    private LinearLayout ll_newmsg_remind;
    private LinearLayout ll_notification_remind;
    private LinearLayout ll_voice_remind;
    private LinearLayout ll_vibrate_remind;
    /**
     * Detail rows that are visible only while the new-message checkbox is checked, both at
     * start-up and after each toggle.
     */
    private LinearLayout ll_reminddetail_1;
    private LinearLayout ll_reminddetail_2;


    private CheckBox cb_newmsg;
    private CheckBox cb_notification;
    private CheckBox cb_vioce;
    private CheckBox cb_vibrate;


    /**
     * Opened in initView and written by every row listener; it holds the four reminder flags under
     * the StaticInApp keys.
     */
    SharedPreferences sp;
    /**
     * Assigned at the end of initView from EMChatManager; the listeners change flags on this
     * object.
     */
    EMChatOptions chatOptions;

    private boolean isRemindNew = true;
    private boolean isRemindNotification = true;
    private boolean isVoiceOn = true;
    private boolean isVibrateOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters, because initListener's handlers use views, sp and chatOptions that
        // only initView assigns.
        initView();
        initListener();
    }


    private void initListener() {

        ll_newmsg_remind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the whole row flips the checkbox by hand, so every later line reads the
                // new state.
                cb_newmsg.setChecked(!cb_newmsg.isChecked());
                chatOptions.setNotifyBySoundAndVibrate(cb_newmsg.isChecked());
                // Background notifications need both flags on. For example, new-message off with
                // notification on gives false, and turning new-message back on restores true if
                // the notification box is still checked.
                chatOptions.setShowNotificationInBackgroud(cb_notification.isChecked() && cb_newmsg.isChecked());
                EMChatManager.getInstance().setChatOptions(chatOptions);
                CMLog.v("wztest change newRemind enable:" + cb_newmsg.isChecked());
                // Collapsing the detail rows hides the sub-options while new-message reminders are
                // off; their checkbox states stay as they were.
                if (cb_newmsg.isChecked()) {
                    ll_reminddetail_1.setVisibility(View.VISIBLE);
                    ll_reminddetail_2.setVisibility(View.VISIBLE);
                } else {
                    ll_reminddetail_1.setVisibility(View.GONE);
                    ll_reminddetail_2.setVisibility(View.GONE);
                }

                // All four flags are rewritten, not just the changed one, so the stored set always
                // mirrors the checkboxes. commit writes synchronously before the application is
                // asked to reapply its push setting.
                Editor editor = sp.edit();
                editor.putBoolean(StaticInApp.REMIND_NEW_MSG, cb_newmsg
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_NOTIFICATION, cb_notification
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_VOICE, cb_vioce.isChecked());
                editor.putBoolean(StaticInApp.REMIND_VIBRATE, cb_vibrate.isChecked());
                editor.commit();
                Thinksns app = (Thinksns) getApplicationContext();
                app.setJpushNotificationSetting();
            }
        });

        ll_notification_remind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cb_notification.setChecked(!cb_notification.isChecked());
                // The same two-flag rule as in the new-message handler. Here the result is set on
                // chatOptions, but setChatOptions is not called afterward.
                chatOptions.setShowNotificationInBackgroud(cb_notification.isChecked() && cb_newmsg.isChecked());
                CMLog.v("wztest change notification enable:" + cb_notification.isChecked());
                Editor editor = sp.edit();
                editor.putBoolean(StaticInApp.REMIND_NEW_MSG, cb_newmsg
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_NOTIFICATION, cb_notification
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_VOICE, cb_vioce.isChecked());
                editor.putBoolean(StaticInApp.REMIND_VIBRATE, cb_vibrate.isChecked());
                editor.commit();
                Thinksns app = (Thinksns) getApplicationContext();
                app.setJpushNotificationSetting();
            }
        });
        ll_voice_remind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sound is set from the voice checkbox alone, whatever the new-message flag is.
                cb_vioce.setChecked(!cb_vioce.isChecked());
                chatOptions.setNoticeBySound(cb_vioce.isChecked());
                EMChatManager.getInstance().setChatOptions(chatOptions);
                CMLog.v("wztest change voice enable:" + cb_vioce.isChecked());
                Editor editor = sp.edit();
                editor.putBoolean(StaticInApp.REMIND_NEW_MSG, cb_newmsg
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_NOTIFICATION, cb_notification
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_VOICE, cb_vioce.isChecked());
                editor.putBoolean(StaticInApp.REMIND_VIBRATE, cb_vibrate.isChecked());
                editor.commit();
                Thinksns app = (Thinksns) getApplicationContext();
                app.setJpushNotificationSetting();
            }
        });
        ll_vibrate_remind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Vibration is set from the vibrate checkbox alone; the log text reuses the voice
                // wording.
                cb_vibrate.setChecked(!cb_vibrate.isChecked());
                chatOptions.setNoticedByVibrate(cb_vibrate.isChecked());
                EMChatManager.getInstance().setChatOptions(chatOptions);
                CMLog.v("wztest change voice enable:" + cb_vibrate.isChecked());
                Editor editor = sp.edit();
                editor.putBoolean(StaticInApp.REMIND_NEW_MSG, cb_newmsg
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_NOTIFICATION, cb_notification
                        .isChecked());
                editor.putBoolean(StaticInApp.REMIND_VOICE, cb_vioce.isChecked());
                editor.putBoolean(StaticInApp.REMIND_VIBRATE, cb_vibrate.isChecked());
                editor.commit();
                Thinksns app = (Thinksns) getApplicationContext();
                app.setJpushNotificationSetting();
            }
        });
    }


    private void initView() {
        ll_newmsg_remind = (LinearLayout) findViewById(R.id.ll_newmsg_remind);
        ll_notification_remind = (LinearLayout) findViewById(R.id.ll_notification_remind);
        ll_voice_remind = (LinearLayout) findViewById(R.id.ll_voice_remind);
        ll_vibrate_remind = (LinearLayout) findViewById(R.id.ll_vibrate_remind);
        ll_reminddetail_1 = (LinearLayout) findViewById(R.id.ll_reminddetai_1);
        ll_reminddetail_2 = (LinearLayout) findViewById(R.id.ll_reminddetail_2);


        cb_newmsg = (CheckBox) findViewById(R.id.cb_newmsg);
        cb_notification = (CheckBox) findViewById(R.id.cb_notification);
        cb_vioce = (CheckBox) findViewById(R.id.cb_voice);
        cb_vibrate = (CheckBox) findViewById(R.id.cb_vibrate);

        // A private preferences file readable only by this app, shared by the load below and the
        // listeners' writes.
        sp = getSharedPreferences("cm_remind_setting", Activity.MODE_PRIVATE);

        // These locals shadow the same-named fields, so the fields keep their initial true values.
        // A missing key defaults to true, so a first launch shows every option on and the detail
        // rows visible.
        boolean isRemindNew = sp.getBoolean(StaticInApp.REMIND_NEW_MSG, true);
        boolean isRemindNotification = sp.getBoolean(StaticInApp.REMIND_NOTIFICATION, true);
        boolean isVoiceOn = sp.getBoolean(StaticInApp.REMIND_VOICE, true);
        boolean isVibrateOn = sp.getBoolean(StaticInApp.REMIND_VIBRATE, true);

        cb_newmsg.setChecked(isRemindNew);
        cb_notification.setChecked(isRemindNotification);
        cb_vioce.setChecked(isVoiceOn);
        cb_vibrate.setChecked(isVibrateOn);
        // Initial visibility follows the same rule the new-message listener applies on each
        // toggle.
        if (isRemindNew) {
            ll_reminddetail_1.setVisibility(View.VISIBLE);
            ll_reminddetail_2.setVisibility(View.VISIBLE);
        } else {
            ll_reminddetail_1.setVisibility(View.GONE);
            ll_reminddetail_2.setVisibility(View.GONE);
        }
        // Fetched last; the listeners assume it is non-null when a row is tapped.
        chatOptions = EMChatManager.getInstance().getChatOptions();

    }

    @Override
    public String getTitleCenter() {
        // Text returned for the center of the title bar.
        return "提醒设置";
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // A left-and-right title whose left button uses the back arrow drawable.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        // The layout that supplies every row and checkbox id looked up in initView.
        return R.layout.activity_manage_remind;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
