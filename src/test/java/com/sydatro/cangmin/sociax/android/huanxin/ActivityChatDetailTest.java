/*
 * Tests the chat conversation screen over EMChatManager. openChat opens a conversation keyed by
 * the peer's uid as a string. picture writes a 320 x 240 PNG to the cache, and it is handed back
 * as if from a gallery pick. ChatAccounts registers chat users and opens home as one of them, and
 * the peer's conversation is then read on the message tab. The tests check sending and receiving,
 * the refusal of blank text, and the full-size view of a picture.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityChatDetailTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ActivityChatDetail openChat(ModelUser with) {
		Bundle extras = new Bundle();
		// The conversation id is the uid as a string, the same key later passed to
		// getConversation.
		extras.putString("str_msgID", "" + with.getUid());
		extras.putString("str_title", with.getUserName());
		return TestSupport.open(ActivityChatDetail.class, extras);
	}

	/** A picture file as the gallery would hand it over. */
	private static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// The 320 px width lets the tests tell the real picture from the placeholder once it
		// loads.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** A sends B a text and a picture from the conversation screen; B, on the message tab, opens it and reads both. */
	@Test
	public void sendsATextAndAPictureThatTheOtherReads() throws Exception {
		String nameA = ChatAccounts.register();
		String nameB = ChatAccounts.register();
		// Logging in as B gives B's uid. home(nameA) then switches to A, who does the sending.
		ModelUser b = TestSupport.loginAs(nameB, "123456");

		ChatAccounts.home(nameA);
		ActivityChatDetail chat = openChat(b);
		assertTrue(TestSupport.texts(chat.getWindow().getDecorView()).contains(nameB));
		((EditText) chat.findViewById(R.id.text_chat_context)).setText("你好，在吗");
		chat.findViewById(R.id.btn_send_chat).performClick();
		chat.findViewById(R.id.more_selects).performClick();
		chat.findViewById(R.id.btn_picture).performClick();
		ShadowActivity shadow = shadowOf(chat);
		// The picture button starts an ACTION_PICK for result, and receiveResult hands back the
		// file as the picked item.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		EMConversation sent = EMChatManager.getInstance().getConversation("" + b.getUid());
		// Both messages, the text first and the picture second, must reach SUCCESS before B looks.
		TestSupport.waitFor(() -> sent.getMsgCount() == 2
				&& sent.getAllMessages().get(0).status == EMMessage.Status.SUCCESS
				&& sent.getAllMessages().get(1).status == EMMessage.Status.SUCCESS);
		ChatAccounts.waitForText(chat, "你好，在吗");

		ActivityHome home = ChatAccounts.home(nameB);
		FragmentChatList tab = ChatAccounts.messageTab(home);
		ListView list = (ListView) tab.getListView();
		ChatAccounts.waitForText(home, nameA);
		View row = ChatAccounts.rowWith(list, nameA);
		// The row is clicked at its own list position, as a real tap would, and this starts the
		// conversation screen.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityChatDetail.class.getName(), next.getComponent().getClassName());
		ActivityChatDetail read = Robolectric.buildActivity(ActivityChatDetail.class, next).setup().get();
		ChatAccounts.waitForText(read, "你好，在吗");
		assertTrue(TestSupport.texts(read.getWindow().getDecorView()).contains(nameA));
		ImageView image = (ImageView) read.findViewById(R.id.iv_sendPicture);
		assertNotNull(image);
		// the received picture (320 x 240), in place of the placeholder
		TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
	}

	/** Blank text is not sent: the app asks for some, and the conversation stays empty. */
	@Test
	public void blankTextIsNotSent() throws Exception {
		String nameA = ChatAccounts.register();
		ModelUser b = TestSupport.loginAs(ChatAccounts.register(), "123456");
		ChatAccounts.home(nameA);
		ActivityChatDetail chat = openChat(b);
		((EditText) chat.findViewById(R.id.text_chat_context)).setText("   ");
		chat.findViewById(R.id.btn_send_chat).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, EMChatManager.getInstance().getConversation("" + b.getUid()).getMsgCount());
	}

	/** A picture in the conversation, tapped, opens full size; a tap there closes it. */
	@Test
	public void tappedPictureOpensFullSize() throws Exception {
		ModelUser b = TestSupport.loginAs(ChatAccounts.register(), "123456");
		ChatAccounts.home(ChatAccounts.register());
		ActivityChatDetail chat = openChat(b);
		chat.findViewById(R.id.more_selects).performClick();
		chat.findViewById(R.id.btn_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		TestSupport.waitFor(() -> {
			TestSupport.layout(chat);
			ImageView sent = (ImageView) chat.findViewById(R.id.iv_sendPicture);
			// The sent picture becomes clickable only once it is shown, so the test waits for that
			// before tapping.
			return sent != null && sent.isClickable();
		});
		chat.findViewById(R.id.iv_sendPicture).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), intent.getComponent().getClassName());
		ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
		ImageView image = (ImageView) big.findViewById(R.id.image);
		TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart make a tap. Idling one second lets any delayed tap handling
		// run before the check that the view has closed.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(big.isFinishing());
	}
}
