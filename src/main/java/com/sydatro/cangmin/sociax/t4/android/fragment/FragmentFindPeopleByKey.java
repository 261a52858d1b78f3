/*
 * Shows a list of users found by a search key taken from the host activity's intent, in the shared
 * user-list layout. initIntentData reads the "key" extra; when the extra is missing it shows a
 * failure toast and finishes the activity instead. initView builds an AdapterFindPeopleByKey
 * around an empty ListData and that key. initData then asks the adapter for its first page.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.ListUser;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterFindPeopleByKey;

public class FragmentFindPeopleByKey extends FragmentSociax
{
    protected ListHandler mHandler;
	protected ModelUser selectUser;
    protected int selectpostion;
	private String key;
	
	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		list = new ListData<>();
		// The adapter receives key's current value here, so initIntentData must already have run
		// or the adapter gets null. An absent "uid" extra falls back to the logged-in user's uid
		// from Thinksns.getMy().
		adapter = new AdapterFindPeopleByKey(this,list,getActivity().getIntent().getIntExtra("uid", Thinksns.getMy().getUid()), key);
		listView.setAdapter(adapter);
	    mHandler = new ListHandler();
	}

	@Override
	public void initIntentData() {
		if (getActivity().getIntent().hasExtra("key")) {
			key = getActivity().getIntent().getStringExtra("key");
		} else {
			Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// Loading is left to the adapter, which fills the list created in initView.
		adapter.loadInitData();
	}

    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            if (msg.obj instanceof Object[]) {
                Object[] obj = (Object[]) msg.obj;
            }
            Thinksns app = (Thinksns) FragmentFindPeopleByKey.this.getActivity().getApplicationContext();
            int what = msg.what;
        }

    };

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_user_list;
	}
}
