/*
 * Fills in and submits the verification forms of ActivityAuthManage for fresh accounts, then
 * reopens the screen to read the submitted or granted status back. open waits until ll_main is
 * visible and lays the screen out. type and text set and read views by id. photo writes a small
 * JPEG to the cache directory, taps an upload button and picks the second item of the dialog that
 * opens. It then answers the gallery request with that file and waits for the preview link to
 * appear. Store keeps each account's application, and its grantVerification marks an account
 * verified.
 */
package com.sydatro.cangmin.sociax.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityAuthManageTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	private static ActivityAuthManage open() {
		final ActivityAuthManage auth = TestSupport.open(ActivityAuthManage.class);
		// The screen shows ll_main only once its content is ready, so every test waits for that
		// first.
		TestSupport.waitFor(() -> auth.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
		TestSupport.layout(auth);
		return auth;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks the photo from the gallery; it is uploaded and its preview offered. */
	private static void photo(ActivityAuthManage auth, int button, final int preview) throws Exception {
		// A real 30×20 blue JPEG is written so the picked file can be read. Every call reuses the
		// same file name and overwrites it.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		auth.findViewById(button).performClick();
		// Item index 1 of the chooser dialog is the gallery option.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(auth).getNextStartedActivityForResult();
		// Hands the gallery request its result: RESULT_OK with the file's URI as data.
		shadowOf(auth).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The upload is asynchronous; the preview link appears once it is done.
		TestSupport.waitFor(() -> auth.findViewById(preview).getVisibility() == View.VISIBLE);
	}

	/** A new account sees the forms; the institution form with its licence is sent, and the pending status is read back. */
	@Test
	public void institutionApplicationIsPending() throws Exception {
		ModelUser me = TestSupport.newUser();
		final ActivityAuthManage auth = open();
		// With no application yet, the institution form is shown by default.
		assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_professional_institution).getVisibility());
		// Three auth types. The other test selects positions 1 and 2 for the other two, so
		// position 0 is the institution form.
		assertEquals(3, ((Spinner) auth.findViewById(R.id.spinner_auth_type)).getCount());
		((Spinner) auth.findViewById(R.id.spinner_category)).setSelection(1);
		type(auth, R.id.et_institution_name, "西湖博物馆");
		type(auth, R.id.et_institution_legal_name, "张三");
		type(auth, R.id.et_institution_offical_addr, "杭州市西湖区");
		type(auth, R.id.et_institution_contact_name, "李四");
		type(auth, R.id.et_institution_contact_phone, "13900001111");
		type(auth, R.id.et_institution_tel, "0571-1234567");
		type(auth, R.id.et_institution_auth_reason, "收藏展览");
		photo(auth, R.id.btn_business_license, R.id.tv_preview_license_pic);
		auth.findViewById(R.id.tv_preview_license_pic).performClick();
		Intent preview = shadowOf(auth).getNextStartedActivity();
		assertEquals(ActivityViewPager.class.getName(), preview.getComponent().getClassName());
		// The preview intent carries exactly the one uploaded photo.
		assertEquals(1, preview.getParcelableArrayListExtra("photolist").size());
		auth.findViewById(R.id.bt_submit).performClick();
		// The screen finishes on a successful submit; the toast is read only after that.
		TestSupport.waitFor(() -> auth.isFinishing());
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// The server stored one attachment with the application.
		assertEquals(1, Store.get().account(me.getUid()).auth.getJSONArray("attach").length());

		ActivityAuthManage again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_finish_auth).getVisibility());
		// A pending application hides the submit button when the screen is reopened.
		assertEquals(View.GONE, again.findViewById(R.id.bt_submit).getVisibility());
		assertEquals("已提交认证，等待审核...", text(again, R.id.tv_auth_statu));
		assertEquals("专业机构", text(again, R.id.tv_finish_auth_type));
		assertEquals("博物馆", text(again, R.id.tv_finish_categroy));
		assertEquals("西湖博物馆", text(again, R.id.tv_finish_institution_name));
		assertEquals("13900001111", text(again, R.id.tv_finish_contact_phone));
	}

	/** The expert and craftsman forms, chosen in the type spinner; once granted the status reads as verified. */
	@Test
	public void expertAndCraftsmanApplications() throws Exception {
		// Each entry pairs a type-spinner position with the type label expected after the grant.
		String[][] kinds = { { "1", "认证达人" }, { "2", "手工匠人" } };
		// Field ids per kind, in order: section, name, id number, phone, reason, upload button,
		// preview link. The loop reads them as f[0] to f[6].
		int[][] fields = {
				{ R.id.ll_certified_master, R.id.et_master_name, R.id.et_master_id_num, R.id.et_master_phone,
						R.id.et_master_auth_reason, R.id.btn_master_license, R.id.tv_preview_master_pic },
				{ R.id.ll_certified_craft, R.id.et_craft_name, R.id.et_craft_id_num, R.id.et_craft_phone,
						R.id.et_craft_auth_reason, R.id.btn_craft_license, R.id.tv_preview_craft_pic } };
		for (int k = 0; k < kinds.length; k++) {
			// A fresh account per kind keeps the second kind from seeing the first kind's
			// application.
			ModelUser me = TestSupport.newUser();
			final ActivityAuthManage auth = open();
			((Spinner) auth.findViewById(R.id.spinner_auth_type)).setSelection(Integer.parseInt(kinds[k][0]));
			// Lays the screen out after choosing the type, before the forms' visibility is
			// checked.
			TestSupport.layout(auth);
			int[] f = fields[k];
			assertEquals(View.VISIBLE, auth.findViewById(f[0]).getVisibility());
			assertEquals(View.GONE, auth.findViewById(R.id.ll_professional_institution).getVisibility());
			type(auth, f[1], "王五");
			type(auth, f[2], "330100199001011234");
			type(auth, f[3], "13900002222");
			type(auth, f[4], "多年经验");
			photo(auth, f[5], f[6]);
			auth.findViewById(R.id.bt_submit).performClick();
			TestSupport.waitFor(() -> auth.isFinishing());

			// Grants the application directly in Store, so reopening shows the verified state.
			Store.get().grantVerification(me.getUid());
			ActivityAuthManage again = open();
			assertEquals("已认证", text(again, R.id.tv_auth_statu));
			assertEquals(kinds[k][1], text(again, R.id.tv_finish_auth_type));
			assertEquals(View.VISIBLE, again.findViewById(R.id.ll_finish_master_craft).getVisibility());
			assertEquals("王五", text(again, R.id.tv_finish_name));
			assertEquals("330100199001011234", text(again, R.id.tv_finish_id_num));
		}
	}

	/** The form's checks: an empty name and a phone that is not 11 digits are refused before anything is sent. */
	@Test
	public void formChecks() throws Exception {
		TestSupport.newUser();
		ActivityAuthManage auth = open();
		// On an empty form the first check to fail is the institution name.
		auth.findViewById(R.id.bt_submit).performClick();
		assertEquals("机构名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(auth, R.id.et_institution_name, "某机构");
		type(auth, R.id.et_institution_legal_name, "张三");
		type(auth, R.id.et_institution_offical_addr, "某地");
		type(auth, R.id.et_institution_contact_name, "李四");
		// Every other field is filled, so only the seven-digit phone can fail the check.
		type(auth, R.id.et_institution_contact_phone, "1390000");
		type(auth, R.id.et_institution_tel, "123");
		type(auth, R.id.et_institution_auth_reason, "理由");
		auth.findViewById(R.id.bt_submit).performClick();
		assertEquals("非法的手机号！", ShadowToast.getTextOfLatestToast());
		// The screen stays open, which means nothing was submitted.
		assertTrue(!auth.isFinishing());
	}
}
