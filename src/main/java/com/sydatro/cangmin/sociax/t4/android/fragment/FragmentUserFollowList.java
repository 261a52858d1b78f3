package com.sydatro.cangmin.sociax.t4.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterUserFollowList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.component.ListUser;
import com.sydatro.cangmin.sociax.t4.model.ListData;

/**
 * Users list for the inherited uid, using AdapterUserFollowList.
 */
public class FragmentUserFollowList extends FragmentSociax{
	protected User selectUser;
	protected int selectpostion;
		
	
	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		// The divider is removed before the adapter is attached.
		listView.setDivider(null);
		list = new ListData();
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
