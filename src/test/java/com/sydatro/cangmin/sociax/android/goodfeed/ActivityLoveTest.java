/*
 * Tests the liked-owners screen and holds helpers that the other goods-feed tests share.
 * likedOwners creates two owners with one good each, logs in a third user and puts both goods in
 * the static CardModel.likeWeibolist, which the screens read. row finds an owner's list row by
 * text, and follows asks the server about the follow state. The test checks the refusal with no
 * ticks, the tick pictures, and that following clears the like list.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoveTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Two owners whose goods the new user (logged in) liked on the cards. */
	static ModelUser[] likedOwners() throws Exception {
		ModelUser a = TestSupport.newUser();
		int ga = Goods.post(a, TestSupport.name("a") + " 宝贝", 1);
		ModelUser b = TestSupport.newUser();
		int gb = Goods.post(b, TestSupport.name("b") + " 宝贝", 1);
		// The third user becomes the logged-in user who liked the two goods.
		TestSupport.newUser();
		// The like list is static and can keep entries from an earlier test, so it is emptied
		// first.
		CardModel.likeWeibolist.clear();
		CardModel.likeWeibolist.add(new Api.WeiboApi().show(ga));
		CardModel.likeWeibolist.add(new Api.WeiboApi().show(gb));
		return new ModelUser[] { a, b };
	}

	/** The row of the liked owners' list that shows text. */
	static View row(Activity screen, String text) {
		// Layout runs first so the list has created its rows. Only the rows on screen are
		// searched.
		TestSupport.layout(screen);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Whether the logged-in user follows user, as the server says. */
	static boolean follows(ModelUser user) throws Exception {
		ModelUser other = new ModelUser();
		other.setUid(user.getUid());
		// The lookup needs only the uid. isFollowed is read as the logged-in user's follow state
		// toward that user.
		return new Api.Users().show(other).isFollowed();
	}

	/** The liked owners are listed; with none ticked it only asks, the ticked ones are followed in one go (一键关注; a row's tick shows 未选 or 已选). */
	@Test
	public void followsTheTickedOwnersInOneGo() throws Exception {
		ModelUser[] owners = likedOwners();
		ActivityLove love = TestSupport.open(ActivityLove.class);
		String shown = TestSupport.texts(love.getWindow().getDecorView());
		assertTrue(shown.contains("有缘"));
		assertTrue(shown.contains(owners[0].getUserName()));
		assertTrue(shown.contains(owners[1].getUserName()));

		love.findViewById(R.id.ib_follow).performClick();
		// With no row ticked, the follow button only shows this toast and the screen stays open.
		assertEquals("选择有缘的人才可以关注哦", ShadowToast.getTextOfLatestToast());
		assertFalse(love.isFinishing());

		assertEquals(R.drawable.ib_follow, TestSupport.picture(love.findViewById(R.id.ib_follow)));
		View tick = row(love, owners[0].getUserName()).findViewById(R.id.image_add);
		// An unticked row shows s4_off, and a tick switches it to s4_on.
		assertEquals(R.drawable.s4_off, TestSupport.picture(tick));
		tick.performClick();
		// The row is found again after the click, in case the list has rebuilt its row views.
		assertEquals(R.drawable.s4_on, TestSupport.picture(row(love, owners[0].getUserName()).findViewById(R.id.image_add)));
		love.findViewById(R.id.ib_follow).performClick();
		TestSupport.waitFor(love::isFinishing);
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(follows(owners[0]));
		assertFalse(follows(owners[1]));
		// A successful follow empties the static like list.
		assertTrue(CardModel.likeWeibolist.isEmpty());
	}
}
