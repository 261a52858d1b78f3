/*
 * Checks that a "sys_notify" push opens ActivityCommon listing the current user's system notices,
 * and that tapping one notice opens a second ActivityCommon showing only it. The notice is written
 * straight into the Store before the screen opens, and the screen is reached through
 * ActivityWeiboListTest.openFromPush, so it is the push path that is tested.
 */
package com.sydatro.cangmin.sociax.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboListTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommonTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A system-notice push lists my notices; one of them opens on its own. */
	@Test
	public void sysNotifyPushListsTheNotices() throws Exception {
		ModelUser me = TestSupport.newUser();
		String title = TestSupport.name("n") + " 系统维护";
		// The write happens under the Store's monitor, as every test here does when it changes the
		// Store directly.
		synchronized (Store.get()) {
			Store.get().notify(me.getUid(), title, "今晚十点维护");
		}
		Activity screen = ActivityWeiboListTest.openFromPush("sys_notify");
		assertEquals(ActivityCommon.class, screen.getClass());
		ActivityWeiboListTest.waitShown(screen, title);
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("系统通知"));

		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The same index serves as the child view and as the adapter position in the click, so the
		// tapped row must be among the first laid-out children.
		int row = 1;
		list.performItemClick(list.getChildAt(row), row, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityCommon.class.getName(), open.getComponent().getClassName());
		Activity notice = Robolectric.buildActivity(ActivityCommon.class, open).setup().get();
		// The notice screen shows the title behind four leading spaces, so the text searched for
		// has to include them.
		ActivityWeiboListTest.waitShown(notice, "    " + title);
	}
}
