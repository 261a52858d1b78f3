/*
 * Tests the system notices screen. A notice is stored straight into the test server's Store for a
 * fresh user, and the screen must list it under "系统通知" ahead of the older "欢迎" notice.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertTrue;

import com.sydatro.cangmin.sociax.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The system notices screen lists the account's notices from the server, the newest first. */
	@Test
	public void listsTheSystemNotices() throws Exception {
		int uid = TestSupport.newUser().getUid();
		// The notice is written on the server side, not through the app, so only the screen's load
		// can bring it in.
		Store.get().notify(uid, "您的认证申请已通过", "恭喜，认证已通过");
		NotifyActivity activity = TestSupport.open(NotifyActivity.class);
		TestSupport.waitFor(() -> {
			TestSupport.layout(activity);
			return TestSupport.texts(activity.getWindow().getDecorView()).contains("您的认证申请已通过");
		});
		String texts = TestSupport.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("系统通知"));
		// indexOf returns -1 when a text is missing, so this also fails if "欢迎" is absent, not
		// only if the order is wrong.
		assertTrue(texts, texts.indexOf("您的认证申请已通过") < texts.indexOf("欢迎"));
	}
}
