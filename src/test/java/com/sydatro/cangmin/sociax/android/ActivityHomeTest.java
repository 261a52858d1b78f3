/*
 * Exercises ActivityHome against the in-process server. It covers the friends' feed (first page,
 * pull to refresh, paging, cache), the actions on a feed row, the find, message and me tabs,
 * pushes, the chat badge, the double back press and the update dialog. Test data is made through
 * the Api classes as whichever user Thinksns holds; each TestSupport.newUser becomes that user, so
 * the order of newUser and API calls decides who posts and who follows. Screens are then checked
 * by polling the decor view's text with waitShown.
 */
package com.sydatro.cangmin.sociax.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.search.ActivitySearch;
import com.sydatro.cangmin.sociax.android.setting.ActivitySetting;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityContactsList;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.component.glide.CircleDrawable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Posts as the current user and returns the model it sent, not one read back from the server.
	 */
	public static ModelWeibo post(String text) throws Exception {
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		new Api.StatusesApi().createNewTextWeibo(weibo);
		return weibo;
	}

	/**
	 * Layout runs before the text is read, so rows bound since the last pass are counted.
	 */
	static String shown(ActivityHome home) {
		TestSupport.layout(home);
		return TestSupport.texts(home.getWindow().getDecorView());
	}

	static void waitShown(final ActivityHome home, final String text) {
		TestSupport.waitFor(() -> shown(home).contains(text));
	}

	/** The feed's row that shows text. */
	static View row(ActivityHome home, String text) {
		ListView list = (ListView) home.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// Throws instead of returning null, unlike WalkThroughTest.row, so callers wait for the
		// text first and then look the row up.
		throw new AssertionError("no row " + text);
	}

	/** A finger put down on the list at ys[0], moved through the other ys and lifted. */
	static void drag(ListView list, float... ys) {
		long t = SystemClock.uptimeMillis();
		// Runs ys.length + 1 steps, 10 ms apart: DOWN at ys[0], MOVE through the rest, and UP at
		// the last y again; drag(list, 100, 200, 400, 150) gives DOWN 100, MOVE 200, 400, 150, UP
		// 150.
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, ys[Math.min(i, ys.length - 1)], 0));
		}
	}

	/** Scrolls to the end of the list and taps its "more" footer. */
	static void clickFooter(ActivityHome home, ListView list) {
		// The footer is the adapter's last entry; setSelection brings it on screen, and the layout
		// is needed before getChildAt, whose index counts from the first visible position.
		int last = list.getAdapter().getCount() - 1;
		list.setSelection(last);
		TestSupport.layout(home);
		View footer = list.getChildAt(last - list.getFirstVisiblePosition());
		assertEquals(R.id.footer_content, footer.getId());
		list.performItemClick(footer, last, 0);
	}

	static int isDigg(ModelWeibo weibo) {
		try {
			// Reads the digg flag from the server, not the row, so it shows what actually arrived;
			// checked exceptions become AssertionError so it can be called from a waitFor lambda.
			return new Api.WeiboApi().show(weibo.getWeiboId()).getIsDigg();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A user who follows a new author with one post, and the author. */
	static ModelUser[] readerOfAuthorWith(String text) throws Exception {
		ModelUser author = TestSupport.newUser();
		post(text);
		ModelUser reader = TestSupport.newUser();
		// The follow is made as the reader, who became the current user with the second newUser.
		new Api.Friendships().create(author);
		return new ModelUser[] { reader, author };
	}

	/** The friends' feed: a followed user's posts load, a pull down brings the newest (one that goes back up doesn't), the footer loads the next page. */
	@Test
	public void feedLoadsPullsAndLoadsMore() throws Exception {
		String tag = TestSupport.name("f");
		ModelUser author = TestSupport.newUser();
		// Twenty-two posts is two more than the first page of 20, so the footer has more to load.
		for (int i = 1; i <= 22; i++) {
			post(tag + " 第" + i + "条");
		}
		ModelUser reader = TestSupport.newUser();
		new Api.Friendships().create(author);

		ActivityHome home = TestSupport.open(ActivityHome.class);
		waitShown(home, tag + " 第22条");
		ListSociax list = (ListSociax) home.findViewById(R.id.listView);
		// The adapter holds two entries that are not posts, the footer being one; subtracting them
		// leaves the 20 posts of the first page.
		assertEquals(20, list.getAdapter().getCount() - 2);

		// The newest post is written as the author, then the reader is restored so the pull loads
		// the reader's feed.
		Thinksns.setMy(author);
		post(tag + " 最新");
		Thinksns.setMy(reader);
		// This drag reaches 400 but is released at 150, only 50 below where it started, and must
		// not refresh; the next one is released at 460, 360 below, and must.
		drag(list, 100, 200, 400, 150);
		// settle runs before the absence check so the check doesn't pass merely because a refresh
		// is still in flight.
		TestSupport.settle();
		assertFalse(shown(home).contains(tag + " 最新"));
		drag(list, 100, 200, 300, 460);
		waitShown(home, tag + " 最新");
		// The refresh replaces the page instead of adding to it: still 20 posts shown, although 23
		// exist.
		assertEquals(20, list.getAdapter().getCount() - 2);

		clickFooter(home, list);
		// 23 is the 20 already shown plus the 3 left on the next page (22 numbered posts and the
		// newest one).
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 23);
		// Position 22 is the last of the 23 posts; selecting it binds that row so the oldest post,
		// "第1条", can appear in the text.
		list.setSelection(22);
		waitShown(home, tag + " 第1条");
	}

	/** The feed first shows the cached page, then the fresh one in its place. */
	@Test
	public void feedShowsTheCacheFirst() throws Exception {
		String tag = TestSupport.name("c");
		readerOfAuthorWith(tag + " 新的");
		// A feed item that exists only in this JSON, never on the server, stored as the friends'
		// cache in both string and list form so the text can only come from the cache.
		ModelWeibo cached = new ModelWeibo(new JSONObject().put("feed_id", 1).put("type", "post")
				.put("content", tag + " 缓存的").put("from", "android").put("ctime", 1)
				.put("userinfo", new JSONObject().put("uid", 1).put("uname", "old")));
		ListData<SociaxItem> cache = new ListData<SociaxItem>();
		cache.add(cached);
		GloableParams.setCacheFriendsWeiboList("[" + cached.toJSON() + "]", cache);

		ActivityHome home;
		// The cached text is checked while this thread holds the Store's monitor; the fresh page
		// is awaited only after the monitor is released.
		synchronized (Store.get()) {
			home = TestSupport.open(ActivityHome.class);
			assertTrue(shown(home).contains(tag + " 缓存的"));
		}
		waitShown(home, tag + " 新的");
		assertFalse(shown(home).contains(tag + " 缓存的"));
	}

	/** A row's digg reaches the server and shows after a pull, a second tap takes it back; comment, repost, share and the avatar open what they should. */
	@Test
	public void rowActions() throws Exception {
		String text = TestSupport.name("r") + " 一条";
		ModelUser[] users = readerOfAuthorWith(text);
		ActivityHome home = TestSupport.open(ActivityHome.class);
		waitShown(home, text);
		// The row's tag holds its ModelWeibo; isDigg uses its id to ask the server.
		ModelWeibo weibo = (ModelWeibo) row(home, text).getTag(R.id.tag_weibo);

		// The first tap must reach the server; headerRefresh then reloads the row, so the count of
		// 1 that is checked comes from the server.
		row(home, text).findViewById(R.id.ll_manage_read).performClick();
		TestSupport.waitFor(() -> isDigg(weibo) == 1);
		((ListSociax) home.findViewById(R.id.listView)).headerRefresh();
		TestSupport.waitFor(() -> {
			TestSupport.layout(home);
			return "1".equals(((TextView) row(home, text).findViewById(R.id.tv_post_read)).getText().toString());
		});
		row(home, text).findViewById(R.id.ll_manage_read).performClick();
		// The second tap's count of 0 is checked with no wait, so the row updates at once, before
		// the server is polled.
		assertEquals("0", ((TextView) row(home, text).findViewById(R.id.tv_post_read)).getText().toString());
		TestSupport.waitFor(() -> isDigg(weibo) == 0);

		row(home, text).findViewById(R.id.ll_manage_comment).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityWeiboDetail.class.getName(), detail.getComponent().getClassName());
		// Comment opens the detail screen with isComment set; repost opens the editor with type
		// 200, and the new-post button below uses 206.
		assertTrue(detail.getBooleanExtra("isComment", false));

		row(home, text).findViewById(R.id.ll_manage_transpond).performClick();
		Intent repost = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityCreateWeibo.class.getName(), repost.getComponent().getClassName());
		assertEquals(200, repost.getIntExtra("type", 0));

		row(home, text).findViewById(R.id.ll_manage_share).performClick();
		TestSupport.idle();
		boolean popup = false;
		// The share menu is a popup in a window of its own, so every window root is searched for a
		// shown share row.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			popup |= root.findViewById(R.id.tv_share_to_sinaweibo) != null && root.isShown();
		}
		assertTrue(popup);

		row(home, text).findViewById(R.id.img_post_user_header).performClick();
		Intent user = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityUserInfo_2.class.getName(), user.getComponent().getClassName());
		// The avatar opens the profile of the author (users[1]), not of the reader.
		assertEquals(users[1].getUid(), user.getIntExtra("uid", 0));
	}

	/** Find tab: the four "相关" choices open the search, an empty key only warns; the post buttons open the editor. */
	@Test
	public void findTabSearchesAndPostButtonsOpenTheEditor() throws Exception {
		TestSupport.newUser();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		home.findViewById(R.id.img_find).performClick();
		// The find fragment exists only after its tab is first chosen, so the test waits until it
		// is both created and added.
		TestSupport.waitFor(() -> home.fg_new_recommend != null && home.fg_new_recommend.isAdded());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_content).getVisibility());

		EditText key = (EditText) home.findViewById(R.id.et_search_key);
		key.performClick();
		key.setText("k");
		// Typing builds the choice labels from the key, e.g. "k" gives "k 相关用户".
		assertTrue(shown(home).contains("k 相关用户"));
		home.findViewById(R.id.rl_search_user).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
		assertEquals("k", search.getStringExtra("key"));
		// The user search passes type 3 and the tag search type 2.
		assertEquals(3, search.getIntExtra("type", -1));
		home.findViewById(R.id.rl_search_tag).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", -1));

		// A key of one space counts as empty: no screen starts and the toast warns.
		key.setText(" ");
		home.findViewById(R.id.rl_search_weibo).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("关键字为空", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.img_new).performClick();
		Intent create = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityCreateWeibo.class.getName(), create.getComponent().getClassName());
		assertEquals(206, create.getIntExtra("type", 0));
		home.findViewById(R.id.img_home).performClick();
		// Selected tab 1 is home; the "new_message" push test below expects 4 for the message tab.
		TestSupport.waitFor(() -> home.getSelected() == 1 && home.findViewById(R.id.vp_home).isShown());
		home.findViewById(R.id.tv_title_right).performClick();
		assertEquals(ActivityCreateWeibo.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The bottom bar shows which tab is open: home at first, find after tapping it. */
	@Test
	public void bottomBarShowsTheOpenTab() throws Exception {
		TestSupport.newUser();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		// TestSupport.picture yields the drawable resource each tab icon shows, so on and off can
		// be compared.
		assertEquals(R.drawable.tv_home_on, TestSupport.picture(home.findViewById(R.id.img_home)));
		assertEquals(R.drawable.tv_find_off, TestSupport.picture(home.findViewById(R.id.img_find)));
		home.findViewById(R.id.img_find).performClick();
		TestSupport.idle();
		assertEquals(R.drawable.tv_home_off, TestSupport.picture(home.findViewById(R.id.img_home)));
		assertEquals(R.drawable.tv_find_on, TestSupport.picture(home.findViewById(R.id.img_find)));
		assertEquals(R.drawable.tv_message_off, TestSupport.picture(home.findViewById(R.id.img_message)));
		assertEquals(R.drawable.tv_my_off, TestSupport.picture(home.findViewById(R.id.img_my)));
	}

	/** Find tab: the banners and the posts of my interest tags. */
	@Test
	public void findTabShowsPostsOfMyInterests() throws Exception {
		String text = TestSupport.name("t") + " 一把紫砂壶";
		TestSupport.newUser();
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		// The post carries the id of the "茶具" category, the same tag set below as the current
		// user's interest.
		weibo.setSystemTags(String.valueOf(Store.get().categoryByTitle("茶具").id));
		new Api.StatusesApi().createNewTextWeibo(weibo);
		ModelUser me = TestSupport.newUser();
		new Api.Users().saveUserInfo(170, "茶具", "");
		// The user is read back with Users.show, so the current user carries what saveUserInfo
		// stored.
		Thinksns.setMy(new Api.Users().show(me));

		ActivityHome home = TestSupport.open(ActivityHome.class);
		home.findViewById(R.id.img_find).performClick();
		waitShown(home, text);
		assertTrue(shown(home).contains("兴趣广场"));
		assertTrue(home.findViewById(R.id.gl_find_ads).isShown());
	}

	/** Message tab shows the chat list (right button: contacts); me tab shows me with the default avatar (right button: settings). */
	@Test
	public void messageAndMeTabs() throws Exception {
		ModelUser me = TestSupport.newUser();
		ActivityHome home = TestSupport.open(ActivityHome.class);

		home.findViewById(R.id.img_message).performClick();
		// The message fragment is added on demand, so its view is checked only once it is added.
		TestSupport.waitFor(() -> home.fg_message != null && home.fg_message.isAdded());
		assertTrue(home.fg_message.getView().isShown());
		assertTrue(shown(home).contains("消息"));
		home.findViewById(R.id.tv_title_right).performClick();
		assertEquals(ActivityContactsList.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.img_my).performClick();
		TestSupport.waitFor(() -> home.fg_my != null && home.fg_my.isAdded());
		waitShown(home, me.getUserName());
		assertTrue(shown(home).contains("暂无简介"));
		ImageView avatar = (ImageView) home.findViewById(R.id.img_my_header);
		// The avatar image is loaded asynchronously; the wait ends when a CircleDrawable is set,
		// here with no avatar ever uploaded.
		TestSupport.waitFor(() -> avatar.getDrawable() instanceof CircleDrawable);
		home.findViewById(R.id.tv_title_right).performClick();
		assertEquals(ActivitySetting.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** A "new_message" push opens home on the message tab. */
	@Test
	public void newMessagePushOpensTheMessageTab() throws Exception {
		TestSupport.newUser();
		android.app.Activity screen = com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboListTest
				.openFromPush("new_message");
		ActivityHome home = (ActivityHome) screen;
		TestSupport.waitFor(() -> home.fg_message != null && home.fg_message.isAdded());
		assertEquals(4, home.getSelected());
		assertTrue(shown(home).contains("消息"));
	}

	/** A chat message arriving while another tab shows puts the red dot on the message tab. */
	@Test
	public void newChatMessageShowsTheRedDot() throws Exception {
		TestSupport.newUser();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		assertEquals(View.GONE, home.findViewById(R.id.tv_remind_message).getVisibility());
		// An ordered broadcast with the chat library's new-message action, carrying the "from" and
		// "msgid" extras.
		home.sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction())
				.putExtra("from", "1").putExtra("msgid", "1"), null);
		TestSupport.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_remind_message).getVisibility());
	}

	/** Back once warns, back again within two seconds leaves the app. */
	@Test
	public void doubleBackExits() throws Exception {
		TestSupport.newUser();
		ActivityHome home = TestSupport.open(ActivityHome.class);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second press must find duringSecond under 2; the wait makes that hold however the
		// first press was timed.
		TestSupport.waitFor(() -> home.duringSecond < 2);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	/** A newer version on the server asks to update and opens its download; the same version asks nothing. */
	@Test
	public void updateCheck() throws Exception {
		TestSupport.newUser();
		ActivityHome same = TestSupport.open(ActivityHome.class);
		TestSupport.waitFor(() -> same.fg_home != null && same.fg_home.isAdded());
		// The sleep and idle give the asynchronous update check time to answer, so no dialog at
		// this point means the same version asked nothing.
		Thread.sleep(300);
		TestSupport.idle();
		assertNull(ShadowDialog.getLatestDialog());

		JSONObject version = Store.get().version;
		// Store.version is shared by every test, so its original is kept as a string and restored
		// field by field in finally, even when an assertion fails.
		String old = version.toString();
		synchronized (Store.get()) {
			version.put("version_code", 2).put("version", "2.0").put("download_url", "http://example.com/app.apk");
		}
		try {
			ActivityHome home = TestSupport.open(ActivityHome.class);
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("发现新版本 2.0"));
			dialog.findViewById(R.id.tv_ok).performClick();
			// The download is started from the application context, so the application's shadow,
			// not the activity's, holds the intent.
			Intent download = shadowOf(home.getApplication()).getNextStartedActivity();
			assertNotNull(download);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://example.com/app.apk", download.getDataString());
		} finally {
			synchronized (Store.get()) {
				JSONObject o = new JSONObject(old);
				version.put("version_code", o.get("version_code")).put("version", o.get("version"))
						.put("download_url", o.get("download_url"));
			}
		}
	}
}
