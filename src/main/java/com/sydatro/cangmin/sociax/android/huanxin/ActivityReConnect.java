/*
 * Shows a modal prompt telling the user they are offline and offering two ways out: sign back in
 * to the Easemob chat server, or hand over to the application's reLogin. The ok and cancel
 * handlers take a View argument, which is the signature Android uses for onClick handlers declared
 * in a layout; nothing in this class registers them. ok logs out and then calls loginHuanxin. That
 * method shows the loading dialog, starts an asynchronous login and closes the activity only when
 * the login succeeds. The back key is swallowed, so the prompt cannot be dismissed without
 * choosing one of the two options.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.LoadingDialog;
import com.sydatro.cangmin.sociax.unit.MD5;

/**
 * 从服务器端重新登陆
 *
 */
public class ActivityReConnect extends Activity {
    private TextView btn_cancel, btn_ok;
    private TextView alert_message;
    private LoadingDialog loadingDialog;//通用加载框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义布局的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView must run after setContentView because every findViewById call looks up ids that
        // must exist in global_dialog; a missing id leaves a field null, and the setText calls
        // that follow then throw.
        setContentView(R.layout.global_dialog);
        initView();
    }

    /**
     * 暂时使用全局的布局
     *
     * @see R.layout.global_dialog 所以使用的所有ID都必须在global_dialog中
     */
    private void initView() {
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_ok = (TextView) findViewById(R.id.btn_ok);

        alert_message = (TextView) findViewById(R.id.alert_message);
        alert_message.setText("您已下线,是否重新登陆账号?");

        btn_ok.setText("重新登陆");
        btn_cancel.setText("退出");
        // The dialog is created once and reused by every login attempt, and touches outside it do
        // not close it, so the user cannot get past it while a login is running.
        loadingDialog = new LoadingDialog(this, "正在登录聊天服务器，请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Logging out first means the isLoggedIn check in loginHuanxin starts from a signed-out state;
     * the activity stays open until the login callback reports success.
     */
    public void ok(View view) {
        //要使环信账号登出
        EMChatManager.getInstance().logout(null);

        //要使环信重新登陆，登陆成功后再finish()
        loginHuanxin();
    }

    /**
     * Leaves the chat session untouched and passes control to the application's reLogin before
     * closing this prompt.
     */
    public void cancel(View view) {
        Thinksns app = (Thinksns) getApplicationContext();
        app.reLogin();
        finish();
    }

    /**
     * 登陆环信帐号
     */
    private void loginHuanxin() {
        // If the user is already logged in, the dialog is hidden and groups and conversations are
        // reloaded, but finish() is not called, so the prompt stays up. Otherwise the uid string
        // is the account name and is also the input from which the password passed to login is
        // built.
        try {
            loadingDialog.showLoading();
            if (EMChat.getInstance().isLoggedIn()) {
                loadingDialog.hideLoading();
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
            } else {
                String strUID = "" + Thinksns.getMy().getUid();
                CMLog.v("wztest " + strUID);
                EMChatManager.getInstance().login(strUID, MD5.encryptMD5(strUID) + strUID, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The login callback touches views and calls finish(), so that work is
                        // posted to the main thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //环信聊天信息初始化
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                loadingDialog.hideLoading();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure only the dialog is hidden, which leaves the prompt open so
                        // the user can press ok again; the error code and message are discarded.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

            }
        } catch (Exception e) {
            // Exceptions raised while starting the login are only printed, and no dialog state is
            // changed here.
            e.printStackTrace();
        }
    }

    //屏蔽返回键，防止重新登陆的时候被返回键关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing this activity;
        // every other key goes through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
