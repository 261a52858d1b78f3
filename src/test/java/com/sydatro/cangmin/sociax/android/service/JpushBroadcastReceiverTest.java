/*
 * Sends JPush notification-opened broadcasts to the app and checks which activity each one starts
 * and with what extras. open builds the broadcast with the app's package name as its category and
 * a given string as the JPush extra. It then idles so the receiver runs, and returns the next
 * started intent, or null if none was started. The tests map each type value to its screen and
 * show that an extra that is not JSON starts nothing.
 */
package com.sydatro.cangmin.sociax.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityCommon;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.user.ActivityUserCollect;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JpushBroadcastReceiverTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static Intent open(String extra) {
		Application app = RuntimeEnvironment.getApplication();
		Intent notice = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(notice);
		// Lets the broadcast be delivered and handled before the started activity is read.
		TestSupport.idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** An opened notice goes to the screen its "type" names, with that screen's extras. */
	@Test
	public void openedNoticeGoesToItsScreen() {
		Intent it = open("{\"type\":\"sys_notify\"}");
		assertEquals(ActivityCommon.class.getName(), it.getComponent().getClassName());
		assertEquals("系统通知", it.getStringExtra("title"));
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
		// such as a receiver. The mask allows other flags to be set too.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		it = open("{\"type\":\"atme\"}");
		assertEquals(ActivityWeiboList.class.getName(), it.getComponent().getClassName());
		assertEquals("@我的", it.getStringExtra("title"));
		it = open("{\"type\":\"comment\"}");
		assertEquals(ActivityUserCollect.class.getName(), it.getComponent().getClassName());
		// comment and digg both open ActivityUserCollect; only the type differs, 219 here and 220
		// for digg.
		assertEquals(219, it.getIntExtra("type", 0));
		it = open("{\"type\":\"digg\"}");
		assertEquals(220, it.getIntExtra("type", 0));
		it = open("{\"type\":\"new_message\"}");
		assertEquals(ActivityHome.class.getName(), it.getComponent().getClassName());
		assertEquals("notify", it.getStringExtra("from"));
		// An unknown type falls back to the home screen without the from extra.
		it = open("{\"type\":\"other\"}");
		assertEquals(ActivityHome.class.getName(), it.getComponent().getClassName());
		assertNull(it.getStringExtra("from"));
	}

	/** A notice whose extra is not JSON opens nothing. */
	@Test
	public void malformedNoticeOpensNothing() {
		// An extra that cannot be parsed starts no activity, and no exception reaches the test.
		assertNull(open("not json"));
	}
}
