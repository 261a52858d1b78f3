/*
 * Robolectric tests of the find-people hub: its ranking page, its phone-book pages and the entry
 * rows that launch other screens. PhoneBook is a content provider that serves the rows of the
 * static PHONE_BOOK list. phoneBook fills that list and registers the provider before opening the
 * screen. member registers an account with a phone number through the app's own API. page lays the
 * screen out and returns the text of one pager child.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindPeopleTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The phone book the contacts provider hands out: {name, number} rows. */
	private static final List<String[]> PHONE_BOOK = new ArrayList<String[]>();

	/**
	 * Answers every query with the same four-column cursor, whatever the uri, projection or
	 * selection. photo_id is always 0 and contact_id is the 1-based row index, so two entries get
	 * ids 1 and 2. Every write method is a no-op.
	 */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "display_name", "data1", "photo_id", "contact_id" });
			for (int i = 0; i < PHONE_BOOK.size(); i++) {
				cursor.addRow(new Object[] { PHONE_BOOK.get(i)[0], PHONE_BOOK.get(i)[1], 0, i + 1 });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String phone() {
		// Builds an 11-digit number: 139 followed by the microsecond clock modulo 100000000,
		// zero-padded to 8 digits. For example, 1234567 µs gives "01234567", so the number is
		// 13901234567.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** An account with a phone number, made through the app's registration call. */
	private static ModelUser member(String phone) throws Exception {
		String name = TestSupport.name("m");
		// register takes a positional array whose seventh element is the phone number. The call
		// must return status 1, and the whole response is shown as the message if it does not.
		JSONObject result = new JSONObject(new Api.Oauth().register(new String[] { name, "123456", "1", "", "0", "0",
				phone, "", "", "", "", "" }).toString());
		assertEquals(result.toString(), 1, result.getInt("status"));
		return TestSupport.loginAs(name, "123456");
	}

	private static String page(ActivityFindPeople a, int index) {
		TestSupport.layout(a);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_home);
		// Pages are addressed by child order in vp_home. The caller waits until the page holds the
		// expected text before relying on it.
		return TestSupport.texts(pager.getChildAt(index));
	}

	/** The top list: the most followed users, and one's own rank above them. */
	@Test
	public void topList() throws Exception {
		ModelUser star = TestSupport.newUser();
		// Each pass creates a new user and then calls create(star), so star collects six follow
		// calls.
		for (int i = 0; i < 6; i++) {
			TestSupport.newUser();
			new Api.Friendships().create(star);
		}
		ModelUser me = TestSupport.newUser();
		final ActivityFindPeople a = TestSupport.open(ActivityFindPeople.class);
		TestSupport.waitFor(() -> page(a, 0).contains(star.getUserName()));
		String shown = page(a, 0);
		// The first row shows the viewer: either the unranked label or a rank number, then the
		// name and the rank label. (?s) lets .* run across the remaining lines of the page.
		assertTrue(shown, shown.startsWith("未上榜\n" + me.getUserName() + "\n我的排名")
				|| shown.matches("(?s)\\d+\n" + me.getUserName() + "\n我的排名.*"));
	}

	/** The phone book against the stand-in: a member to follow (关注), a stranger to invite by SMS (邀请). */
	@Test
	public void phoneBook() throws Exception {
		String memberPhone = phone();
		ModelUser friend = member(memberPhone);
		String strangerPhone = phone();
		PHONE_BOOK.clear();
		// The member's number is stored with a space after the third digit, so the screen has to
		// match it despite the formatting.
		PHONE_BOOK.add(new String[] { "老王", memberPhone.substring(0, 3) + " " + memberPhone.substring(3) });
		PHONE_BOOK.add(new String[] { "小李", strangerPhone });
		// The provider is registered under the contacts authority so the screen's contact queries
		// reach PhoneBook. This must happen after PHONE_BOOK is filled and before the screen
		// opens.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		ModelUser me = TestSupport.newUser();

		final ActivityFindPeople a = TestSupport.open(ActivityFindPeople.class);
		a.findViewById(R.id.rb_contacts).performClick();
		TestSupport.waitFor(() -> page(a, 1).contains(friend.getUserName()));
		assertTrue(page(a, 1).contains("手机联系人：老王"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_home);
		// A member's row on page 1 carries the follow icon, while a non-member's row on page 2
		// carries the invite icon.
		assertEquals(R.drawable.recommend_follow, TestSupport.picture(pager.getChildAt(1).findViewById(R.id.image_add)));
		pager.getChildAt(1).findViewById(R.id.image_add).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast("关注成功"));
		// The viewer's follow list is read back from the API, so the follow is proven beyond the
		// toast.
		ModelSearchUser followed = (ModelSearchUser) new Api.Users().getUserFollowList(me.getUid(), 0).get(0);
		assertEquals(friend.getUid(), followed.getUid());

		a.findViewById(R.id.rb_invite).performClick();
		TestSupport.waitFor(() -> page(a, 2).contains("小李"));
		// The member is listed on the follow page only and is not offered an invitation.
		assertTrue(!page(a, 2).contains("老王"));
		assertEquals(R.drawable.img_invite, TestSupport.picture(pager.getChildAt(2).findViewById(R.id.image_add)));
		pager.getChildAt(2).findViewById(R.id.image_add).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS is addressed to the stranger's number exactly as it was stored, with no spaces.
		assertEquals("smsto:" + strangerPhone, sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);
	}

	/** Each way of finding people opens its screen. */
	@Test
	public void entries() throws Exception {
		TestSupport.newUser();
		ActivityFindPeople a = TestSupport.open(ActivityFindPeople.class);
		// ids and screens are parallel arrays: the entry row at index i must launch screens[i].
		int[] ids = { R.id.rl_search_user, R.id.rl_nearby, R.id.rl_findperson_auther, R.id.rl_findperson_tag, R.id.rl_shop };
		Class<?>[] screens = { ActivityFindUser.class, ActivityFindPeopleAndGoods.class, ActivityFindVerify.class,
				ActivityEditInterest.class, ActivityFindShop.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}
}
