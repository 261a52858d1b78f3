/*
 * Robolectric tests of the new-account screen, whose helpers the third-party bind tests also use.
 * uploadAvatar, pickRegion and pickInterests drive a screen's pickers as a user would. Each clicks
 * the entry, takes the intent the screen started for a result, answers it by building the picker
 * or by a hand-made result, and feeds that back through the shadow's receiveResult. started then
 * drains the screen's started intents looking for a given activity. The tests check the server's
 * record of the new user through Api.Users.
 */
package com.sydatro.cangmin.sociax.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.android.user.ActivityEditLocationInfo;
import com.sydatro.cangmin.sociax.component.city.CityPicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterNewTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Picks a photo from the gallery, crops it and waits for the upload's toast. */
	static void uploadAvatar(Activity screen) throws Exception {
		// A 40x40 red JPEG is written to the cache directory so that the gallery result can point
		// at a real file.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		screen.findViewById(R.id.ll_uploadFace).performClick();
		// Item 1 of the avatar dialog leads to the gallery. The screen must then ask for the
		// picture with request code 156 and for the crop with 157, and the test fails if either
		// code differs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(156, gallery.requestCode);
		// The gallery answer carries the file's Uri, after which the screen must start the crop
		// request.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(157, crop.requestCode);
		// Toasts are reset before the crop result, so the wait below sees only this upload's toast
		// and not an older one with the same text.
		ShadowToast.reset();
		// The crop result hands the bitmap itself back under the "data" extra.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		final String done = screen.getString(R.string.upload_true);
		TestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the region picker from the screen, keeps its first province, city and county, and returns them. */
	static void pickRegion(Activity screen) {
		screen.findViewById(R.id.ll_select_city).performClick();
		// The screen starts the region picker for a result, and the picker is then built from that
		// same intent.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActivityEditLocationInfo.class.getName(), request.intent.getComponent().getClassName());
		final ActivityEditLocationInfo picker = Robolectric.buildActivity(ActivityEditLocationInfo.class,
				request.intent).setup().get();
		final CityPicker city = (CityPicker) picker.findViewById(R.id.citypicker);
		// A non-empty city string shows that the picker has loaded its first choice before
		// confirming.
		TestSupport.waitFor(() -> city.getCity_string().length() > 0);
		((ViewGroup) picker.findViewById(R.id.title_right)).getChildAt(0).performClick();
		// The first child of title_right confirms. The picker must finish, and its result code and
		// intent are handed back to the screen as its result for the original request.
		assertTrue(picker.isFinishing());
		ShadowActivity back = shadowOf(picker);
		shadowOf(screen).receiveResult(request.intent, back.getResultCode(), back.getResultIntent());
	}

	/** Opens the interest picker, ticks the first count tags, and returns them. */
	static void pickInterests(Activity screen, int count) {
		screen.findViewById(R.id.ll_select_fav).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActivityEditInterest.class.getName(), request.intent.getComponent().getClassName());
		final ActivityEditInterest picker = Robolectric.buildActivity(ActivityEditInterest.class,
				request.intent).setup().get();
		TestSupport.layout(picker);
		final GridView grid = (GridView) picker.findViewById(R.id.gv_list);
		// The adapter must hold more than count tags, so that every one of the first count
		// positions exists.
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > count);
		for (int i = 0; i < count; i++) {
			// performItemClick with a null view ticks a tag by position alone, so no laid-out
			// child is needed.
			grid.performItemClick(null, i, 0);
		}
		picker.findViewById(R.id.tv_ok).performClick();
		assertTrue(picker.isFinishing());
		ShadowActivity back = shadowOf(picker);
		shadowOf(screen).receiveResult(request.intent, back.getResultCode(), back.getResultIntent());
	}

	/** Whether the screen started the given one (it also starts the pickers, whose intents are passed over). */
	static boolean started(Activity screen, Class<?> type) {
		// Robolectric's getNextStartedActivity removes each intent it returns, so a call consumes
		// the queue up to the match, and a second call for the same type finds nothing.
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			// An implicit intent has no component. It compares as null and is passed over instead
			// of throwing.
			if (type.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	private static ActivityRegisterNew open(String phone) {
		TestSupport.server();
		// Clearing the current user makes a logged-in user after the test prove that this screen
		// logged one in.
		Thinksns.setMy(null);
		Bundle extras = new Bundle();
		extras.putString("phone", phone);
		return TestSupport.open(ActivityRegisterNew.class, extras);
	}

	/** Avatar, name, password, sex, region, interests and invite code: it registers, logs in and opens home. */
	@Test
	public void registersLogsInAndOpensHome() throws Exception {
		// The phone number is 137 followed by the last eight digits of System.nanoTime,
		// zero-padded. For example, a nanoTime ending in 12345678 gives 13712345678, so each run
		// uses a new number.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		final ActivityRegisterNew reg = open(phone);
		uploadAvatar(reg);
		String name = TestSupport.name("r");
		((EditText) reg.findViewById(R.id.ed_name)).setText(name);
		((EditText) reg.findViewById(R.id.ed_password)).setText("pass99");
		// Clicking the woman button must leave sex "2" on the server.
		reg.findViewById(R.id.rb_woman).performClick();
		pickRegion(reg);
		// Picking two interests must give two entries under tags.
		pickInterests(reg, 2);
		((EditText) reg.findViewById(R.id.et_invite)).setText("INV1");
		reg.findViewById(R.id.bt_next_step).performClick();
		// Registration ends with the screen finishing. Only then are its started intents searched
		// for home, past the picker intents.
		TestSupport.waitFor(() -> reg.isFinishing());
		assertTrue(started(reg, ActivityHome.class));

		ModelUser me = Thinksns.getMy();
		assertEquals(name, me.getUserName());
		JSONObject user = new JSONObject(new Api.Users().show(me).getUserJson());
		assertEquals("2", user.getString("sex"));
		assertEquals(phone, user.getString("phone"));
		assertEquals("北京 北京市 东城区", user.getString("location"));
		assertEquals(2, user.getJSONObject("tags").length());
		// A non-empty mobile_avatar shows that the avatar uploaded first was attached to the new
		// user.
		assertTrue(user.getString("mobile_avatar").length() > 0);
	}

	/** Without an avatar, or with an empty field, nothing is sent. */
	@Test
	public void refusesMissingAvatarOrFields() throws Exception {
		// An empty phone is enough here, since every check fails before anything is sent.
		ActivityRegisterNew reg = open("");
		((EditText) reg.findViewById(R.id.ed_name)).setText(TestSupport.name("r"));
		reg.findViewById(R.id.bt_next_step).performClick();
		// The field check runs before the avatar check. With no password the message is about the
		// fields, and the missing avatar is reported only once both fields are filled.
		assertEquals("昵称或密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.ed_password)).setText("pass99");
		reg.findViewById(R.id.bt_next_step).performClick();
		assertEquals("您还没有上传头像", ShadowToast.getTextOfLatestToast());
		assertFalse(started(reg, ActivityHome.class));
	}

	/** A name already taken gives the server's message and stays on the screen. */
	@Test
	public void takenNameIsRefused() throws Exception {
		String name = TestSupport.name("r");
		// The name is registered beforehand so that the screen's request collides with it.
		TestSupport.register(name, "pass99");
		final ActivityRegisterNew reg = open("");
		uploadAvatar(reg);
		((EditText) reg.findViewById(R.id.ed_name)).setText(name);
		((EditText) reg.findViewById(R.id.ed_password)).setText("pass99");
		reg.findViewById(R.id.bt_next_step).performClick();
		// The server's refusal arrives asynchronously, so the toast is polled. Afterwards home
		// must not have started and no user may be logged in.
		TestSupport.waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(started(reg, ActivityHome.class));
		assertNull(Thinksns.getMy());
	}
}
