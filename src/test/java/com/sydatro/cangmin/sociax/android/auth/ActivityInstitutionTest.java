/*
 * Robolectric test of the institution screen. One user files an institution application and the
 * store grants that user verification. The screen is then opened after a further user is created,
 * and the test checks the category tabs, the listing on the third tab and the tap through to the
 * user page. The @After hook calls TestSupport.settle after each test. withText finds rows by
 * their visible text rather than by id.
 */
package com.sydatro.cangmin.sociax.android.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityInstitutionTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Depth-first walk of the view tree that collects every TextView, at any depth, whose text
	 * equals the string exactly, in tree order. It returns an empty list when nothing matches, so
	 * callers check isEmpty before calling get(0).
	 */
	private static List<TextView> withText(View root, String text) {
		List<TextView> out = new ArrayList<TextView>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			out.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return out;
	}

	/** A tab per institution category; a category's page lists its verified institutions, and a name opens its page. */
	@Test
	public void categoryPageListsItsInstitutions() throws Exception {
		ModelUser museum = TestSupport.newUser();
		new Api.Oauth().applyInstitutionAuth("6", "3", "某古玩店", "张三", "某地", "李四", "13900003333", "123", "理由",
				new WeiboUploadImage[0]);
		// The grant is applied straight in the store after the application, and both steps come
		// before the screen is opened, so its first load can already include the user.
		Store.get().grantVerification(museum.getUid());

		TestSupport.newUser();
		final ActivityInstitution screen = TestSupport.open(ActivityInstitution.class);
		final ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
		// The tabs fill asynchronously, so the test waits for exactly three before reading the
		// label at index 2.
		TestSupport.waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("古玩店", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		TestSupport.layout(screen);
		final View root = screen.getWindow().getDecorView();
		// Layout is redone on every poll so the page attached after the tab click is measured and
		// its rows exist to be searched.
		TestSupport.waitFor(() -> {
			TestSupport.layout(screen);
			return !withText(root, museum.getUserName()).isEmpty();
		});
		assertEquals(2, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());
		withText(root, museum.getUserName()).get(0).performClick();
		// getNextStartedActivity consumes the recorded intent, so it is read once per click.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityUserInfo_2.class.getName(), next.getComponent().getClassName());
		assertEquals(museum.getUid(), next.getIntExtra("uid", 0));
	}
}
