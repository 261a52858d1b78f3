/*
 * Tests the owner screen opened with a good as the "mdlweibo" extra. The screen loads the owner's
 * profile and the owner's other goods, can follow the owner, and opens the owner's page from the
 * avatar. On finish it returns "canGoOtherGoodFeed" as false.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityOtherGoodFeedTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The owner of a good with the owner's other goods; follow, and the avatar opens the owner. */
	@Test
	public void ownerAndOtherGoodsAndFollow() throws Exception {
		ModelUser owner = TestSupport.newUser();
		int good = Goods.post(owner, TestSupport.name("o") + " 其一", 2);
		Goods.post(owner, TestSupport.name("o") + " 其二", 1);
		TestSupport.newUser();
		Bundle extras = new Bundle();
		extras.putSerializable("mdlweibo", new Api.WeiboApi().show(good));
		ActivityOtherGoodFeed screen = TestSupport.open(ActivityOtherGoodFeed.class, extras);
		View image_add = screen.findViewById(R.id.image_add);
		// The follow button turns visible once the owner has loaded, and its visibility marks the
		// end of loading.
		TestSupport.waitFor(() -> image_add.getVisibility() == View.VISIBLE);
		String shown = TestSupport.texts(screen.getWindow().getDecorView());
		assertTrue(shown.contains("其它宝贝"));
		assertTrue(shown.contains(owner.getUserName()));
		assertTrue(shown.contains("暂无简介"));
		ListView others = (ListView) screen.findViewById(R.id.listView);
		// The adapter holds two rows more than the goods, so this waits for both of the owner's
		// goods. For example, 4 rows minus 2 gives the 2 posts.
		TestSupport.waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() - 2 == 2);

		image_add.performClick();
		TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ActivityLoveTest.follows(owner));
		// After a successful follow the button is hidden.
		assertFalse(image_add.isShown());

		screen.findViewById(R.id.image_photo).performClick();
		Intent user = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityUserInfo_2.class.getName(), user.getComponent().getClassName());
		assertEquals(owner.getUid(), user.getIntExtra("uid", 0));
		screen.finish();
		// The extra defaults to true here, so the check passes only if finish set it to false.
		assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("canGoOtherGoodFeed", true));
	}
}
