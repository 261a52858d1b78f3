/*
 * Exercises the profile page `ActivityUserInfo_2` for another user and for oneself. The page loads
 * its user asynchronously and sets `isButtonClickable` when it is done. `open` waits for that
 * flag, and `listShows` polls the list, because tabs fill their rows later. The covered flows are
 * follow and unfollow, tab switching, blacklisting through the "more" popup, and camera results
 * fed back with `receiveResult` for the avatar and the cover. Each flow is then checked against
 * the API or the server's `Store`, not only against what the screen shows.
 */
package com.sydatro.cangmin.sociax.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.gift.ActivityGift;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserInfo_2Test {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ActivityUserInfo_2 open(int uid) {
		Bundle extras = new Bundle();
		extras.putInt("uid", uid);
		final ActivityUserInfo_2 a = TestSupport.open(ActivityUserInfo_2.class, extras);
		// Until `isButtonClickable` is true, the page's buttons and tabs do nothing, so every test
		// starts only after it.
		TestSupport.waitFor(() -> a.isButtonClickable);
		return a;
	}

	private static void toast(String text) {
		TestSupport.waitFor(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Lays the page out again on every poll, so rows added by a tab after loading are measured and
	 * their text becomes readable.
	 */
	private static void listShows(final ActivityUserInfo_2 a, final String text) {
		TestSupport.waitFor(() -> {
			TestSupport.layout(a);
			return TestSupport.texts(a.listView).contains(text);
		});
	}

	private static void post(String text) throws Exception {
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(text);
		ModelBackMessage back = new Api.StatusesApi().createNewTextWeibo(weibo);
		// Any status of 1 or more counts as a successful post.
		assertTrue(back.getStatus() >= 1);
	}

	/** Another user's page: head, counts and tabs from the stand-in; follow and unfollow; the gift tab opens the gift screen; one's follows list. */
	@Test
	public void anotherUsersPageFollowAndTabs() throws Exception {
		// The other user is created first and posts a topic post as themselves. Then "me" is
		// created, logged in, and sends the other user a gift.
		ModelUser other = TestSupport.newUser();
		String topic = TestSupport.name("藏品");
		post("#" + topic + "# 我的第一件藏品");
		ModelUser me = TestSupport.newUser();
		new Api.Users().sendGift(other.getUid(), 1);

		ActivityUserInfo_2 a = open(other.getUid());
		String head = TestSupport.texts(a.listView);
		assertTrue(head, head.contains(other.getUserName()));
		// The share count sits in the list head and reads "1" for the single post.
		assertEquals("1", ((android.widget.TextView) a.listView.findViewById(R.id.user_share_num)).getText().toString());
		listShows(a, "我的第一件藏品");

		a.findViewById(R.id.iv_follow).performClick();
		toast("关注成功");
		// The first entry of the other user's follower list must be me, proving the follow reached
		// the server.
		ModelSearchUser fan = (ModelSearchUser) new Api.Users().getUserFollowerList(other.getUid(), 0).get(0);
		assertEquals(me.getUid(), fan.getUid());

		a.listView.findViewById(R.id.rl_weibo).performClick();
		listShows(a, me.getUserName());
		a.listView.findViewById(R.id.rl_topic).performClick();
		listShows(a, "#" + topic + "#");
		// The gift tab lists the received gift and also starts `ActivityGift` with the page
		// owner's uid.
		a.listView.findViewById(R.id.rl_gift).performClick();
		listShows(a, "鲜花");
		Intent gift = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityGift.class.getName(), gift.getComponent().getClassName());
		assertEquals(other.getUid(), gift.getIntExtra("uid", 0));

		ActivityUserInfo_2 mine = open(me.getUid());
		mine.listView.findViewById(R.id.rl_album).performClick();
		listShows(mine, other.getUserName());
		// The page head takes list position 0, so the first listed user is child 1 and is clicked
		// at position 1.
		View row = mine.listView.getChildAt(1);
		mine.listView.performItemClick(row, 1, 0);
		Intent page = shadowOf(mine).getNextStartedActivity();
		assertEquals(other.getUid(), page.getIntExtra("uid", 0));

		// The first page is still open, so tapping follow again there unfollows.
		a.findViewById(R.id.iv_follow).performClick();
		toast("取消关注成功");
		// An empty follower list is reported by `ListAreEmptyException`, so reaching the next line
		// means a fan remained.
		try {
			new Api.Users().getUserFollowerList(other.getUid(), 0);
			throw new AssertionError("still a fan");
		} catch (ListAreEmptyException e) {
			// no fans left
		}
	}

	/** The "more" popup puts the user on the blacklist and takes them off again; a blacklisted user gets no message. */
	@Test
	public void blacklistAndBack() throws Exception {
		ModelUser other = TestSupport.newUser();
		TestSupport.newUser();
		ActivityUserInfo_2 a = open(other.getUid());
		View follow = a.findViewById(R.id.iv_follow);

		a.findViewById(R.id.img_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// `tv_add_back` is visible while the user is not yet blacklisted. The same `rl_add_back`
		// row adds when that label shows and removes when `tv_cancle_back` shows.
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_add_back).getVisibility());
		popup.getContentView().findViewById(R.id.rl_add_back).performClick();
		toast("添加成功");
		// While blacklisted, the follow button is hidden.
		assertEquals(View.GONE, follow.getVisibility());
		assertFalse(new Api.Users().canSendMessage(other.getUid()));
		a.findViewById(R.id.iv_send_chat).performClick();
		// The refusal toast is checked at once, with no wait, so the private-message button must
		// decide without a server round trip.
		assertTrue(ShadowToast.showedToast("您不能给TA发私信"));

		a.findViewById(R.id.img_more).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_cancle_back).getVisibility());
		popup.getContentView().findViewById(R.id.rl_add_back).performClick();
		toast("解除成功");
		assertEquals(View.VISIBLE, follow.getVisibility());
		assertTrue(new Api.Users().canSendMessage(other.getUid()));
	}

	/** One's own page: "more" opens the info editor, the avatar goes camera → crop → upload, the cover camera → upload. */
	@Test
	public void ownPageAvatarCoverAndEdit() throws Exception {
		// The storage is reported mounted so the camera path is available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ModelUser me = TestSupport.newUser();
		ActivityUserInfo_2 a = open(me.getUid());
		// One's own page has no bottom bar.
		assertEquals(View.GONE, a.findViewById(R.id.bottom_view).getVisibility());

		a.findViewById(R.id.img_more).performClick();
		assertEquals(ActivityChangeUserInfo.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Remembers the current avatar, so a changed value afterwards proves the upload was
		// stored.
		String face = new Api.Users().show(me).getFace();
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		a.listView.findViewById(R.id.iv_user_header).performClick();
		// Item 0 of the avatar dialog is the camera choice, and the test checks that it starts
		// `ACTION_IMAGE_CAPTURE`.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		write(photo, camera);
		// The camera result has no data intent; the page reads the file at `EXTRA_OUTPUT` and then
		// starts a crop.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped bitmap comes back under the `data` extra, and that triggers the upload.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		toast("上传成功,稍后更新");
		assertFalse(face.equals(new Api.Users().show(me).getFace()));

		a.listView.findViewById(R.id.iv_usertheme).performClick();
		// The cover chooser is a plain `Dialog` with its own camera and album buttons. The camera
		// route uploads directly, without a crop.
		Dialog theme = ShadowDialog.getLatestDialog();
		theme.findViewById(R.id.tv_camera).performClick();
		camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		write(photo, camera);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		toast("更改成功！");
		// The cover is checked in the server's `Store` account record.
		assertTrue(Store.get().account(me.getUid()).cover.length() > 0);

		// with no photo in the album, picking one from it starts nothing
		a.listView.findViewById(R.id.iv_usertheme).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_image).performClick();
		// The album holds no photo in this environment, so choosing it starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void write(Bitmap photo, Intent camera) throws Exception {
		// Writes a JPEG to the path the camera intent named in `EXTRA_OUTPUT`, standing in for
		// what a camera would save there.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** A user the stand-in doesn't know: a failure is shown, and the follow button and tabs stay locked. */
	@Test
	public void unknownUserIsReported() throws Exception {
		TestSupport.newUser();
		ShadowToast.reset();
		Bundle extras = new Bundle();
		// No account was created for this uid, so loading the page fails.
		extras.putInt("uid", 987654);
		final ActivityUserInfo_2 a = TestSupport.open(ActivityUserInfo_2.class, extras);
		// Any toast counts, because only the fact that a failure was reported is checked, not its
		// wording.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		a.findViewById(R.id.iv_follow).performClick();
		a.listView.findViewById(R.id.rl_gift).performClick();
		// Lets queued work run, so any late reaction to the clicks happens before the asserts.
		TestSupport.idle();
		assertFalse(a.isButtonClickable);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
