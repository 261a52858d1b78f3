/*
 * Shows the animated entry screen, which offers WeChat sign-in, a popup for other registration
 * methods and a link to the login page, while public methods handle QQ, Weibo and phone
 * registration. Third-party sign-ins run through FunctionThirdPlatForm.doLogin. Their callbacks
 * record a login type in the "logintype" preferences and post arg1-coded messages to a static
 * DialogHandler, which drives the shared wait dialog on the main thread. Phone registration takes
 * the number and code from RegisterPage, then checks them with the server on a background thread,
 * using the app reached through the static Worker. On status 1 it moves to ActivityRegisterNew;
 * otherwise it shows the server's message.
 */
package com.sydatro.cangmin.sociax.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.login.ActivityRegisterNew;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowOtherRegister;
import com.sydatro.cangmin.sociax.component.SmallDialog;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.smssdk.RegisterPage;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Worker;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivitySplash extends ThinksnsAbscractActivity {
    /**
     * Codes carried in msg.arg1, not msg.what, and dispatched by DialogHandler; Message.obtain()
     * leaves arg1 at 0, so a message whose code is never set is handled as AUTH_ERROR.
     */
    public static final int AUTH_ERROR = 0;
    public static final int CLOSE_DIALOG = 1;
    public static final int AUTH_DOWN = 2;
    public static final int SHOWDIALOG = 3;
    public static final int CHECK_VERIFY_CODE = 5;

    /**
     * Both title hooks return null, matching the onCreateNoTitle setup used in onCreate.
     */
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
        return R.layout.activity_splash;
    }

    private ImageView iv_bg;
    private RelativeLayout rl_weixin_register;
    private TextView tv_other_register;
    private TextView tv_user_login;

    private SmallDialog mDialog;
    /**
     * Reassigned on every saveLoginType call rather than once at creation.
     */
    private SharedPreferences preferences;
    /**
     * Filled by the RegisterPage callback and read later by the verification thread in
     * checkVerifyCode.
     */
    private String phone;
    private String verifyCode;

    // 其它方式注册弹出框
    private PopupWindowOtherRegister popupWindowOtherRegister;

    /**
     * Static, so it outlives this instance; set in initIntentData, then used by checkVerifyCode to
     * reach the application and to quit after a rejected code.
     */
    private static Worker thread = null;
    private FunctionThirdPlatForm fc_third;

    /**
     * Static and replaced on each onCreate through initView, so login and verification callbacks
     * post to whichever handler was created last.
     */
    private static DialogHandler dialogHandler = null;

    /**
     * Built in initView on the main thread, so messages posted from background threads are handled
     * on the UI thread, where dialog and activity calls are made.
     */
    private final class DialogHandler extends Handler {
        private SmallDialog dialog;

        public DialogHandler(SmallDialog dialog) {
            this.dialog = dialog;
        }

        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // Stops the wait animation and shows msg.obj as text, so senders must put a String
                // (or nothing) in obj; any other type fails the cast here.
                case AUTH_ERROR:    // msg.arg1 默认是0
                    if (dialog != null) {
                        // 隐藏动画等待
                        dialog.hideAnim();
                        // 设置对话框文本内容
                        dialog.setContent((String) msg.obj);
                    }
                    break;
                case CLOSE_DIALOG:    // 1
                    if (dialog != null) {
                        // 隐藏对话框
                        dialog.dismiss();
                    }
                    // Toasts only when obj is a String; the cancel paths and the WeChat error path
                    // send no obj, so they close the dialog silently.
                    if (msg.obj instanceof String) {
                        CMToast.showToast(getApplicationContext(), msg.obj.toString());
                    }
                    break;
                // Opens the home screen, dismisses the dialog and finishes the splash, so back
                // does not return here.
                case AUTH_DOWN:
                    Intent intent = new Intent(ActivitySplash.this, ActivityHome.class);
                    startActivity(intent);
                    Anim.in(ActivitySplash.this);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                    break;
                case SHOWDIALOG:
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                // Shows the dialog with the server's text in place of the wait animation; sent
                // when the phone code check returns a status other than 1.
                case CHECK_VERIFY_CODE:
                    if (dialog != null) {
                        // 隐藏动画等待
                        dialog.hideAnim();
                        // 对话框显示出来
                        dialog.show();
                        // 设置对话框文本内容
                        dialog.setContent((String) msg.obj);
                    }
                default:

                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initListener and every callback use the views, dialog and handler
        // built in initView, and checkVerifyCode needs the Worker from initIntentData.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        // 监听事件
        initListener();
        initIntentData();
        // 开场动画
        imageAnimation();
    }

    public void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        rl_weixin_register = (RelativeLayout) findViewById(R.id.rl_weixin_register);
        tv_other_register = (TextView) findViewById(R.id.tv_other_register);
        tv_user_login = (TextView) findViewById(R.id.tv_user_login);
        mDialog = new SmallDialog(this, "请稍后...", -0.08f);
        // The handler holds this same dialog, so direct mDialog calls and handler messages act on
        // one window.
        dialogHandler = new DialogHandler(mDialog);
    }

    public void initListener() {
        // 微信注册
        rl_weixin_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断手机上是否有微信应用
                fc_third = new FunctionThirdPlatForm(ActivitySplash.this, ShareSDK.getPlatform(ActivitySplash.this, Wechat.NAME));
                if (!fc_third.getPlatform().isClientValid()) {
                    CMToast.showToast(getApplicationContext(), "您没有安装微信");
                } else {
                    // The dialog is shown once doLogin starts; success records type 1001 and keeps
                    // the dialog up, error records type 0 and closes it, and cancel closes it
                    // without touching the saved type.
                    fc_third.doLogin();
                    mDialog.show();
                    fc_third.setListenerSociax(new ListenerSociax() {
                        @Override
                        public void onTaskSuccess() {
                            saveLoginType(1001);
                            Message msg = Message.obtain();
                            msg.arg1 = SHOWDIALOG;
                            dialogHandler.sendMessage(msg);
                        }

                        @Override
                        public void onTaskError() {
                            saveLoginType(0);
                            Message msg = Message.obtain();
                            msg.arg1 = CLOSE_DIALOG;
                            dialogHandler.sendMessage(msg);
                        }

                        @Override
                        public void onTaskCancle() {
                            Message msg = Message.obtain();
                            msg.arg1 = CLOSE_DIALOG;
                            dialogHandler.sendMessage(msg);
                        }
                    });
                }
            }
        });

        // 其它方式注册
        tv_other_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 其它方式注册弹出框
                popupWindowOtherRegister = new PopupWindowOtherRegister(ActivitySplash.this, v);
            }
        });

        // 用户登录 进入登录页面
        tv_user_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login page without finishing the splash, so back returns here.
                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                startActivity(intent);
            }
        });
    }

    private void initIntentData() {
        thread = new Worker((Thinksns) getApplicationContext(), "Auth User");
    }

    /**
     * 用手机注册
     */
    public void mobileRegister() {
        // 打开注册页面
        RegisterPage registerPage = new RegisterPage();
        // RegisterPage reports through an SMS SDK EventHandler; result -1 is taken as success, and
        // any other result is ignored without a message.
        registerPage.setRegisterCallback(new EventHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 解析注册结果
                if (result == -1) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    phone = (String) phoneMap.get("phone");
                    verifyCode = (String) phoneMap.get("verifycode");

                    Message msg = Message.obtain();
                    msg.arg1 = SHOWDIALOG;
                    dialogHandler.sendMessage(msg);
                    // The check runs on its own thread, so this callback returns at once while the
                    // dialog stays up.
                    checkVerifyCode();
                }
            }
        });
        registerPage.show(ActivitySplash.this);
    }

    /**
     * 用QQ注册
     */
    public void qqRegister() {
        // Same flow as the WeChat button but with no install check; the dialog is shown only if
        // initView has already created it.
        fc_third = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(this, QZone.NAME));
        fc_third.doLogin();
        if (mDialog != null) {
            mDialog.show();
        }
        fc_third.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                if (Thinksns.getMy() != null)
                    CMLog.e("hzy-test", "---(^o^)---- uid:" + Thinksns.getMy().getUid());
                // 1003 marks QQ in saveLoginType; unlike the WeChat path, the error branch here
                // also sends a login-failure toast text.
                saveLoginType(1003);
                Message msg = Message.obtain();
                msg.arg1 = SHOWDIALOG;
                dialogHandler.sendMessage(msg);
            }

            @Override
            public void onTaskError() {
                saveLoginType(0);
                Message msg = Message.obtain();
                msg.arg1 = CLOSE_DIALOG;
                msg.obj = "登陆失败！";
                dialogHandler.sendMessage(msg);
            }

            @Override
            public void onTaskCancle() {
                Message msg = Message.obtain();
                msg.arg1 = CLOSE_DIALOG;
                dialogHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 用微博注册
     */
    public void sinaRegister() {
        // Weibo flow, matching qqRegister but saving 1002 on success.
        fc_third = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(this, SinaWeibo.NAME));
        fc_third.doLogin();
        if (mDialog != null) {
            mDialog.show();
        }
        fc_third.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                saveLoginType(1002);
                Message msg = Message.obtain();
                msg.arg1 = SHOWDIALOG;
                dialogHandler.sendMessage(msg);
            }

            @Override
            public void onTaskError() {
                saveLoginType(0);
                Message msg = Message.obtain();
                msg.arg1 = CLOSE_DIALOG;
                msg.obj = "登陆失败！";
                dialogHandler.sendMessage(msg);
            }

            @Override
            public void onTaskCancle() {
                Message msg = Message.obtain();
                msg.arg1 = CLOSE_DIALOG;
                dialogHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 手机注册 验证码
     */
    protected void checkVerifyCode() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // thread must already be set by initIntentData, since this call sits outside the
                // try below.
                Thinksns app = thread.getApp();
                try {
                    // The response must hold "status" and "msg"; if either is missing, or the call
                    // or parse fails, the exception is printed and the dialog is closed with a toast.
                    JSONObject jo = new JSONObject(app.getOauth().oauthCheckMobPhoneVerifyCode(phone, verifyCode).toString());
                    int status = jo.getInt("status");
                    String msg = jo.getString("msg");
                    // Status 1 means the code matched: the registration screen gets the number as
                    // the "phone" extra and the splash finishes.
                    if (status == 1) {
                        Intent intent = new Intent(ActivitySplash.this, ActivityRegisterNew.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other status shows the server's msg in the dialog and calls quit on
                        // the shared Worker.
                        Message mess = Message.obtain();
                        mess.arg1 = CHECK_VERIFY_CODE;
                        mess.obj = msg;
                        dialogHandler.sendMessage(mess);
                        thread.quit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message mess = Message.obtain();
                    mess.arg1 = CLOSE_DIALOG;
                    mess.obj = "验证失败，请重试";
                    dialogHandler.sendMessage(mess);
                }
            }
        }).start();
    }

    /**
     * 保存登陆类型
     */
    public void saveLoginType(int type) {
        // Writes to the private "logintype" file: "type" holds the code, "sharetype" a platform
        // name, plus a platform flag and an int keyed by the user's uid string.
        preferences = getSharedPreferences("logintype", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("type", type);
        // Uses "0" as the key when no user is loaded, so every save made without a user shares one
        // entry.
        String uid = "0";
        if (Thinksns.getMy() != null)
            uid = Thinksns.getMy().getUid() + "";
        // Example: type 1003 with uid 42 writes type=1003, sharetype="qqzone", qqzoneshare=true
        // and "42"=2.
        switch (type) {
            case 1001:
                editor.putString("sharetype", "friends");
                editor.putBoolean("friendsshare", true);
                editor.putInt(uid, 1);
                break;
            case 1003:
                editor.putString("sharetype", "qqzone");
                editor.putBoolean("qqzoneshare", true);
                editor.putInt(uid, 2);
                break;
            case 1002:
                editor.putString("sharetype", "weibo");
                editor.putBoolean("weibosshare", true);
                editor.putInt(uid, 3);
                break;
            // Any other code, including 0 from the error paths, writes "noshare" and 0 but leaves
            // earlier platform flags as they were.
            default:
                editor.putString("sharetype", "noshare");
                editor.putInt(uid, 0);
                break;
        }
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    // 图片动画
    public void imageAnimation() {
        // Loads R.anim.splash and runs it on the background image each time onCreate runs.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash);
        iv_bg.startAnimation(anim);
    }


}
