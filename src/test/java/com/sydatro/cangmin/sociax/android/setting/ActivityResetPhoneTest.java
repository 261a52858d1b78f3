/*
 * Drives the reset-phone screen through its views and checks the outcome against ApiServer. submit
 * fills the code and phone fields and presses submit, and newPhone makes a fresh number for each
 * call. Each test reads the latest toast and then reads the account's phone back through
 * Api.Users.show. Because every test starts from TestSupport.newUser, the code the server recorded
 * is looked up under "uid:" plus that user's uid.
 */
package com.sydatro.cangmin.sociax.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityResetPhoneTest {

	/**
	 * JUnit runs this after every test, including a failing one, so TestSupport.settle always
	 * closes the test.
	 */
	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Both fields are set before the click because the screen checks them in the order the
	 * bad-input test shows: the code first, then the phone.
	 */
	private static void submit(ActivityResetPhone screen, String code, String phone) {
		((EditText) screen.findViewById(R.id.et_verify_code)).setText(code);
		((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
		screen.findViewById(R.id.btn_reset_submit).performClick();
	}

	private static String newPhone() {
		// Keeps "136" and appends the low eight decimal digits of System.nanoTime, zero-padded,
		// for eleven digits in all; e.g. nanoTime 1234567890123 gives 1234567890123 % 100000000 =
		// 67890123, so the result is "13667890123".
		return "136" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	/** The code the stand-in sent changes the account's phone, and the screen closes. */
	@Test
	public void codeFromTheServerChangesThePhone() throws Exception {
		ModelUser me = TestSupport.newUser();
		final ActivityResetPhone screen = TestSupport.open(ActivityResetPhone.class);
		// A code must be requested first; waiting for the confirmation toast ensures the server
		// has stored the code before lastCode reads it.
		screen.findViewById(R.id.tv_get_verify).performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String phone = newPhone();
		submit(screen, ApiServer.lastCode("uid:" + me.getUid()), phone);
		TestSupport.waitFor(() -> screen.isFinishing());
		assertEquals("手机号已修改", ShadowToast.getTextOfLatestToast());
		// The phone is read back from the server's user record, so the check covers what was saved
		// and not just what the screen showed.
		assertEquals(phone, new JSONObject(new Api.Users().show(me).getUserJson()).getString("phone"));
	}

	/** Empty or short code, empty or malformed phone, and a wrong code: each keeps the screen with its message. */
	@Test
	public void badInputIsRefused() throws Exception {
		ModelUser me = TestSupport.newUser();
		final ActivityResetPhone screen = TestSupport.open(ActivityResetPhone.class);
		// Each refusal is asserted right after the click with no wait, so these checks must run
		// synchronously, before any request is sent.
		submit(screen, "", newPhone());
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		submit(screen, "123", newPhone());
		assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
		submit(screen, "1234", "");
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		submit(screen, "1234", "12345");
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.tv_get_verify).performClick();
		TestSupport.waitFor(() -> ApiServer.lastCode("uid:" + me.getUid()) != null);
		String code = ApiServer.lastCode("uid:" + me.getUid());
		// Chooses a code that surely differs from the one sent: "0000", or "1111" when "0000" is
		// the real code.
		submit(screen, "0000".equals(code) ? "1111" : "0000", newPhone());
		TestSupport.waitFor(() -> ShadowToast.showedToast("验证码错误"));
		assertFalse(screen.isFinishing());
		// The new user's phone still reads back empty, which shows the wrong code changed nothing
		// on the server.
		assertTrue(new JSONObject(new Api.Users().show(me).getUserJson()).getString("phone").isEmpty());
	}
}
