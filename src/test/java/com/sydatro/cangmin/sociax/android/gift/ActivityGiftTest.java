/*
 * Drives the gift screen under Robolectric against the test server. open builds the activity for a
 * target uid and waits for the gift list, clickGift taps a gift cell on the page the pager shows,
 * and confirm checks and accepts the dialog that the tap raises. The tests call them in that
 * order, open then clickGift then confirm, and then wait for the toast with the outcome. The
 * after-test hook runs TestSupport.settle after every test.
 */
package com.sydatro.cangmin.sociax.android.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelGift;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityGiftTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Layout is re-run inside the wait because the pager adds its pages only during a layout pass.
	 * The test checks for "鲜花" as well as for a child count, so that a page is counted as loaded
	 * only once it shows the gift list.
	 */
	private static ActivityGift open(int uid) {
		Bundle extras = new Bundle();
		extras.putInt("uid", uid);
		final ActivityGift a = TestSupport.open(ActivityGift.class, extras);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_home);
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return pager.getChildCount() > 0 && TestSupport.texts(pager).contains("鲜花");
		});
		return a;
	}

	/** Clicks the gift cell that shows the name, on the page the pager shows. */
	private static void clickGift(ActivityGift a, String name) {
		View pager = a.findViewById(R.id.vp_home);
		// Only the two gift cells of the current page are searched, so a gift in a later cell or
		// on another page ends in the AssertionError below.
		for (int id : new int[] { R.id.tv_gift_1_name, R.id.tv_gift_2_name }) {
			View label = pager.findViewById(id);
			if (name.equals(((android.widget.TextView) label).getText().toString())) {
				((View) label.getParent()).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not shown");
	}

	private static void confirm(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message must contain the text, which ties this dialog to the gift just tapped and
		// not to an older dialog.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(text));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** From a user's page: the gift list with its pictures, a gift given to that user, and the user sees it under "my gifts". */
	@Test
	public void giveAGift() throws Exception {
		ModelUser friend = TestSupport.newUser();
		// The last user created is the one who acts: noGiftToOneself opens its own user's page and
		// is refused. This second user therefore gives the gift to friend, and without it the gift
		// would go to oneself.
		TestSupport.newUser();
		ActivityGift a = open(friend.getUid());
		ImageView picture = (ImageView) a.findViewById(R.id.vp_home).findViewById(R.id.img_gift_1);
		// the stand-in's picture (96 px), in place of the placeholder (48 px)
		TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);
		clickGift(a, "香茗");
		confirm("香茗");
		TestSupport.waitFor(() -> ShadowToast.showedToast("赠送成功"));
		// friend is new, so the first gift on page 1 of friend's gifts can only be the one just
		// given.
		ModelGift got = (ModelGift) new Api.Users().getUserGift(friend.getUid(), 1).get(0);
		assertEquals("香茗", got.getName());

		// The accounts created here share the password "123456", so friend can log in and view the
		// gifts received.
		TestSupport.loginAs(friend.getUserName(), "123456");
		final ActivityGift mine = open(friend.getUid());
		mine.findViewById(R.id.rl_my_gift).performClick();
		final ViewPager pager = (ViewPager) mine.findViewById(R.id.vp_home);
		// Tapping "my gifts" moves the pager to item 1 and checks its radio button.
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
		assertTrue(((android.widget.RadioButton) mine.findViewById(R.id.rb_my_gift)).isChecked());
		TestSupport.waitFor(() -> {
			TestSupport.layout(mine);
			// The received gifts are looked for in the pager's second child, the page that goes
			// with item 1.
			return TestSupport.texts(pager.getChildAt(1)).contains("香茗");
		});
	}

	/** A gift to oneself is refused with the stand-in's message. */
	@Test
	public void noGiftToOneself() throws Exception {
		ModelUser me = TestSupport.newUser();
		ActivityGift a = open(me.getUid());
		clickGift(a, "鲜花");
		confirm("鲜花");
		TestSupport.waitFor(() -> ShadowToast.showedToast("不能给自己送礼物"));
	}
}
