package com.sydatro.cangmin.sociax.t4.android.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.LoadingDialog;
import com.sydatro.cangmin.sociax.t4.unit.MD5;

public class ActivityReConnect extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.global_dialog);

        initView();
    }

    private TextView btn_cancel, btn_ok, alert_message;
    private LoadingDialog loadingDialog;

    @SuppressWarnings("deprecation")
    private void initView() {
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        alert_message = (TextView) findViewById(R.id.alert_message);

        alert_message.setText("您已下线,是否重新登陆账号?");
        btn_ok.setText("重新登陆");
        btn_cancel.setText("退出");

        loadingDialog = new LoadingDialog(this, "正在登录聊天服务器，请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void ok(View view) {
        EMChatManager.getInstance().logout(null);
        loginHuanxin();
    }

    public void cancel(View view) {
        Thinksns app = (Thinksns) getApplicationContext();
        app.reLogin();
        finish();
    }

    private void loginHuanxin() {
        try {
            loadingDialog.showLoading();
            if (EMChat.getInstance().isLoggedIn()) {
                loadingDialog.hideLoading();
                // 初始化group list
                EMGroupManager.getInstance().loadAllGroups();
                // 初始化conversation list
                EMChatManager.getInstance().loadAllConversations();
            } else {
                String strUID = new StringBuilder(String.valueOf(Thinksns.getMy().getUid())).toString();
                CMLog.v("wztest " + strUID);
                EMChatManager.getInstance().login(strUID, MD5.encryptMD5(strUID) + strUID, new EMCallBack() {// 回调
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                loadingDialog.hideLoading();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingDialog.hideLoading();
                                Toast.makeText(ActivityReConnect.this, "登录聊天服务器失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
