/*
 * Runs a phone-registration dialog in two steps on top of SMSSDK. show() builds the page and
 * registers an SMSSDK event handler, which is unregistered when the dialog is dismissed. "Next"
 * validates the number and requests a code; the handler then reveals the code section. "Submit"
 * closes the dialog and reports the phone and code to the registered callback. setRegisterCallback
 * must be called before submit, or the result is dropped.
 */
package com.sydatro.cangmin.sociax.smssdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sydatro.cangmin.sociax.android.model.ModelValidateMsg;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.CMValidateUtil;

import java.util.HashMap;

/**
 * 手机号注册页：填写手机号，由 SMSSDK 取得验证码，再填写验证码提交。提交时把
 * {"phone", "verifycode"} 交给 setRegisterCallback 的 EventHandler（result 为
 * SMSSDK.RESULT_COMPLETE），由调用者向服务器校验。
 */
public class RegisterPage {
	/**
	 * SMSSDK's event number for a submitted verification code.
	 */
	private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	/**
	 * Passed to getVerificationCode as the country argument for every request.
	 */
	private static final String COUNTRY = "86";

	/**
	 * Receives the submitted phone and code; may stay null.
	 */
	private EventHandler callback;
	private Dialog dialog;
	/**
	 * Kept in a field so the dismiss listener can unregister the same instance that was
	 * registered.
	 */
	private EventHandler smsHandler;
	/**
	 * Set when a code is requested and used on submit, so editing the phone field afterwards does
	 * not change what is submitted.
	 */
	private String phone;

	private EditText etPhone;
	private Button btnNext;
	private LinearLayout llCode;
	private TextView tvCodeTip;
	private EditText etCode;
	private Button btnSubmit;

	public void setRegisterCallback(EventHandler callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		// onCreateContent runs inside this constructor, so every view field below is non-null
		// before the listeners are attached.
		BasePageLayout page = new BasePageLayout(context, false) {
			@Override
			protected void onCreateContent(LinearLayout pageInnerLayout) {
				etPhone = new EditText(context);
				etPhone.setHint("请输入手机号码");
				etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
				etPhone.setSingleLine();
				pageInnerLayout.addView(etPhone, matchWidth());
				btnNext = new Button(context);
				btnNext.setText("获取验证码");
				pageInnerLayout.addView(btnNext, matchWidth());

				llCode = new LinearLayout(context);
				llCode.setOrientation(LinearLayout.VERTICAL);
				// Hidden until a code has been sent successfully, so the user cannot submit before
				// requesting a code.
				llCode.setVisibility(View.GONE);
				tvCodeTip = new TextView(context);
				llCode.addView(tvCodeTip, matchWidth());
				etCode = new EditText(context);
				etCode.setHint("请输入验证码");
				etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
				etCode.setSingleLine();
				llCode.addView(etCode, matchWidth());
				btnSubmit = new Button(context);
				btnSubmit.setText("提交");
				llCode.addView(btnSubmit, matchWidth());
				pageInnerLayout.addView(llCode, matchWidth());
			}
		};
		page.setTitle("填写手机号码");

		dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.setContentView(page.getLayout());
		// Covers every way the dialog closes, including back and submit, so the handler never
		// outlives the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				SMSSDK.unregisterEventHandler(smsHandler);
			}
		});

		// The code request ends on the main looper: on success the code field opens, otherwise
		// the service's message is shown.
		smsHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Other SMSSDK events are ignored here.
				if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					return;
				}
				// Re-enabled on both success and failure, to end the lock set when the request was
				// started.
				btnNext.setEnabled(true);
				if (result == SMSSDK.RESULT_COMPLETE) {
					tvCodeTip.setText("验证码已发送至 " + phone);
					llCode.setVisibility(View.VISIBLE);
					btnNext.setText("重新获取验证码");
				} else {
					String msg = data instanceof Throwable ? ((Throwable) data).getMessage() : null;
					CMToast.showToast(context, msg == null ? "获取验证码失败" : msg);
				}
			}
		};
		SMSSDK.registerEventHandler(smsHandler);

		page.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = etPhone.getText().toString().trim();
				ModelValidateMsg valid = CMValidateUtil.validatePhoneNumber(input);
				// A status of 0 means the number failed validation; its message is shown and no
				// request is made.
				if (valid.status == 0) {
					CMToast.showToast(context, valid.message);
					return;
				}
				phone = input;
				// Disabled so the user cannot start repeat requests while one is still in flight.
				btnNext.setEnabled(false);
				SMSSDK.getVerificationCode(COUNTRY, phone, new DefaultOnSendMessageListener());
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				if (code.length() == 0) {
					CMToast.showToast(context, "验证码不能为空！");
					return;
				}
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("phone", phone);
				data.put("verifycode", code);
				// The dialog closes before the callback runs, so the callback sees the handler
				// already unregistered.
				dialog.dismiss();
				if (callback != null) {
					callback.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, data);
				}
			}
		});
		dialog.show();
	}

	private static LinearLayout.LayoutParams matchWidth() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
}
