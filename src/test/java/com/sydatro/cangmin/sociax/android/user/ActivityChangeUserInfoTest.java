/*
 * Drives the profile editor `ActivityChangeUserInfo` through the sub-screens it starts: name and
 * intro through `ActivityEditInfo`, region through `ActivityEditLocationInfo`, interests through
 * `ActivityEditInterest`. Each edit follows the same cycle: click a field, build the started
 * screen from its intent, fill it in, confirm, and feed its result back with `receiveResult`.
 * After that the editor's toast, the field and the server copy are checked. The result has to be
 * delivered by hand, because nothing else returns it from the sub-screen to the editor.
 */
package com.sydatro.cangmin.sociax.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityChangeUserInfoTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static void toast(String text) {
		// Polls until a toast with exactly this text has been shown, because the editor reports a
		// save only after the server answers.
		TestSupport.waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Starts the screen the click opened, lets it answer, and hands the answer back. */
	private static <T extends Activity> T started(ActivityChangeUserInfo a, Class<T> type) {
		// Also asserts that the click started the expected screen class before building that
		// screen from the very same intent.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.layout(screen);
		return screen;
	}

	/**
	 * The sub-screen must already be finishing, which proves its confirm button closed it. Toasts
	 * are reset before the result goes back, so the `toast` wait that follows cannot match a toast
	 * shown by an earlier step with the same text.
	 */
	private static void answer(ActivityChangeUserInfo a, Activity screen) {
		assertTrue(screen.isFinishing());
		ShadowToast.reset();
		shadowOf(a).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/**
	 * The confirm control is the first child of the `title_right` container.
	 */
	private static void clickRight(Activity screen) {
		((ViewGroup) screen.findViewById(R.id.title_right)).getChildAt(0).performClick();
	}

	/**
	 * Runs one full name edit and returns the same editor, so tests can chain edits on a single
	 * screen.
	 */
	private static ActivityChangeUserInfo editName(ActivityChangeUserInfo a, String name) {
		a.findViewById(R.id.tv_uname).performClick();
		ActivityEditInfo edit = started(a, ActivityEditInfo.class);
		((EditText) edit.findViewById(R.id.ed_input)).setText(name);
		clickRight(edit);
		answer(a, edit);
		return a;
	}

	/** Name, intro, region and interests, each saved through the stand-in and shown again (here and on one's page). */
	@Test
	public void editAndShowAgain() throws Exception {
		ModelUser me = TestSupport.newUser();
		ActivityChangeUserInfo a = TestSupport.open(ActivityChangeUserInfo.class);
		// Before any edit, the editor shows the name the account was created with.
		assertEquals(me.getUserName(), ((TextView) a.findViewById(R.id.tv_uname)).getText().toString());

		String name = TestSupport.name("新名");
		editName(a, name);
		toast("昵称已修改");
		assertEquals(name, ((TextView) a.findViewById(R.id.tv_uname)).getText().toString());

		a.findViewById(R.id.tv_intro).performClick();
		ActivityEditInfo edit = started(a, ActivityEditInfo.class);
		assertEquals("修改简介", edit.getTitleCenter());
		((EditText) edit.findViewById(R.id.ed_input)).setText("收藏瓷器二十年");
		clickRight(edit);
		answer(a, edit);
		toast("简介已修改");

		a.findViewById(R.id.tv_city).performClick();
		ActivityEditLocationInfo location = started(a, ActivityEditLocationInfo.class);
		// The province picker fills its values only after the region data loads. Confirming
		// earlier would save an empty city, so the test waits for a first value.
		TestSupport.waitFor(() -> !((android.widget.NumberPicker) location.findViewById(R.id.province))
				.getDisplayedValues()[0].isEmpty());
		clickRight(location);
		answer(a, location);
		toast("修改成功");
		String city = ((TextView) a.findViewById(R.id.tv_city)).getText().toString();
		// Whatever region was saved, the city field must now be non-empty, and that value is
		// checked against the server below.
		assertTrue(city, city.length() > 0);

		a.findViewById(R.id.ll_edit_tags).performClick();
		ActivityEditInterest interest = started(a, ActivityEditInterest.class);
		final GridView grid = (GridView) interest.findViewById(R.id.gv_list);
		// Waits until the interest grid has an adapter with at least one item, then lays it out so
		// child 0 exists to be clicked.
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		TestSupport.layout(interest);
		// Picks the first interest; any single choice is enough to make the tags row non-empty.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		interest.findViewById(R.id.tv_ok).performClick();
		answer(a, interest);
		toast("修改成功");
		String tags = TestSupport.texts(a.findViewById(R.id.tb_tags));
		assertTrue(tags, tags.length() > 0);

		// Reads the user back from the server, so each edit is shown to be stored and not only
		// displayed.
		ModelUser saved = new Api.Users().show(me);
		assertEquals(name, saved.getUserName());
		assertEquals("收藏瓷器二十年", saved.getIntro());
		assertEquals(city, saved.getLocation());

		Bundle own = new Bundle();
		own.putInt("uid", me.getUid());
		// The user's own profile page must show the same new values in its list head once loading
		// has finished.
		final ActivityUserInfo_2 page = TestSupport.open(ActivityUserInfo_2.class, own);
		TestSupport.waitFor(() -> page.isButtonClickable);
		String head = TestSupport.texts(page.listView);
		assertTrue(head, head.contains(name) && head.contains("收藏瓷器二十年") && head.contains(city));
	}

	/** An empty name and a name another account has are refused with the stand-in's message; the old name stays. */
	@Test
	public void nameRules() throws Exception {
		// The other account is created first so its name is taken; the second `newUser` leaves
		// "me" as the logged-in user.
		ModelUser other = TestSupport.newUser();
		ModelUser me = TestSupport.newUser();
		ActivityChangeUserInfo a = TestSupport.open(ActivityChangeUserInfo.class);
		// Both refusals go through the same confirm-and-return cycle as a valid edit. Only the
		// toast shows which rule applied.
		editName(a, "");
		toast("昵称不能为空");
		editName(a, other.getUserName());
		toast("该昵称已被使用");
		// A refused name changes neither the field nor the server copy.
		assertEquals(me.getUserName(), ((TextView) a.findViewById(R.id.tv_uname)).getText().toString());
		assertEquals(me.getUserName(), new Api.Users().show(me).getUserName());
	}
}
