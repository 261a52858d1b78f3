/*
 * Lets the user change their phone number: they request an SMS verification code, enter it with
 * the new number, and submit. Both server calls run on short-lived background threads and post
 * their result to one main-thread handler, tagged in arg1 with 241 for the code request and 240
 * for the reset. The handler hides the loading dialog and shows the server's "msg" text, and it
 * closes the screen once a reset reports status "1". The two input strings are copied into fields
 * on the UI thread before the worker thread reads them.
 */
package com.sydatro.cangmin.sociax.android.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ModelValidateMsg;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.RightIsButton;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.CMValidateUtil;
import com.sydatro.cangmin.sociax.unit.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置手机号
 */
public class ActivityResetPhone extends ThinksnsAbscractActivity{

    private TextView tv_title_left;
    private TextView tv_get_verify;
    private EditText et_verify_code;
    private EditText et_phone;
    private Button btn_reset_submit;
    private LoadingDialog loadingDlg;

    /**
     * Filled from the inputs when submit is clicked and read later by the reset worker thread, so
     * they hold whatever was entered at the last submit.
     */
    private String regCode = null;
    private String phone = null;

    /**
     * Built in initView on the main thread, so its messages are handled there, where touching the
     * dialog and toasts is allowed.
     */
    private ResetHandler resetHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // initView must run before initListener, because the listeners attach to the view fields
        // it assigns; in the other order those fields would still be null.
        initView();
        initListener();
    }

    private void initView(){
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_reset_submit = (Button) findViewById(R.id.btn_reset_submit);

        loadingDlg = new LoadingDialog(this,getString(R.string.please_wait));
        resetHandler = new ResetHandler();
    }

    private void initListener(){

        //获取短信验证码
        tv_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘的具体实现
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view attached to the window supplies a valid token, so the verify label's
                // token serves every button here.
                imm.hideSoftInputFromWindow(tv_get_verify.getWindowToken(), 0);
                getPhoneVerifyCode();
            }
        });
        btn_reset_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘的具体实现
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tv_get_verify.getWindowToken(), 0);

                regCode = et_verify_code.getText().toString();
                phone = et_phone.getText().toString();
                //判断输入的验证码是否为空
                if(regCode==null||regCode.equals("")){
                    CMToast.showToast(ActivityResetPhone.this, "验证码不能为空！");
                }
                //判断输入的验证码是否为4个字符
                else if(regCode.length()!= 4){
                    CMToast.showToast(ActivityResetPhone.this, "请输入正确的验证码！");
                }
                //判断输入的手机号是否为空
                else if(phone==null||phone.equals("")){
                    CMToast.showToast(ActivityResetPhone.this, "手机号不能为空！");
                }
                //判断输入的手机号是否正确
                else{
					ModelValidateMsg mdlvalmsg= CMValidateUtil.validatePhoneNumber(phone);
					// A status of 0 means the number failed validation and its message is shown;
					// any other status goes ahead with the request.
					if(mdlvalmsg.status == 0){
						CMToast.showToast(ActivityResetPhone.this, mdlvalmsg.message);
					}else {
						resetPhone();
					}
                }
            }
        });

        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘的具体实现
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tv_get_verify.getWindowToken(), 0);

                finish();
            }
        });
    }

    //重置手机号请求
    private void resetPhone(){
        // The dialog shown here is hidden only in ResetHandler, which is why the worker sends its
        // message even when the call fails.
        loadingDlg.showLoading();
        Thread rThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Thinksns app = (Thinksns) getApplication();

                        Message msg = new Message();
                        // Tags the message so the handler can tell the reset result from a
                        // verification-code result.
                        msg.arg1 = 240;
                        try {
                            // If the call throws, obj stays null, but the message is still sent
                            // below so the dialog closes; the handler then shows nothing.
                            msg.obj = app.getUsers().resetPhone(regCode,phone);
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                        resetHandler.sendMessage(msg);

                    }
                }
        );
        rThread.start();
    }

    //获取手机验证码请求
    private void getPhoneVerifyCode(){
        loadingDlg.showLoading();
        Thread rThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Thinksns app = (Thinksns) getApplication();

                        Message msg = new Message();
                        // Tag for the verification-code branch in ResetHandler.
                        msg.arg1 = 241;
                        try {
                            msg.obj = app.getUsers().getPhoneVerifyCode();
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                        resetHandler.sendMessage(msg);
                    }
                }
        );
        rThread.start();
    }

    class ResetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before either branch, so the dialog closes for every result, including a null
            // one.
            loadingDlg.hideLoading();

            //获取验证码后，显示返回的提示信息
            if(msg.arg1 == 241){
                if(msg.obj != null){
                    JSONObject data;
                    try {
                        // The result's string form is parsed as JSON; if parsing fails, the error
                        // is only logged and no toast appears.
                        data = new JSONObject(msg.obj.toString());
                        if (data.has("msg")) {
                            CMToast.showToast(ActivityResetPhone.this, data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //重置手机号后，显示返回的提示信息
            if(msg.arg1 == 240){
                if(msg.obj != null){
                    JSONObject data;
                    try {
                        data = new JSONObject(msg.obj.toString());
                        if (data.has("msg")) {
                            CMToast.showToast(ActivityResetPhone.this, data.getString("msg"));
                        }
                        if (data.has("status")) {
                            // getString turns a numeric status into text, so
                            // {"status":1,"msg":"..."} still matches "1". The message is shown
                            // first and the screen then closes; any other status leaves the form
                            // open for another try.
                            if (data.getString("status").equals("1")) {
                                //重置手机号成功后，直接返回到上个界面
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public String getTitleCenter() {
        // Title text comes from the register string resource.
        return getString(R.string.register);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Uses a title bar whose right side is a button labelled with the ok string.
        return new RightIsButton(this,getString(R.string.ok));
    }


    @Override
    protected int getLayoutId() {
        // Layout holding the views that initView looks up by id.
        return R.layout.activity_reset_phone;
    }

    @Override
    public int getRightRes() {
        // Background drawable for the title bar's right button.
        return R.drawable.find_btn_bg;
    }
}
