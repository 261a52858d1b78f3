/*
 * Robolectric tests of the topic screen ActivityTopicWeibo. Helpers post a text or picture weibo
 * through the API as the logged-in user, with the topic written as #name# in its content. Other
 * helpers open the screen by topic_name and read what is on screen or in the user's subscriptions.
 * One test views another user's topic as a reader, subscribing, listing followers and
 * unsubscribing; the other views the creator's own topic with its settings, share popup and photo
 * wall.
 */
package com.sydatro.cangmin.sociax.android.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.model.ModelSubscribe;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivityTopicFollowUser;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateTopicSetting;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;
import com.sydatro.cangmin.sociax.unit.FormFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivityTopicWeiboTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Lays the activity out first so list rows exist, then gathers the window's text through
	 * TestSupport.texts.
	 */
	static String shown(Activity activity) {
		TestSupport.layout(activity);
		return TestSupport.texts(activity.getWindow().getDecorView());
	}

	static ActivityTopicWeibo openTopic(String topic) {
		Bundle extras = new Bundle();
		extras.putString("topic_name", topic);
		return TestSupport.open(ActivityTopicWeibo.class, extras);
	}

	/** Posts a text weibo as the logged-in user. */
	static void post(String content) throws Exception {
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(content);
		// A status of 1 or more is taken as a successful post.
		assertTrue(new Api.StatusesApi().createNewTextWeibo(weibo).getStatus() >= 1);
	}

	/** Uploads a picture and posts it with the content, as the logged-in user. */
	static void postPicture(String content) throws Exception {
		// Builds a real 8 by 8 PNG in memory so the upload carries valid image bytes.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		JSONObject up = Api.upload(new FormFile(new ByteArrayInputStream(png.toByteArray()), "p.png", "pic",
				"image/png"));
		// The upload's reply gives save_name, extension and save_path, which together name the
		// stored file for the post.
		WeiboUploadImage image = new WeiboUploadImage(up.getString("save_name"), up.getString("extension"),
				up.getString("save_path"));
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent(content);
		assertTrue(new Api.StatusesApi().createImageUrlsWeibo(weibo, new WeiboUploadImage[] { image }).getStatus() >= 1);
	}

	/** Another user's topic: its posts and header, subscribe, its followers (with no follow button), unsubscribe. */
	@Test
	public void showsPostsSubscribesAndListsFollowers() throws Exception {
		// The author posts first, and the reader made next is the one who views the topic, so the
		// topic belongs to someone else.
		ModelUser author = TestSupport.newUser();
		String topic = TestSupport.name("专");
		post("一对玉镯 #" + topic + "#");
		ModelUser reader = TestSupport.newUser();

		ActivityTopicWeibo screen = openTopic(topic);
		TestSupport.waitForText(screen, "一对玉镯");
		String text = shown(screen);
		assertTrue(text, text.contains("#" + topic + "#"));
		assertTrue(text, text.contains(author.getUserName()));
		// One post carries the topic and nobody has subscribed yet, hence "1分享" and "0订阅".
		assertTrue(text, text.contains("1分享"));
		assertTrue(text, text.contains("0订阅"));
		// Settings stay hidden because the viewer did not create the topic.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_setting).getVisibility());

		// With no subscribers the followers link only toasts; once subscribed, the same click
		// starts ActivityTopicFollowUser.
		screen.findViewById(R.id.tv_favorite).performClick();
		assertEquals("暂无粉丝相关信息", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.rl_subscribe).performClick();
		// The header count reaching "1订阅" marks the subscription as done before the toast and
		// buttons are checked.
		TestSupport.waitForText(screen, "1订阅");
		assertEquals("您已经订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cancelsubscribe).getVisibility());
		assertTrue(followsTopic(topic));

		screen.findViewById(R.id.tv_favorite).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityTopicFollowUser.class.getName(), next.getComponent().getClassName());
		// Turned, as a rotation recreates it.
		ActivityTopicFollowUser followers = Robolectric.buildActivity(ActivityTopicFollowUser.class, next).setup().recreate().get();
		TestSupport.waitForText(followers, reader.getUserName());
		View follower = TestSupport.rowWithText((ListView) followers.findViewById(R.id.listView), reader.getUserName());
		assertEquals(View.GONE, follower.findViewById(R.id.image_add).getVisibility());

		// The topic screen is still open beneath the follower list, so its cancel button can be
		// clicked.
		screen.findViewById(R.id.rl_cancelsubscribe).performClick();
		TestSupport.waitForText(screen, "0订阅");
		assertEquals("您已经取消了订阅", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_subscribe).getVisibility());
		assertTrue(!followsTopic(topic));

		// Publishing from the topic passes its name under topic_name and sets the topicortag flag
		// to true.
		screen.findViewById(R.id.rl_topic_publish).performClick();
		Intent compose = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityCreateWeibo.class.getName(), compose.getComponent().getClassName());
		assertEquals(topic, compose.getStringExtra("topic_name"));
		assertTrue(compose.getBooleanExtra("topicortag", false));
	}

	/** Whether the logged-in user's subscriptions, as the app reads them, hold the topic. */
	static boolean followsTopic(String topic) throws Exception {
		try {
			// Only entries with flag 1 and the same topic name count. An empty list comes as
			// ListAreEmptyException and means no.
			for (SociaxItem item : new Api.Users().followedTopicTag()) {
				ModelSubscribe subscribe = (ModelSubscribe) item;
				if (subscribe.getFlag() == 1 && topic.equals(subscribe.getTopic_name())) {
					return true;
				}
			}
		} catch (ListAreEmptyException e) {
			// no subscriptions
		}
		return false;
	}

	/** The creator's own topic: settings in place of subscribe, sharing, and the photo wall of its pictures. */
	@Test
	public void creatorGetsSettingsAndThePhotoWall() throws Exception {
		TestSupport.newUser();
		String topic = TestSupport.name("墙");
		// The same user creates the topic and views it, so settings take the place of subscribe.
		postPicture("一只瓷碗 #" + topic + "#");

		ActivityTopicWeibo screen = openTopic(topic);
		TestSupport.waitForText(screen, "一只瓷碗");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_setting).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_subscribe).getVisibility());
		screen.findViewById(R.id.rl_setting).performClick();
		Intent setting = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityCreateTopicSetting.class.getName(), setting.getComponent().getClassName());
		assertEquals(topic, setting.getStringExtra("topic_name"));

		screen.findViewById(R.id.rl_topic_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The share popup is only checked to open, then dismissed before the photo wall is opened.
		share.dismiss();

		screen.findViewById(R.id.im_photo_wall).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityTopicListPhotoWalls.class.getName(), next.getComponent().getClassName());
		// The wall is opened by hand with the extras the topic screen put in its intent.
		final ActivityTopicListPhotoWalls wall = TestSupport.open(ActivityTopicListPhotoWalls.class, next.getExtras());
		assertTrue(shown(wall).contains("照片墙"));
		final ListView list = (ListView) wall.getListView();
		TestSupport.waitFor(() -> {
			TestSupport.layout(wall);
			return list.findViewById(R.id.ll_photo_wall_1) != null;
		});
		// With one picture only the first cell of the row is filled, and the second stays
		// INVISIBLE, keeping its place.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.ll_photo_wall_2).getVisibility());
		list.findViewById(R.id.ll_photo_wall_1).performClick();
		Intent photo = shadowOf(wall).getNextStartedActivity();
		assertEquals(ActivityViewPager.class.getName(), photo.getComponent().getClassName());
		// The index goes as the string "0" for the first photo, with a list of one photo.
		assertEquals("0", photo.getStringExtra("index"));
		assertEquals(1, photo.getParcelableArrayListExtra("photolist").size());
	}
}
