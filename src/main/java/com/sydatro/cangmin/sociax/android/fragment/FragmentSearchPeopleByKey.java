/*
 * Shows a user list for searches by keyword. The adapter is built with the current user's uid, and
 * the footer is hidden from the start. The intent, listener and data hooks are empty, so this
 * fragment starts no loading itself.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchPeopleByKey;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListUser;

public class FragmentSearchPeopleByKey extends FragmentSociax {

	public FragmentSearchPeopleByKey() {

	}

	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData<>();
		// The adapter receives the uid of the signed-in user read when the view is built.
		adapter = new AdapterSearchPeopleByKey(this, list, Thinksns.getMy()
				.getUid());
		listView.setAdapter(adapter);
		listView.hideFooterView();
	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_user_list;
	}
}
