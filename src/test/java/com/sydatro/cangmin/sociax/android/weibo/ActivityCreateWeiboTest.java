/*
 * Drives the post composer with Robolectric. The composer is opened through an intent type, and
 * each side screen it starts is walked through in turn. compose builds the composer and keeps its
 * controller. next takes the next started intent and builds that screen from it. back hands the
 * finished screen's result to the composer. submit sends and waits for the composer to finish.
 * newest then reads what the server stored from the first feed item. Picked photos and the
 * recorded video live in static fields, so they are shared across screens and must be reset after
 * every test.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.localimage.ActivitySelectLocalImage;
import com.sydatro.cangmin.sociax.android.localimage.StaticSelectImages;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageGridActivity;
import com.sydatro.cangmin.sociax.android.localimgselect.PhotoActivity;
import com.sydatro.cangmin.sociax.android.location.ActivityShowLocation;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.qupai.ActivityVideoDetail;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.component.ListFaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import apiserver.Store;

/**
 * The composer: a post (206) with text, place, @someone, topic, tags and photos; the empty post; the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCreateWeiboTest {

	/**
	 * JUnit 4 gives no order between this and clearSelection, so neither may rely on the other
	 * having run first.
	 */
	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * Set only by compose, not by commentOn or next. pause().resume() therefore always acts on the
	 * composer most recently built by compose.
	 */
	private ActivityController<ActivityCreateWeibo> controller;

	@After
	public void clearSelection() {
		// The photo selection and video paths are static. Without this reset, a pick from one test
		// would show up in the next test's composer.
		StaticSelectImages.clear();
		ActivityCreateWeibo.str_videoPath = null;
		ActivityCreateWeibo.str_videoImgPath = null;
	}

	/**
	 * setup() runs create, start and resume with the intent's type extra. The window is then laid
	 * out, because the tests reach list rows through getChildAt.
	 */
	private ActivityCreateWeibo compose(int type) {
		Intent intent = new Intent(context(), ActivityCreateWeibo.class);
		intent.putExtra("type", type);
		controller = Robolectric.buildActivity(ActivityCreateWeibo.class, intent).setup();
		TestSupport.layout(controller.get());
		return controller.get();
	}

	private static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** The screen the composer started, built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type, Intent[] started) {
		// getNextStartedActivity removes the intent from the queue. Each call sees the next
		// screen, so an extra call would skip one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The one-element array is an out parameter. The caller keeps the intent and later passes
		// it to back.
		started[0] = intent;
		// The side screen is built from the very intent the composer sent, so it reads the
		// composer's extras.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.layout(activity);
		return activity;
	}

	/** Hands the finished screen's result back to the one that started it. */
	private static void back(Activity to, Intent started, Activity from) {
		// The side screen must already have called finish. Its result code and intent are then
		// delivered to the composer's onActivityResult, matched by the started intent.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		TestSupport.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only rows currently attached as children are searched, and the first match wins. It returns
	 * null when none matches, which is why callers poll until the result is non-null.
	 */
	private static View rowWithText(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Sending is asynchronous, so the test waits for finish. It then idles so the toast and the
	 * result are posted before assertions.
	 */
	private void submit(ActivityCreateWeibo a) {
		a.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		TestSupport.idle();
	}

	private static ModelWeibo newest() throws Exception {
		// Page 1 with 20 per page. The post just sent is expected at index 0 of the current user's
		// timeline.
		return (ModelWeibo) new Api.WeiboApi().friendsTimeline(1, 20).get(0);
	}

	/** Text and a place from the nearby list reach the stand-in; the post leads the feed. */
	@Test
	public void textPostWithPlaceReachesTheFeed() throws Exception {
		TestSupport.newUser();
		// The stored coordinates and place set must exist before the composer opens, because the
		// place list offers "杭州.西湖" from them.
		context().getSharedPreferences("location", Context.MODE_PRIVATE).edit().putFloat("Lat", 30.25f)
				.putFloat("Lng", 120.16f).putStringSet("currentlocationset", new HashSet<>(Arrays.asList("杭州.西湖")))
				.commit();
		ActivityCreateWeibo a = compose(206);
		// The counter shows the characters left out of 300. Five characters typed gives 300 - 5 =
		// 295.
		assertEquals("300/300", text(a, R.id.tv_content_len));
		((EditText) a.findViewById(R.id.et_send_content)).setText("第一条分享");
		assertEquals("295/300", text(a, R.id.tv_content_len));

		Intent[] started = new Intent[1];
		a.findViewById(R.id.ll_add_location).performClick();
		ActivityShowLocation places = next(a, ActivityShowLocation.class, started);
		ListView list = places.findViewById(R.id.select_location_list);
		View row = rowWithText(list, "杭州.西湖");
		list.performItemClick(row, list.getPositionForView(row), 0);
		back(a, started[0], places);
		assertEquals("杭州.西湖", text(a, R.id.tv_select_location));

		submit(a);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ModelWeibo weibo = newest();
		assertEquals("第一条分享", weibo.getContent());
		// The composer's result carries the new id, which must equal the id of the newest feed
		// item.
		assertEquals(shadowOf(a).getResultIntent().getIntExtra("weiboId", 0), weibo.getWeiboId());
		// The address is checked in the server's Store, because the feed model read here gives no
		// place.
		assertEquals("杭州.西湖", Store.get().post(weibo.getWeiboId()).address);
	}

	/** @someone from the contacts, a topic and two tags go into the post. */
	@Test
	public void atTopicAndTagsGoIntoThePost() throws Exception {
		// The friend is created first. The second newUser becomes the one composing, and then
		// follows the friend so the friend is offered in the @ list.
		ModelUser friend = TestSupport.newUser();
		TestSupport.newUser();
		new Api.Friendships().create(friend);
		ActivityCreateWeibo a = compose(206);
		EditText content = a.findViewById(R.id.et_send_content);
		content.setText("看这个 ");
		Intent[] started = new Intent[1];

		a.findViewById(R.id.img_at).performClick();
		ActivityAtUserSelect at = next(a, ActivityAtUserSelect.class, started);
		ListView users = at.findViewById(R.id.lv_users);
		// The contacts load asynchronously, so the first row is clicked only once the adapter has
		// entries.
		TestSupport.waitFor(() -> users.getAdapter().getCount() > 0);
		TestSupport.layout(at);
		users.performItemClick(users.getChildAt(0), 0, 0);
		back(a, started[0], at);
		// The chosen name is appended as "@name " after the existing text, trailing space
		// included.
		assertEquals("看这个 @" + friend.getUserName() + " ", content.getText().toString());

		a.findViewById(R.id.img_topic).performClick();
		ActivitySearchTopics topics = next(a, ActivitySearchTopics.class, started);
		// The topic search is opened with type 242 rather than the composer's own type.
		assertEquals(242, started[0].getIntExtra("type", 0));
		((EditText) topics.findViewById(R.id.et_key)).setText("春天");
		ListView topicList = topics.findViewById(R.id.listView);
		// Typing starts a search whose rows arrive later. Each poll lays the screen out again so
		// new rows become children.
		TestSupport.waitFor(() -> {
			TestSupport.layout(topics);
			return rowWithText(topicList, "春天") != null;
		});
		View topicRow = rowWithText(topicList, "春天");
		topicList.performItemClick(topicRow, topicList.getPositionForView(topicRow), 0);
		back(a, started[0], topics);
		// The topic is wrapped as "#春天# " and placed after the @ mention.
		assertEquals("看这个 @" + friend.getUserName() + " #春天# ", content.getText().toString());

		a.findViewById(R.id.ll_add_tags).performClick();
		ActivitySelectWeiboTags tags = next(a, ActivitySelectWeiboTags.class, started);
		ViewGroup grid = tags.findViewById(R.id.sgv);
		TestSupport.waitFor(() -> {
			TestSupport.layout(tags);
			return rowWithText(grid, "瓷器") != null;
		});
		rowWithText(grid, "书画").performClick();
		rowWithText(grid, "瓷器").performClick();
		((ViewGroup) tags.findViewById(R.id.title_right)).getChildAt(0).performClick();
		back(a, started[0], tags);
		String shown = TestSupport.texts(a.findViewById(R.id.tb_tags));
		assertTrue(shown, shown.contains("书画") && shown.contains("瓷器"));

		submit(a);
		ModelWeibo weibo = newest();
		// The composer shows a trailing space after "#春天#", but the stored content ends at "#".
		assertEquals("看这个 @" + friend.getUserName() + " #春天#", weibo.getContent());
		HashSet<String> titles = new HashSet<>();
		for (ModelInterest tag : weibo.getWeiboTags()) {
			titles.add(tag.getTitle());
		}
		// Tags are compared as sets because their order in the post is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("书画", "瓷器")), titles);
	}

	/** Photos picked in the image grid (opened by the picking mode, 207) are compressed and uploaded with the post. */
	@Test
	public void photosPickedInTheGridAreUploaded() throws Exception {
		TestSupport.newUser();
		Photos.add("tree.png", "sky.png");
		ActivityCreateWeibo a = compose(207);
		// In mode 207 the composer opens the image grid by itself after a delay. Advancing the
		// main looper by one second lets that start happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent[] started = new Intent[1];
		ImageGridActivity grid = next(a, ImageGridActivity.class, started);
		android.widget.GridView cells = grid.findViewById(R.id.gridview);
		// Two photos give three cells, so the photos sit at positions 1 and 2.
		TestSupport.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3);
		TestSupport.layout(grid);
		cells.getChildAt(1).findViewById(R.id.rl_content).performClick();
		cells.getChildAt(2).findViewById(R.id.rl_content).performClick();
		// The button counts picks against a limit of 9: two picked reads "(2/9)完成".
		assertEquals("(2/9)完成", text(grid, R.id.bt));
		grid.findViewById(R.id.bt).performClick();
		assertTrue(grid.isFinishing());
		// The grid hands back its choice through StaticSelectImages, not through a result. Pausing
		// and resuming makes the composer read the selection again.
		controller.pause().resume();
		TestSupport.layout(a);
		assertEquals(2, StaticSelectImages.listSelectedImages.size());

		((EditText) a.findViewById(R.id.et_send_content)).setText("两张图");
		submit(a);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		ModelWeibo weibo = newest();
		assertEquals("两张图", weibo.getContent());
		// Photos turn the post type into "postimage", with one attachment per picked photo.
		assertEquals("postimage", weibo.getType());
		assertEquals(2, weibo.getAttachs().size());
	}

	/** The "+" cell (添加) of a post's photo strip opens the album screen (its first cell 拍照); a picked photo can be previewed and dropped; the rest go with the post. */
	@Test
	public void photosFromTheAlbumScreenGoWithThePost() throws Exception {
		TestSupport.newUser();
		Photos.add("cup.png", "vase.png");
		ActivityCreateWeibo a = compose(206);
		android.widget.GridView strip = a.findViewById(R.id.noScrollgridview);
		// With nothing picked, the strip holds only the add cell at position 0.
		assertEquals(R.drawable.icon_addpic_unfocused,
				TestSupport.picture(strip.getChildAt(0).findViewById(R.id.item_grida_image)));
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		Intent[] started = new Intent[1];
		ActivitySelectLocalImage album = next(a, ActivitySelectLocalImage.class, started);
		android.widget.GridView cells = album.findViewById(R.id.gv_images);
		TestSupport.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3);
		TestSupport.layout(album);
		assertEquals(R.drawable.img_tack_pics, TestSupport.picture(cells.getChildAt(0).findViewById(R.id.id_item_image)));
		cells.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		cells.getChildAt(2).findViewById(R.id.id_item_image).performClick();
		assertEquals("(2/9)完成", text(album, R.id.tv_ok));
		album.findViewById(R.id.tv_ok).performClick();
		controller.pause().resume();
		TestSupport.layout(a);
		// Three cells means two photos plus the add cell.
		assertEquals(3, strip.getAdapter().getCount());

		// Cell 0 is now a photo, so the tap opens the preview with ID 0, the index of the tapped
		// photo.
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		PhotoActivity preview = next(a, PhotoActivity.class, started);
		assertEquals(0, started[0].getIntExtra("ID", -1));
		assertEquals(2, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
		// The delete button drops the photo being shown, and enter closes the preview.
		preview.findViewById(R.id.photo_bt_del).performClick();
		preview.findViewById(R.id.photo_bt_enter).performClick();
		assertTrue(preview.isFinishing());
		controller.pause().resume();
		TestSupport.layout(a);
		// Two cells now means one photo plus the add cell.
		assertEquals(2, strip.getAdapter().getCount());

		submit(a);
		ModelWeibo weibo = newest();
		// No text was typed, yet the stored content is "分享作品" and one attachment survives the
		// deletion.
		assertEquals("分享作品", weibo.getContent());
		assertEquals(1, weibo.getAttachs().size());
	}

	/** A post with no text and no picture is refused on the spot; nothing reaches the stand-in. */
	@Test
	public void emptyPostIsRefused() throws Exception {
		TestSupport.newUser();
		ActivityCreateWeibo a = compose(206);
		((EditText) a.findViewById(R.id.et_send_content)).setText("   ");
		a.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.idle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The send button stays enabled after the refusal, so the user can edit and send again.
		assertTrue(a.findViewById(R.id.tv_create_submit).isEnabled());
	}

	/** The face panel's delete key after a "]" that opens no face takes back that one character. */
	@Test
	public void faceDeleteKeyAfterALoneBracket() throws Exception {
		TestSupport.newUser();
		ActivityCreateWeibo a = compose(206);
		EditText box = a.findViewById(R.id.et_send_content);
		box.setText("a]");
		// The cursor sits right after the "]".
		box.setSelection(2);
		a.findViewById(R.id.img_face).performClick();
		TestSupport.layout(a);
		ListFaceView faces = a.findViewById(R.id.face_view);
		// The last child of the face list is the delete key.
		View del = faces.getChildAt(faces.getChildCount() - 1);
		faces.performItemClick(del, faces.getPositionForView(del), 0);
		// Only the "]" is taken back, leaving "a".
		assertEquals("a", box.getText().toString());
	}

	/** Cancel asks to keep the text as a draft; the next composer opens with it and posting clears it. */
	@Test
	public void draftIsKeptAndRestored() throws Exception {
		TestSupport.newUser();
		ActivityCreateWeibo a = compose(206);
		((EditText) a.findViewById(R.id.et_send_content)).setText("没写完的");
		a.findViewById(R.id.tv_create_cancel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("是否要保存到草稿箱?"));
		// Confirming the dialog saves the text and closes the composer.
		dialog.findViewById(R.id.tv_ok).performClick();
		assertTrue(a.isFinishing());

		ActivityCreateWeibo again = compose(206);
		// A fresh composer of the same type starts with the saved draft.
		assertEquals("没写完的", text(again, R.id.et_send_content));
		submit(again);
		assertEquals("没写完的", newest().getContent());

		ActivityCreateWeibo fresh = compose(206);
		// Posting the draft removed it, so the next composer starts empty.
		assertEquals("", text(fresh, R.id.et_send_content));
	}

	/** A sync icon is checked by a tap and unchecks the others; the choice is kept under the user's id. */
	@Test
	public void syncIconsSwitchAndRemember() throws Exception {
		ModelUser me = TestSupport.newUser();
		ActivityCreateWeibo a = compose(206);
		android.widget.ImageView friends = a.findViewById(R.id.iv_sync_friends);
		android.widget.ImageView weibo = a.findViewById(R.id.iv_sync_weibo);
		friends.performClick();
		// The test reads which drawable resource each icon shows to tell its checked state.
		assertEquals(R.drawable.sync_friends_checked, shadowOf(friends.getDrawable()).getCreatedFromResId());
		weibo.performClick();
		assertEquals(R.drawable.sync_friends, shadowOf(friends.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.sync_weibo_checked, shadowOf(weibo.getDrawable()).getCreatedFromResId());
		// Choosing the weibo icon stores 3 in the "logintype" preferences under the current user's
		// uid.
		assertEquals(3, context().getSharedPreferences("logintype", Context.MODE_PRIVATE)
				.getInt(String.valueOf(me.getUid()), 0));
		// Tapping the already checked icon unchecks it.
		weibo.performClick();
		assertEquals(R.drawable.sync_weibo, shadowOf(weibo.getDrawable()).getCreatedFromResId());
	}

	/** The comment row of the more menu opens the composer (199) with the post; the comment shows in the post's detail. */
	@Test
	public void commentShowsInThePostsDetail() throws Exception {
		TestSupport.newUser();
		// The post is written by the first user. The second newUser is the one who comments.
		ModelWeibo weibo = ActivityWeiboDetailTest.post("一幅字");
		TestSupport.newUser();
		ActivityCreateWeibo a = commentOn(weibo);
		EditText content = a.findViewById(R.id.et_send_content);
		assertEquals("发表评论", content.getHint().toString());
		content.setText("写得好");
		submit(a);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A comment finishes with result code 216 and hands back the post, now counting one
		// comment. It also echoes the position extra, 3, given in commentOn.
		assertEquals(216, shadowOf(a).getResultCode());
		assertEquals(1, ((ModelWeibo) shadowOf(a).getResultIntent().getSerializableExtra("weibo")).getCommentCount());
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("position", 0));

		// The detail is read from the server again, so the comment shown must come from stored
		// data.
		ActivityWeiboDetail detail = ActivityWeiboDetailTest.open(new Api.WeiboApi().show(weibo.getWeiboId()), true);
		TestSupport.waitFor(() -> ActivityWeiboDetailTest.comments(detail) == 1);
		assertNotNull(ActivityWeiboDetailTest.row(detail, "写得好"));
	}

	/** The composer as the more menu starts it for a comment. */
	private ActivityCreateWeibo commentOn(ModelWeibo weibo) {
		Intent intent = new Intent(context(), ActivityCreateWeibo.class);
		intent.putExtra("weibo", weibo);
		intent.putExtra("type", 199);
		intent.putExtra("position", 3);
		ActivityCreateWeibo a = Robolectric.buildActivity(ActivityCreateWeibo.class, intent).setup().get();
		TestSupport.layout(a);
		return a;
	}

	/** A comment the server refuses keeps the composer open with its text, ready to send again. */
	@Test
	public void refusedCommentKeepsTheComposerOpen() throws Exception {
		ModelUser author = TestSupport.newUser();
		ModelWeibo weibo = ActivityWeiboDetailTest.post("只给朋友看");
		ModelUser reader = TestSupport.newUser();
		// The author is made current only to block the reader, and then the reader is made current
		// again to comment.
		Thinksns.setMy(author);
		new Api.Friendships().addBlackList(reader);
		Thinksns.setMy(reader);
		ActivityCreateWeibo a = commentOn(weibo);
		((EditText) a.findViewById(R.id.et_send_content)).setText("让我说两句");
		a.findViewById(R.id.tv_create_submit).performClick();
		// The refusal arrives asynchronously, so the test polls for the failure toast.
		TestSupport.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.tv_create_submit).isEnabled());
		assertEquals("让我说两句", text(a, R.id.et_send_content));
		// The server still counts zero comments.
		assertEquals(0, new Api.WeiboApi().show(weibo.getWeiboId()).getCommentCount());
	}

	/** Repost from a feed row (200): the composer shows the original; the repost's detail shows the text and the original. */
	@Test
	public void repostFromAFeedRowShowsInItsDetail() throws Exception {
		ModelUser author = TestSupport.newUser();
		ActivityWeiboDetailTest.post("一件瓷器");
		TestSupport.newUser();
		// The reader follows the author so the author's post appears in the home feed.
		new Api.Friendships().create(author);
		ActivityHome home = TestSupport.open(ActivityHome.class);
		ListView feed = home.findViewById(R.id.listView);
		TestSupport.waitFor(() -> {
			TestSupport.layout(home);
			return rowWithText(feed, "一件瓷器") != null;
		});
		rowWithText(feed, "一件瓷器").findViewById(R.id.ll_manage_transpond).performClick();
		Intent[] started = new Intent[1];
		ActivityCreateWeibo a = next(home, ActivityCreateWeibo.class, started);
		assertEquals(200, started[0].getIntExtra("type", 0));
		assertEquals("@" + author.getUserName(), text(a, R.id.tv_transpond_name));
		assertEquals("一件瓷器", text(a, R.id.tv_transpond_des));
		EditText content = a.findViewById(R.id.et_send_content);
		// A repost starts prefilled with "//@author". The new text is inserted at 0 so it comes
		// before that.
		assertEquals("//@" + author.getUserName(), content.getText().toString());
		content.getText().insert(0, "转给大家看");
		submit(a);
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// A repost's result carries the new post's id under "transWeiboId", not "weiboId".
		int repost = shadowOf(a).getResultIntent().getIntExtra("transWeiboId", 0);
		ActivityWeiboDetail detail = ActivityWeiboDetailTest.open(new Api.WeiboApi().show(repost), false);
		String shown = ActivityWeiboDetailTest.shown(detail);
		assertTrue(shown, shown.contains("转给大家看//@" + author.getUserName()) && shown.contains("一件瓷器"));
	}

	/** A recorded video as the recorder leaves it for the composer: the file (a few bytes here) and its cover. */
	private static String recordVideo() throws Exception {
		File video = new File(context().getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// The composer reads these static paths when it opens, so they must be set before compose.
		// clearSelection resets them after the test.
		ActivityCreateWeibo.str_videoPath = video.getAbsolutePath();
		// The first path returned for the added image becomes the video's cover.
		ActivityCreateWeibo.str_videoImgPath = Photos.add("cover.png").get(0);
		return video.getAbsolutePath();
	}

	private static ShadowVideoView player(ActivityVideoDetail detail) {
		return shadowOf((VideoView) detail.findViewById(R.id.videoview));
	}

	/** The recorded video's cover shows in the composer; tapping it plays the file. */
	@Test
	public void recordedVideoPlaysFromThePreview() throws Exception {
		TestSupport.newUser();
		String video = recordVideo();
		ActivityCreateWeibo a = compose(206);
		// The preview shows only because the video paths were set before the composer opened.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_videoPreView).getVisibility());
		a.findViewById(R.id.preview).performClick();
		ActivityVideoDetail detail = next(a, ActivityVideoDetail.class, new Intent[1]);
		// The player is given the recorded file's path as its URI and starts playing.
		assertEquals(video, player(detail).getVideoURIString());
		assertEquals(ShadowVideoView.START, player(detail).getCurrentVideoState());
	}

	/** A video post goes to the upload service, which posts the video and its cover in the background; the post's video plays. */
	@Test
	public void videoPostIsUploadedInTheBackground() throws Exception {
		TestSupport.newUser();
		recordVideo();
		ActivityCreateWeibo a = compose(206);
		((EditText) a.findViewById(R.id.et_send_content)).setText("一段视频");
		// Set only around submit and cleared in finally, so the property cannot carry over into
		// later tests.
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			submit(a);
			// The upload runs in the background after the composer has finished. The test waits
			// for its own success toast.
			TestSupport.waitFor(() -> "视频发布成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
		ModelWeibo weibo = newest();
		assertEquals("一段视频", weibo.getContent());
		assertEquals("postvideo", weibo.getType());
		// The Store keeps the uploaded files' original names for both the video and its cover.
		assertEquals("clip.mp4", Store.get().post(weibo.getWeiboId()).video.origName);
		assertEquals("cover.png", Store.get().post(weibo.getWeiboId()).videoCover.origName);

		Bundle bundle = new Bundle();
		bundle.putInt("weibo_id", weibo.getWeiboId());
		bundle.putInt("video_from", 1);
		// The video screen receives the stored post's video detail URL and must hand exactly that
		// URL to its player.
		bundle.putString("str_video_url", weibo.getVideo().getVideoDetail());
		bundle.putInt("is_digg", weibo.getIsDigg());
		ActivityVideoDetail detail = TestSupport.open(ActivityVideoDetail.class, bundle);
		assertEquals(weibo.getVideo().getVideoDetail(), player(detail).getVideoURIString());
	}
}
