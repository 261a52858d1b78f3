/*
 * Tests that a tapped push notification opens the right list screen. openFromPush builds the
 * notification-opened intent, hands it to the app's JPush receiver, and then brings up the
 * activity that the receiver started. waitShown polls, laying the screen out again each time,
 * until the given text appears.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHomeTest;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.service.JpushBroadcastReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ActivityWeiboListTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The screen a tapped push notification of the given type opens, opened from the intent it started. */
	public static Activity openFromPush(String type) throws Exception {
		// The intent mirrors JPush's notification-opened broadcast, with the type carried inside a
		// JSON object in EXTRA_EXTRA.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("type", type).toString());
		// The receiver is invoked directly. The activity it starts is recorded on the
		// application's shadow rather than launched, so it is read back from there.
		new JpushBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type0 = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		// Building with the started intent runs create, start and resume with the receiver's
		// extras.
		Activity screen = Robolectric.buildActivity(type0, started).setup().get();
		TestSupport.layout(screen);
		return screen;
	}

	public static void waitShown(Activity screen, String text) {
		TestSupport.waitFor(() -> {
			// Layout inside the poll makes each check see data loaded since the last check.
			TestSupport.layout(screen);
			return TestSupport.texts(screen.getWindow().getDecorView()).contains(text);
		});
	}

	/** An "@我的" push opens the posts that mention me. */
	@Test
	public void atMePushListsTheMentions() throws Exception {
		// "me" is created first; a second user then posts text mentioning me, and the session
		// switches back to me before the push is opened.
		ModelUser me = TestSupport.newUser();
		TestSupport.newUser();
		String text = TestSupport.name("m") + " 看这个 @" + me.getUserName() + " ";
		ActivityHomeTest.post(text);
		TestSupport.loginAs(me.getUserName(), "123456");

		Activity screen = openFromPush("atme");
		assertEquals(ActivityWeiboList.class, screen.getClass());
		waitShown(screen, "看这个");
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("@我的"));
	}
}
