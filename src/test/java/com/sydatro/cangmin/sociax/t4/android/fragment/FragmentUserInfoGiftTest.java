/*
 * Tests FragmentUserInfoGift made by newInstance for the logged-in user. With no gifts received it
 * shows the send-gift text and the empty message. Tapping tv_send_gift starts ActivityGift.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.gift.ActivityGift;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserInfoGiftTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void sendGiftOpensTheGiftScreen() throws Exception {
		ModelUser me = TestSupport.newUser();
		FragmentHostActivity host = FragmentHostActivity.host(FragmentUserInfoGift.newInstance(me), null);
		// Reads the whole window, because the fragment's views sit inside the host's decor view.
		String texts = TestSupport.texts(host.getWindow().getDecorView());
		assertTrue(texts, texts.contains("送礼物") && texts.contains("还没有收到礼物"));
		host.findViewById(R.id.tv_send_gift).performClick();
		// The tap must start the gift screen.
		assertEquals(ActivityGift.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
