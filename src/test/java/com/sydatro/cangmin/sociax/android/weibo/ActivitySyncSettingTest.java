/*
 * Robolectric tests of the sync-setting screen. Each test seeds the "logintype" preferences for a
 * fresh user and then opens the screen. It then checks which platform rows are hidden, which
 * "enable" rows are shown, and that the Weibo checkbox writes its state back to "weibosshare". The
 * @After hook calls TestSupport.settle so the next test starts from settled shared state.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySyncSettingTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * This is the same preference file the screen reads and writes, so the tests use it both to
	 * seed state before opening and to check what a tap stored. It is fetched anew on each call,
	 * so every check reads the current values.
	 */
	private static SharedPreferences loginType() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("logintype", Context.MODE_PRIVATE);
	}

	/** After a Weibo sign-in only Weibo can be synced: its box is ticked, a tap turns it off and on again. */
	@Test
	public void weiboSignInSyncsToWeibo() throws Exception {
		TestSupport.newUser();
		// commit() writes synchronously, so the share type and the flag are stored before the
		// screen opens and reads them.
		loginType().edit().putString("sharetype", "weibo").putBoolean("weibosshare", true).commit();
		ActivitySyncSetting sync = TestSupport.open(ActivitySyncSetting.class);
		// With the "weibo" share type, the Weibo row shows while the friends row is hidden and its
		// enable row shows instead.
		assertEquals(View.VISIBLE, sync.findViewById(R.id.rl_weibo).getVisibility());
		assertEquals(View.GONE, sync.findViewById(R.id.rl_friends).getVisibility());
		assertEquals(View.VISIBLE, sync.findViewById(R.id.rl_friends_enable).getVisibility());
		CheckBox box = (CheckBox) sync.findViewById(R.id.cb_sync_weibo);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(box.isChecked());
		// The default passed is the opposite of the expected value, so a missing key fails the
		// check just as a wrong value would.
		assertFalse(loginType().getBoolean("weibosshare", true));
		box.performClick();
		assertTrue(box.isChecked());
		assertTrue(loginType().getBoolean("weibosshare", false));
	}

	/** With no platform sign-in every platform shows as not bound. */
	@Test
	public void noSignInShowsNothingToSync() throws Exception {
		TestSupport.newUser();
		loginType().edit().putString("sharetype", "noshare").commit();
		ActivitySyncSetting sync = TestSupport.open(ActivitySyncSetting.class);
		// Each platform has a pair of rows. The bound row (rl_X) stays hidden and the not-bound
		// row (rl_X_enable) shows, for all three platforms.
		for (int id : new int[] { R.id.rl_friends, R.id.rl_weibo, R.id.rl_qqzone }) {
			assertEquals(View.GONE, sync.findViewById(id).getVisibility());
		}
		for (int id : new int[] { R.id.rl_friends_enable, R.id.rl_weibo_enable, R.id.rl_qqzone_enable }) {
			assertEquals(View.VISIBLE, sync.findViewById(id).getVisibility());
		}
	}
}
