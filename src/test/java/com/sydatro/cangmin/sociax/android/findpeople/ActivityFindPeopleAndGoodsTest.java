/*
 * Robolectric test of the nearby-people screen. One user saves a location through the API, and the
 * next user's "location" preferences are set to the same point. The screen must then list the
 * first user on its opening page with the recommended tab checked. The test then signs in as the
 * neighbour and polls the nearby-user API until the nearest user is the second user. Finally, it
 * checks that the all-entry row moves the pager to page 1.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindPeopleAndGoodsTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Returns the uid of the first nearby user for the point. It returns 0 when the call throws or
	 * the list is empty, because get(0) throws in that case. This keeps waitFor polling instead of
	 * failing the test.
	 */
	private static int nearest(double lat, double lng) {
		try {
			return ((ModelSearchUser) new Api.Users().getNearbyUser(lat, lng, 1).get(0)).getUid();
		} catch (Exception e) {
			return 0;
		}
	}

	/** People near the place the location setting holds; one's own place goes to the stand-in, where they see us. */
	@Test
	public void peopleNearBy() throws Exception {
		float lat = 31.2401f, lng = 121.4901f;
		ModelUser neighbour = TestSupport.newUser();
		new Api.WeiboApi().saveLocation(lat, lng);
		ModelUser me = TestSupport.newUser();
		// commit writes synchronously, unlike apply, so the screen opened next already reads the
		// stored point.
		RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit()
				.putFloat("Lat", lat).putFloat("Lng", lng).commit();

		final ActivityFindPeopleAndGoods a = TestSupport.open(ActivityFindPeopleAndGoods.class);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_home);
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return pager.getChildCount() > 0 && TestSupport.texts(pager.getChildAt(0)).contains(neighbour.getUserName());
		});
		assertTrue(((RadioButton) a.findViewById(R.id.rb_tuijian)).isChecked());

		TestSupport.loginAs(neighbour.getUserName(), "123456");
		TestSupport.waitFor(() -> nearest(lat, lng) == me.getUid());

		a.findViewById(R.id.rl_all).performClick();
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_all)).isChecked());
	}
}
