/*
 * Robolectric tests of the chat list tab on the home screen, run through the chat client and the
 * app's Api classes. One test has account A log in to chat and send texts to B. It then opens B's
 * home and checks the row, its unread count, reading it through the detail screen and deleting it.
 * The other tests follow the tab's shortcuts to notices, comments, diggs and mentions, whose data
 * is made beforehand through the Api classes. Accounts and screens come from ChatAccounts, and
 * every wait goes through TestSupport.waitFor because delivery and list loading happen off the
 * main thread.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityCommon;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.user.ActivityUserCollect;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboList;
import com.sydatro.cangmin.sociax.unit.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentChatListTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The account logs in to the chat server (as ActivityHome does) and sends texts to another. */
	private static void chatTo(String from, ModelUser to, String... texts) throws Exception {
		// Logging out first means the wait below sees this account's login rather than a session
		// still open from the last one.
		EMChatManager.getInstance().logout(null);
		ModelUser me = TestSupport.loginAs(from, "123456");
		String uid = "" + me.getUid();
		// The callbacks do nothing. Success is detected by polling isLoggedIn below, and a failed
		// login shows up as that wait failing.
		EMChatManager.getInstance().login(uid, MD5.encryptMD5(uid) + uid, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		TestSupport.waitFor(() -> EMChat.getInstance().isLoggedIn());
		// Each text is sent and waited on before the next one, so they go out in order and the
		// second is the conversation's last message, which the list test checks.
		for (String text : texts) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(text));
			// The recipient is the other account's numeric uid written as a string. Chat ids here
			// are the app uids, which is also why deletion is checked by A's uid on B's side.
			message.setReceipt("" + to.getUid());
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				public void onSuccess() {
				}

				public void onError(int code, String message) {
				}

				public void onProgress(int progress, String status) {
				}
			});
			// The message's status field is polled until it reads SUCCESS. A send that fails never
			// gets there, and the wait fails.
			TestSupport.waitFor(() -> message.status == EMMessage.Status.SUCCESS);
		}
	}

	/**
	 * B's message tab lists the conversation A started, with its last text and unread count; opening it reads it
	 * (the count goes), and the row's swiped-out delete, confirmed, removes the conversation.
	 */
	@Test
	public void listsConversationsWithUnreadCountsAndDeletesBySwipe() throws Exception {
		String nameA = ChatAccounts.register();
		String nameB = ChatAccounts.register();
		// Both logins are made only to get each account's ModelUser and uid. chatTo then replaces
		// them with its own login as A.
		ModelUser a = TestSupport.loginAs(nameA, "123456");
		ModelUser b = TestSupport.loginAs(nameB, "123456");
		chatTo(nameA, b, "第一条", "第二条");

		// A's chat session ends and the app login switches to B before B's home is built, so that
		// ActivityHome logs B in to chat and receives A's two texts.
		EMChatManager.getInstance().logout(null);
		TestSupport.loginAs(nameB, "123456");
		ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = controller.get();
		// the two messages arrive (and their broadcast is handled) before the tab is opened
		TestSupport.waitFor(() -> EMChatManager.getInstance().getUnreadMsgsCount() == 2);
		TestSupport.settle();
		FragmentChatList tab = ChatAccounts.messageTab(home);
		ListView list = (ListView) tab.getListView();
		// Rows are found by A's user name, which the list shows, not by the uid used as the
		// conversation key.
		ChatAccounts.waitForText(home, nameA);
		View row = ChatAccounts.rowWith(list, nameA);
		assertEquals("第二条", ((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString());
		TextView count = (TextView) row.findViewById(R.id.tv_chat_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		// The count is the unread messages of this conversation: two texts were sent and none has
		// been opened.
		assertEquals("2", count.getText().toString());

		// The detail screen is only started as an intent and never created here. The unread count
		// must still clear once home is paused and resumed.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityChatDetail.class.getName(), chat.getComponent().getClassName());
		// str_msgID carries A's uid, the chat id of the other side, and str_title the name shown
		// in the row.
		assertEquals("" + a.getUid(), chat.getStringExtra("str_msgID"));
		assertEquals(nameA, chat.getStringExtra("str_title"));
		// Pausing and resuming home stands for coming back from the chat screen. The wait then
		// lays out again until A's row is back without a visible count.
		controller.pause().resume();
		TestSupport.waitFor(() -> {
			TestSupport.layout(home);
			View r = ChatAccounts.rowWith(list, nameA);
			return r != null && r.findViewById(R.id.tv_chat_count).getVisibility() != View.VISIBLE;
		});

		// layout_back is the view behind the swipeable row. Clicking it directly stands for
		// swiping the row aside and tapping delete.
		ChatAccounts.rowWith(list, nameA).findViewById(R.id.layout_back).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(confirm.getWindow().getDecorView()).contains("您确定要删除该聊天吗?"));
		confirm.findViewById(R.id.tv_ok).performClick();
		TestSupport.layout(home);
		// Both the list row and the chat client's conversation keyed by A's uid must be gone after
		// the confirmation.
		assertNull(ChatAccounts.rowWith(list, nameA));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("" + a.getUid()));
	}

	/** The system-notice shortcut opens the notices (the welcome one among them), and a notice opens its detail. */
	@Test
	public void systemNoticesOpenANoticeDetail() throws Exception {
		// B is a fresh account, so the only notices are the ones the server makes for a new
		// account, such as the welcome one.
		String nameB = ChatAccounts.register();
		ActivityHome home = ChatAccounts.home(nameB);
		FragmentChatList tab = ChatAccounts.messageTab(home);
		tab.getView().findViewById(R.id.rl_system_notice).performClick();
		// The started intent is read from the application's shadow rather than from home's, so the
		// click is expected to start the activity through the application.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityCommon.class.getName(), intent.getComponent().getClassName());
		ActivityCommon notices = Robolectric.buildActivity(ActivityCommon.class, intent).setup().get();
		ChatAccounts.waitForText(notices, "系统通知");
		ListView list = (ListView) notices.getListView();
		// The list must hold more than two items before row 1 is used. Row 1's first line of text
		// is taken as the notice title that the detail screen must show.
		TestSupport.waitFor(() -> {
			TestSupport.layout(notices);
			return list.getAdapter().getCount() > 2;
		});
		View row = list.getChildAt(1);
		String title = TestSupport.texts(row).split("\n")[0];
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		// The detail opens as another ActivityCommon, built here from the intent the notices
		// screen started.
		ActivityCommon shown = Robolectric.buildActivity(ActivityCommon.class, detail).setup().get();
		ChatAccounts.waitForText(shown, title);
	}

	/** Comments on me, diggs on me and @me: each shortcut opens its list, which shows what another account did. */
	@Test
	public void shortcutsOpenCommentsDiggsAndMentions() throws Exception {
		String nameA = ChatAccounts.register();
		String nameB = ChatAccounts.register();
		ModelUser b = TestSupport.loginAs(nameB, "123456");
		// B posts a text. A then comments on it, diggs it and posts one naming B with @, so each
		// of B's three shortcuts has an entry made by A.
		ModelWeibo post = new ModelWeibo();
		post.setContent("B 的新作品");
		new Api.StatusesApi().createNewTextWeibo(post);
		// The new post's id is read back from the first item of B's own first page, which is taken
		// to be the post just made.
		int postId = ((ModelWeibo) new Api.WeiboApi().myWeibo(b.getUid(), 0, 1).get(0)).getWeiboId();
		// The comment, the digg and the mention are sent as A, so they reach B's account.
		TestSupport.loginAs(nameA, "123456");
		ModelComment comment = new ModelComment();
		comment.setWeiboId(postId);
		comment.setContent("画得真好");
		new Api.StatusesApi().comment(comment);
		new Api.StatusesApi().addDig(postId);
		ModelWeibo mention = new ModelWeibo();
		mention.setContent("@" + nameB + " 快来看");
		new Api.StatusesApi().createNewTextWeibo(mention);

		ActivityHome home = ChatAccounts.home(nameB);
		FragmentChatList tab = ChatAccounts.messageTab(home);
		// The fragment's root view holds all three shortcut rows, so one view serves for every
		// click below.
		View header = tab.getView();

		header.findViewById(R.id.rl_comment_me).performClick();
		Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityUserCollect.class.getName(), comments.getComponent().getClassName());
		ChatAccounts.waitForText(Robolectric.buildActivity(ActivityUserCollect.class, comments).setup().get(), "画得真好");

		header.findViewById(R.id.rl_digg).performClick();
		Intent diggs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityUserCollect.class.getName(), diggs.getComponent().getClassName());
		// The diggs list is checked by A's name, since a digg carries no text of its own.
		ChatAccounts.waitForText(Robolectric.buildActivity(ActivityUserCollect.class, diggs).setup().get(), nameA);

		header.findViewById(R.id.rl_atme).performClick();
		Intent mentions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityWeiboList.class.getName(), mentions.getComponent().getClassName());
		ChatAccounts.waitForText(Robolectric.buildActivity(ActivityWeiboList.class, mentions).setup().get(), "快来看");
	}
}
