/*
 * Tests CheckInMainActivity for a fresh user. The first check-in succeeds and raises the progress,
 * a second one on the same day is refused, and reopening the screen shows the check-in as done.
 * The check-in is kept on the server, so a new screen instance reads it back.
 */
package com.sydatro.cangmin.sociax.t4.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CheckInMainActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static String text(CheckInMainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void checkInOnceADay() throws Exception {
		TestSupport.newUser();
		final CheckInMainActivity activity = TestSupport.open(CheckInMainActivity.class);
		// tv_per stays empty until the server data has loaded, so reading before then would see
		// blanks.
		TestSupport.waitFor(() -> text(activity, R.id.tv_per).length() > 0);
		// The expected date and weekday are formatted from the current time. A run that crosses
		// midnight can disagree with the screen.
		String today = new SimpleDateFormat("MM月dd日").format(new Date());
		assertEquals(today, text(activity, R.id.check_date));
		assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(activity, R.id.tv_check_week));
		// A new user starts at 0% on Lv1, with Lv2 next.
		assertEquals("0%", text(activity, R.id.tv_per));
		assertEquals("Lv1", text(activity, R.id.tv_current_level));
		assertEquals("Lv2", text(activity, R.id.tv_next_level));
		View check = activity.findViewById(R.id.rl_check);
		// Before checking in, the button takes taps and the count line is hidden.
		assertTrue(check.isClickable());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_check_info).getVisibility());

		check.performClick();
		TestSupport.waitFor(() -> "签到成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// One check-in moves the progress from 0% to 10% and the count to one day.
		assertEquals("10%", text(activity, R.id.tv_per));
		assertEquals("累计签到1天", text(activity, R.id.tv_check_info));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_check_info).getVisibility());
		assertFalse(check.isClickable());

		// 再签一次：服务器不收，提示失败，屏上不变
		check.performClick();
		TestSupport.waitFor(() -> "签到失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("10%", text(activity, R.id.tv_per));

		// 再打开：今天已签到
		CheckInMainActivity again = TestSupport.open(CheckInMainActivity.class);
		// A new instance loads its state again, which shows the earlier check-in.
		TestSupport.waitFor(() -> text(again, R.id.tv_per).length() > 0);
		assertFalse(again.findViewById(R.id.rl_check).isClickable());
		assertEquals("累计签到1天", text(again, R.id.tv_check_info));

		// The left image closes the screen.
		again.findViewById(R.id.check_left_img).performClick();
		assertTrue(again.isFinishing());
	}
}
