/*
 * Tests FragmentFindPeopleByVerify. Two users apply for verification in group "7", but only one is
 * granted through Store. The list for verify_id "7" must then show the granted user and leave out
 * the pending one. Without extras the host toasts and closes.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentFindPeopleByVerifyTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	@Test
	public void listsTheUsersVerifiedInTheGroup() throws Exception {
		String expert = TestSupport.name("expert");
		ModelUser user = TestSupport.login(expert, "123456");
		// Sent as the logged-in expert. The group id is the first argument, the same as the
		// verify_id used below.
		new Api.Oauth().applyMasterOrCraftAuth("7", "11", "张三", "110101199001011234", "13800000000", "鉴定瓷器",
				null);
		// Granted directly in Store, so expert is verified while waiting stays only applied.
		Store.get().grantVerification(user.getUid());
		String waiting = TestSupport.name("waiting");
		TestSupport.login(waiting, "123456");
		new Api.Oauth().applyMasterOrCraftAuth("7", "11", "李四", "110101199001015678", "13800000001", "鉴定玉石",
				null);
		// The list is then viewed by a third user, not by one of the applicants.
		TestSupport.newUser();

		Bundle extras = new Bundle();
		extras.putString("verify_id", "7");
		FragmentHostActivity host = FragmentHostActivity.host(new FragmentFindPeopleByVerify(1), extras);
		final ListView list = (ListView) host.findViewById(R.id.listView);
		TestSupport.waitFor(() -> {
			TestSupport.layout(host);
			return TestSupport.texts(list).contains(expert);
		});
		// Checked only after expert has appeared, so the list has already loaded.
		assertTrue(!TestSupport.texts(list).contains(waiting));
	}

	@Test
	public void withoutAGroupTheScreenCloses() throws Exception {
		TestSupport.newUser();
		FragmentHostActivity host = FragmentHostActivity.host(new FragmentFindPeopleByVerify(1), null);
		assertTrue(ShadowToast.showedToast("操作失败"));
		assertTrue(host.isFinishing());
	}
}
