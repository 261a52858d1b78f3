/*
 * Shows users matching a verification id from the host activity's intent, in the shared user-list
 * layout, with a type value chosen at construction. initIntentData reads the "verify_id" extra;
 * when it is absent, a failure toast is shown and the activity is finished. initView then hands
 * verify_id and type to an AdapterFindPeopleByVerify over an empty ListData. initData starts the
 * adapter's first load.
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
import com.sydatro.cangmin.sociax.t4.adapter.AdapterFindPeopleByVerify;

/**
 * ValidFragment lint is suppressed because the class declares a constructor taking an argument
 * alongside the no-argument one.
 */
@SuppressLint("ValidFragment")
public class FragmentFindPeopleByVerify extends FragmentSociax
{
    protected ListHandler mHandler;
	protected ModelUser selectUser;
    protected int selectpostion;
	private String verify_id;
	private int type;
	
	public FragmentFindPeopleByVerify(int type) {
		this.type = type;
	}

	/**
	 * The system recreates the fragment through this one, so type goes back to 0.
	 */
	public FragmentFindPeopleByVerify() {
	}
 	
	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		list = new ListData<>();
		// verify_id and type are copied into the adapter at this point, so both must be set
		// beforehand. An absent "uid" extra falls back to the logged-in user's uid.
		adapter = new AdapterFindPeopleByVerify(this,list,getActivity().getIntent().getIntExtra("uid", Thinksns.getMy().getUid()), verify_id, type);
		listView.setAdapter(adapter);
	    mHandler = new ListHandler();
	}

	@Override
	public void initIntentData() {
		if (getActivity().getIntent().hasExtra("verify_id")) {
			verify_id = getActivity().getIntent().getStringExtra("verify_id");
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
            Thinksns app = (Thinksns) FragmentFindPeopleByVerify.this.getActivity().getApplicationContext();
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
