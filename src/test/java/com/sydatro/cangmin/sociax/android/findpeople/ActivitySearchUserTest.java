/*
 * Robolectric test of search by interest. It opens the interest screen with type "finduser" and
 * reads the first tag in its grid. A new user then saves that tag in their info. The test taps the
 * tag and builds the search screen from the recorded intent. Finally, it checks the title and that
 * the user is listed. The tag is taken from the live grid, so the test works with whatever tags
 * the API returns.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchUserTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Find people by interest: a tag in the interest grid lists the users who chose that tag. */
	@Test
	public void usersOfATag() throws Exception {
		TestSupport.newUser();
		final ActivityEditInterest tags = TestSupport.open(ActivityEditInterest.class,
				bundle("type", "finduser"));
		final GridView grid = (GridView) tags.findViewById(R.id.gv_list);
		TestSupport.waitFor(() -> {
			TestSupport.layout(tags);
			return grid.getChildCount() > 0;
		});
		View first = grid.getChildAt(0);
		String tag = ((TextView) first.findViewById(R.id.tv_tag_name)).getText().toString();

		ModelUser fan = TestSupport.newUser();
		// The tag is saved after it is read from the grid but before the tap, so the search made
		// by the next screen can see it.
		new Api.Users().saveUserInfo(170, tag, "");
		TestSupport.newUser();

		grid.performItemClick(first, 0, 0);
		Intent next = shadowOf(tags).getNextStartedActivity();
		assertEquals(ActivitySearchUser.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the search screen is built here from
		// that same intent to receive its extras.
		final ActivitySearchUser a = Robolectric.buildActivity(ActivitySearchUser.class, next).setup().get();
		assertEquals(tag, a.getTitleCenter());
		final ListView list = (ListView) a.findViewById(R.id.listView);
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return TestSupport.texts(list).contains(fan.getUserName());
		});
	}

	/**
	 * Builds a one-entry Bundle holding a single string extra.
	 */
	private static android.os.Bundle bundle(String key, String value) {
		android.os.Bundle b = new android.os.Bundle();
		b.putString(key, value);
		return b;
	}
}
