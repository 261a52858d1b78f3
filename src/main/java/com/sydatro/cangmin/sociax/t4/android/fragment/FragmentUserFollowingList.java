/*
 * Shows a user list for the inherited uid through AdapterUserList and creates a ListHandler during
 * initView. initData asks the adapter for the first page.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.ListUser;

public class FragmentUserFollowingList extends FragmentSociax {
	protected ModelUser selectUser;
	protected int selectpostion;
	protected ListHandler mHandler;


	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData();
		adapter = new AdapterUserList(this, list, uid);

		listView.setAdapter(adapter);
		// A Handler built with no arguments is bound to the Looper of the thread that runs
		// initView.
		mHandler = new ListHandler();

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

	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.obj instanceof Object[]) {
				Object[] obj = (Object[]) msg.obj;

			}

			// This line needs the fragment to be attached and the application object to be a
			// Thinksns, or the call or the cast fails.
			Thinksns applicationContext = (Thinksns) getActivity()
					.getApplicationContext();

			int what = msg.what;

		}
	}

}
