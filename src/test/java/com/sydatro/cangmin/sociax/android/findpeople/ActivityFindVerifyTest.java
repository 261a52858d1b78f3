/*
 * Robolectric test of the find-by-verification screen. It sets up an institution whose
 * verification the test server's store grants, plus one more user, then opens ActivityFindVerify
 * and waits for its pager to hold three pages. It then recreates the activity as a rotation would,
 * clicks the institution tab, and checks that the institution shows on the second page and not on
 * the first.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindVerifyTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Find people by verification: a verified institution is listed on the institution tab, not on the seller tab. */
	@Test
	public void verifiedInstitution() throws Exception {
		ModelUser museum = TestSupport.newUser();
		new Api.Oauth().applyInstitutionAuth("6", "2", "城南博物馆", "张馆长", "110101199001011234", "张馆长",
				"13900000000", "", "博物馆", null);
		// grantVerification on the test server's store marks the new user verified directly, so
		// the list can show it.
		Store.get().grantVerification(museum.getUid());
		TestSupport.newUser();

		ActivityController<ActivityFindVerify> screen = Robolectric.buildActivity(ActivityFindVerify.class).setup();
		final ViewPager first = (ViewPager) screen.get().findViewById(R.id.vp_home);
		// Each poll lays the activity out first, since the pager adds its page views during
		// layout.
		TestSupport.waitFor(() -> {
			TestSupport.layout(screen.get());
			return first.getAdapter() != null && first.getChildCount() == 3;
		});
		// Turned, as a rotation recreates it: the pages come back with their own verification.
		final ActivityFindVerify a = screen.recreate().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_home);
		// The recreated pager is a new view, so the wait for three pages is repeated on it.
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return pager.getAdapter() != null && pager.getChildCount() == 3;
		});
		// Tapping the institution tab must move the pager to index 1, and that page must then load
		// the granted user.
		a.findViewById(R.id.rl_institution).performClick();
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return pager.getCurrentItem() == 1 && TestSupport.texts(pager.getChildAt(1)).contains(museum.getUserName());
		});
		assertTrue(((RadioButton) a.findViewById(R.id.rb_institution)).isChecked());
		assertTrue(!TestSupport.texts(pager.getChildAt(0)).contains(museum.getUserName()));
	}
}
