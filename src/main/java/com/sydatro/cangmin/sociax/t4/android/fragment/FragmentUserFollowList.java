/*
 * Shows a user list for the inherited uid through AdapterUserFollowList, with dividers removed.
 * initView wires the list, data holder and adapter, and initData asks the adapter for its first
 * page.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserFollowList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.ListUser;

public class FragmentUserFollowList extends FragmentSociax{
	protected ModelUser selectUser;
	protected int selectpostion;
		
	
	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData();
		// The adapter gets uid as it stands when initView runs.
		adapter = new AdapterUserFollowList(this, list, uid);
		listView.setAdapter(adapter);

	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		adapter.loadInitData();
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
