/*
 * Checks the splash screen: the background picture animates, log in starts ActivityLogin, and
 * social sign-up fails without the platforms. Phone sign-up asks the in-process ApiServer for a
 * code and, with the right code, opens ActivityRegisterNew. The phone dialog's views are found by
 * type in tree order, so index 0 is the phone field and the send button, and index 1 is the code
 * field and the confirm button.
 */
package com.sydatro.cangmin.sociax.android;

import android.content.Context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.login.ActivityLogin;
import com.sydatro.cangmin.sociax.android.login.ActivityRegisterNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Walks the tree depth first, adding a view before its children, so list order follows the
	 * layout order.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}

	private static View popupRow(ActivitySplash splash, int id) {
		// Each tap opens the sign-up popup again, and the latest popup is the one just shown; rows
		// are looked up in its content.
		splash.findViewById(R.id.tv_other_register).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	/** The start screen animates its picture; log in opens the login screen. */
	@Test
	public void loginOpensLoginScreen() {
		ActivitySplash splash = TestSupport.open(ActivitySplash.class);
		assertNotNull(splash.findViewById(R.id.iv_bg).getAnimation());
		splash.findViewById(R.id.tv_user_login).performClick();
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** WeChat is not installed; QQ and Weibo sign-in fail at the platform. */
	@Test
	public void socialSignUpWithoutThePlatforms() {
		ActivitySplash splash = TestSupport.open(ActivitySplash.class);
		splash.findViewById(R.id.rl_weixin_register).performClick();
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		// The QQ and Sina rows live in the popup, while WeChat is on the screen itself; the toast
		// is reset each time so an earlier toast can't pass the check.
		for (int row : new int[] { R.id.rl_qq_register, R.id.rl_sina_register }) {
			ShadowToast.reset();
			popupRow(splash, row).performClick();
			TestSupport.idle();
			assertEquals("登陆失败！", ShadowToast.getTextOfLatestToast());
		}
		// getInt falls back to -1 only when the key is absent, so 0 shows the failed attempts
		// stored a login type.
		assertEquals(0, splash.getSharedPreferences("logintype", Context.MODE_PRIVATE).getInt("type", -1));
	}

	/** Phone sign-up: the code the stand-in issued, checked by the server, opens registration with the phone. */
	@Test
	public void phoneSignUpOpensRegistration() {
		TestSupport.server();
		final ActivitySplash splash = TestSupport.open(ActivitySplash.class);
		popupRow(splash, R.id.rl_mobile_register).performClick();
		Dialog page = ShadowDialog.getLatestDialog();
		View root = page.getWindow().getDecorView();
		List<EditText> fields = find(root, EditText.class);
		List<Button> buttons = find(root, Button.class);
		// 139 followed by the last eight digits of nanoTime, zero-padded: a nanoTime ending in
		// 00012345 gives 13900012345, a number no earlier test in the run is likely to have used.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		fields.get(0).setText(phone);
		buttons.get(0).performClick();
		// The second button shows only once a code is sent, and lastCode confirms the server
		// issued one for this phone.
		TestSupport.waitFor(() -> ApiServer.lastCode(phone) != null && buttons.get(1).isShown());
		fields.get(1).setText(ApiServer.lastCode(phone));
		buttons.get(1).performClick();
		// The code is checked asynchronously, so the test waits for the next screen to be queued.
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityRegisterNew.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		assertTrue(splash.isFinishing());
	}

	/** A wrong code leaves the server's message in the wait dialog. */
	@Test
	public void wrongCodeShowsTheServerMessage() {
		TestSupport.server();
		final ActivitySplash splash = TestSupport.open(ActivitySplash.class);
		popupRow(splash, R.id.rl_mobile_register).performClick();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<EditText> fields = find(root, EditText.class);
		List<Button> buttons = find(root, Button.class);
		String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
		fields.get(0).setText(phone);
		buttons.get(0).performClick();
		TestSupport.waitFor(() -> buttons.get(1).isShown());
		// Picks whichever of "0000" and "1111" differs from the issued code, so the entry is
		// always wrong.
		fields.get(1).setText("0000".equals(ApiServer.lastCode(phone)) ? "1111" : "0000");
		buttons.get(1).performClick();
		TestSupport.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains("验证码错误");
		});
		// A wrong code starts no screen.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
