/*
 * Lets a user sign in with a username and password, doing the network and database work on a
 * background worker rather than on the UI thread. A tap on the login button packs the trimmed
 * credentials into a LOGIN message for ActivityHandler, which runs on the Worker's looper. There
 * it exchanges them for tokens, loads the profile, records the user as current and in the local
 * database, and then posts one answer to UIHandler on the main thread. UIHandler closes the wait
 * dialog and either opens the home screen or shows a toast. The worker is created in onCreate and
 * quit in onDestroy.
 */
package com.sydatro.cangmin.sociax.android.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.ActivitySplash;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.SmallDialog;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Worker;

/**
 * 登录：用户名和密码换取 token，读取用户资料，存为当前用户后进入首页。
 * Started by the splash, by registration's back key, and after a logout (extra "status").
 */
public class ActivityLogin extends ThinksnsAbscractActivity {
	private static final String TAG = "ActivityLogin";
	/**
	 * what of the login request on the worker, and arg1 of its answer on the UI thread.
	 */
	private static final int LOGIN = 1;
	/**
	 * UIHandler treats every arg1 other than LOGIN_SUCCESS as a failure, so LOGIN_ERROR is
	 * effectively the catch-all outcome.
	 */
	private static final int LOGIN_SUCCESS = 2;
	private static final int LOGIN_ERROR = 3;

	private EditText et_uname, et_password;
	private Button bt_login;
	private TextView tv_register;
	private SmallDialog smallDialog;

	/**
	 * Background looper owner; lives from onCreate to onDestroy and also supplies the Thinksns app
	 * object (getApp) used for API calls.
	 */
	private Worker thread;
	/**
	 * Bound to the worker's looper, so its handleMessage never runs on the UI thread.
	 */
	private ActivityHandler handler;
	/**
	 * Created with the no-argument Handler constructor on the UI thread, so it is bound to the
	 * main looper and may touch views.
	 */
	private UIHandler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the base class's no-title setup instead of super.onCreate; the layout comes from
		// getLayoutId.
		super.onCreateNoTitle(savedInstanceState);
		smallDialog = new SmallDialog(this, getString(R.string.please_wait));
		// Must exist before any LOGIN message is handled, because ActivityHandler obtains its
		// reply message from uiHandler.
		uiHandler = new UIHandler();
		// The cast requires the application object to be a Thinksns; any other type throws
		// ClassCastException here.
		thread = new Worker((Thinksns) getApplicationContext(), "Login User");
		// Needs thread to be built first, because the handler is bound to thread.getLooper().
		handler = new ActivityHandler(thread.getLooper());
		// initView must run before initListener, which attaches listeners to the views found here.
		initView();
		initListener();
	}

	private void initView() {
		et_uname = (EditText) findViewById(R.id.email);
		et_password = (EditText) findViewById(R.id.password);
		bt_login = (Button) findViewById(R.id.login);
		tv_register = (TextView) findViewById(R.id.register);
	}

	private void initListener() {
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard of the tapped button's window before the input is
				// checked.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				String uname = et_uname.getText().toString().trim();
				String password = et_password.getText().toString().trim();
				// Both fields are trimmed first, so whitespace-only input counts as empty, and
				// spaces at the ends of the password are never sent.
				if (uname.length() == 0 || password.length() == 0) {
					CMToast.showToast(ActivityLogin.this, "用户名或密码不能为空");
					return;
				}
				// The keys "username" and "password" are read back by ActivityHandler on the
				// worker thread.
				Bundle data = new Bundle();
				data.putString("username", uname);
				data.putString("password", password);
				Message msg = handler.obtainMessage(LOGIN);
				msg.setData(data);
				handler.sendMessage(msg);
				// Shown after the request is queued; UIHandler dismisses it on both success and
				// error.
				smallDialog.show();
			}
		});
		// 没有账号：回到开始页注册
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLogin.this, ActivitySplash.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing splash instance and removes the
				// activities above it; finish() then drops this login screen as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Logs in on the worker's looper and posts the outcome to uiHandler: LOGIN_SUCCESS, or
	 * LOGIN_ERROR with the message to show in obj.
	 */
	private final class ActivityHandler extends Handler {

		public ActivityHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored, and no answer is sent for them.
			if (msg.what != LOGIN) {
				return;
			}
			Bundle data = msg.getData();
			String uname = data.getString("username");
			// Obtained before the try so that every handled outcome, success or caught error,
			// sends exactly this one reply.
			Message result = uiHandler.obtainMessage();
			try {
				Api.Oauth oauth = thread.getApp().getOauth();
				Api.Users users = thread.getApp().getUsers();
				// authorize returns a ModelUser holding the tokens, and users.show uses it to load
				// the full profile.
				ModelUser authToken = oauth.authorize(uname, data.getString("password"));
				ModelUser user = users.show(authToken);
				// The profile carries no credentials; they come from the authorize answer.
				user.setToken(authToken.getToken());
				user.setSecretToken(authToken.getSecretToken());
				// Makes the user the app-wide current user before it is written to the database.
				Thinksns.setMy(user);
				UserSqlHelper db = UserSqlHelper.getInstance(ActivityLogin.this);
				db.addUser(user, true);
				// Adds the login name to the site's user list only once; a name already stored is
				// not added again.
				if (!db.hasUname(uname)) {
					db.addSiteUser(uname);
				}
				result.arg1 = LOGIN_SUCCESS;
			} catch (ApiException e) {
				CMLog.e(TAG, e.toString());
				result.arg1 = LOGIN_ERROR;
				result.obj = e.getMessage();
			} catch (VerifyErrorException e) {
				CMLog.e(TAG, e.toString());
				result.arg1 = LOGIN_ERROR;
				result.obj = e.getMessage();
			} catch (DataInvalidException e) {
				CMLog.e(TAG, e.toString());
				result.arg1 = LOGIN_ERROR;
				result.obj = e.getMessage();
			}
			// Sent after the try/catch, so the UI receives an answer for every caught failure as
			// well as for success.
			uiHandler.sendMessage(result);
		}
	}

	/**
	 * Runs on the main looper and turns the worker's reply into navigation or a toast.
	 */
	private final class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before branching, so the dialog closes whatever the outcome.
			smallDialog.dismiss();
			if (msg.arg1 == LOGIN_SUCCESS) {
				startActivity(new Intent(ActivityLogin.this, ActivityHome.class));
				Anim.in(ActivityLogin.this);
				// Removes the login screen from the back stack, so back from home does not return
				// here.
				finish();
			} else {
				// obj is the exception message String set by ActivityHandler, or null on success.
				String text = (String) msg.obj;
				CMToast.showToast(ActivityLogin.this,
						text == null || text.length() == 0 ? "登录失败，请检查用户名和密码" : text);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker's looper after the base teardown; nothing should be posted to handler
		// after this.
		thread.quit();
	}

	@Override
	public String getTitleCenter() {
		// A null title and a null custom title go with the no-title setup used in onCreate.
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
}
