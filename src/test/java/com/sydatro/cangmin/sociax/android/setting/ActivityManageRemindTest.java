package com.sydatro.cangmin.sociax.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManageRemindTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A row toggles its box and saves the four settings; new messages off hides the details; reopening reads them back. */
	@Test
	public void togglesAreSavedAndReadBack() throws Exception {
		TestSupport.newUser();
		ActivityManageRemind remind = TestSupport.open(ActivityManageRemind.class);
		assertTrue(((CheckBox) remind.findViewById(R.id.cb_voice)).isChecked());
		remind.findViewById(R.id.ll_voice_remind).performClick();
		remind.findViewById(R.id.ll_newmsg_remind).performClick();
		assertEquals(View.GONE, remind.findViewById(R.id.ll_reminddetail_2).getVisibility());
		SharedPreferences sp = remind.getSharedPreferences("cm_remind_setting", Context.MODE_PRIVATE);
		assertFalse(sp.getBoolean(StaticInApp.REMIND_VOICE, true));
		assertFalse(sp.getBoolean(StaticInApp.REMIND_NEW_MSG, true));
		assertTrue(sp.getBoolean(StaticInApp.REMIND_VIBRATE, false));

		ActivityManageRemind again = TestSupport.open(ActivityManageRemind.class);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_voice)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_newmsg)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_vibrate)).isChecked());
		assertEquals(View.GONE, again.findViewById(R.id.ll_reminddetai_1).getVisibility());
		again.findViewById(R.id.ll_newmsg_remind).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_reminddetai_1).getVisibility());
		assertTrue(sp.getBoolean(StaticInApp.REMIND_NEW_MSG, false));
	}
}
