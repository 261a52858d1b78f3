/*
 * Covers `ActivityCreateTopicSetting`, opened as the topic page does, for saving a topic's
 * description and cover. The topic comes from a post by the logged-in user and is read back from
 * the server's `Store` under its lock. The cover goes through the album screen
 * `ImageGridActivity`: the picked picture comes back as a result and lands in the shared static
 * `Bimp.bitmapList`. Saving must reach the stored topic, while an empty description, or an edit by
 * a user who does not own the topic, must leave it unchanged.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.localimgselect.Bimp;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageGridActivity;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/**
 * The topic album settings (type 229, from a topic's page): a new description and a cover picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCreateTopicSettingTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@After
	public void clearSelection() {
		// `Bimp` holds the picked pictures statically, so it is cleared after every test;
		// otherwise the next test would start with an old selection.
		Bimp.clear();
	}

	/** A topic named by a post of the logged-in user, who is then its creator. */
	private static Store.Topic topicOf(String name) throws Exception {
		// The topic name is written as a hashtag, so posting it makes the logged-in user the
		// topic's creator.
		ActivityWeiboDetailTest.post("#" + name + "# 第一件");
		// The store is read while holding its lock, the same way the asserts below read it.
		synchronized (Store.get()) {
			return Store.get().topicByName(name);
		}
	}

	/** The settings as the topic's page opens them. */
	private static ActivityController<ActivityCreateTopicSetting> settings(Store.Topic topic, String des) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateTopicSetting.class);
		intent.putExtra("type", 229);
		intent.putExtra("topic_name", topic.name);
		// The topic id is passed as a string, not as a number.
		intent.putExtra("topic_id", String.valueOf(topic.id));
		intent.putExtra("des", des);
		ActivityController<ActivityCreateTopicSetting> controller = Robolectric
				.buildActivity(ActivityCreateTopicSetting.class, intent).setup();
		TestSupport.layout(controller.get());
		return controller;
	}

	/** The description is edited and a cover picked from the album; both reach the topic. */
	@Test
	public void descriptionAndCoverAreSaved() throws Exception {
		TestSupport.newUser();
		Store.Topic topic = topicOf(TestSupport.name("专辑"));
		// Puts a picture in the album, so the grid has something to pick.
		Photos.add("cover.png");
		ActivityController<ActivityCreateTopicSetting> controller = settings(topic, "旧的简介");
		ActivityCreateTopicSetting a = controller.get();
		EditText content = (EditText) a.findViewById(R.id.et_send_content);
		assertEquals("旧的简介", content.getText().toString());
		// The character counter already accounts for the prefilled description.
		assertEquals("136", ((TextView) a.findViewById(R.id.overWordCount)).getText().toString());
		content.setText("宋代瓷器\n收藏");

		a.findViewById(R.id.img_camera).performClick();
		TestSupport.idle();
		View sheet = null;
		// The picker sheet has its own window, so it is found among all window views: the shown
		// root that contains `tv_album`.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.findViewById(R.id.tv_album) != null && root.isShown()) {
				sheet = root;
			}
		}
		sheet.findViewById(R.id.tv_album).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), album.getComponent().getClassName());
		// The album allows a single picture, since a topic has one cover.
		assertEquals(1, album.getIntExtra("maxImageCount", 0));
		// The settings screen is paused and stopped while the album is on top, and is restarted
		// and resumed after the result, as a real return would do.
		controller.pause().stop();
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, album).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// The wait ends when the grid has two cells; cell 1 is the one clicked below.
		TestSupport.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2);
		TestSupport.layout(grid);
		cells.getChildAt(1).findViewById(R.id.rl_content).performClick();
		grid.findViewById(R.id.bt).performClick();
		// The album's result is handed back to the settings screen under the album intent it was
		// started with.
		shadowOf(a).receiveResult(album, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		controller.restart().resume();
		// The picked picture reaches `Bimp.bitmapList` asynchronously, so saving waits until it
		// holds exactly one.
		TestSupport.waitFor(() -> Bimp.bitmapList.size() == 1);

		a.findViewById(R.id.btn_save).performClick();
		// Saving finishes the screen after the server answers. Idling lets the toast that comes
		// with it be posted.
		TestSupport.waitFor(a::isFinishing);
		TestSupport.idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		synchronized (Store.get()) {
			// The stored description has the line break turned into a space.
			assertEquals("宋代瓷器 收藏", topic.des);
			assertTrue(topic.pic.length() > 0);
		}
	}

	/** An empty description is refused on the spot; someone else's topic is refused by the server. */
	@Test
	public void emptyOrNotOwnedIsRefused() throws Exception {
		TestSupport.newUser();
		Store.Topic topic = topicOf(TestSupport.name("专辑"));
		ActivityCreateTopicSetting a = settings(topic, "").get();
		((EditText) a.findViewById(R.id.et_send_content)).setText("  ");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// A new user is now logged in, so this edit is made by someone who did not create the
		// topic.
		ModelUser other = TestSupport.newUser();
		ActivityCreateTopicSetting b = settings(topic, "原来的").get();
		((EditText) b.findViewById(R.id.et_send_content)).setText("改成我的");
		b.findViewById(R.id.btn_save).performClick();
		TestSupport.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// On a refused save the screen stays open.
		assertFalse(b.isFinishing());
		synchronized (Store.get()) {
			// The topic keeps the empty description it got from its creating post.
			assertEquals("", topic.des);
		}
	}
}
