/*
 * Shows a union list for the inherited uid and asks the adapter to update it on every resume.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUnionList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListUnion;

public class FragmentUnion extends FragmentSociax {
	
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_union_list;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		listView = (ListUnion) findViewById(R.id.listView);
		list = new ListData();
		// The adapter gets uid as it stands when initView runs.
		adapter = new AdapterUnionList(this, list, uid);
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
	public void onResume() {
		super.onResume();
		// The null check skips the update while no adapter exists; once one does, every resume,
		// including the first, calls doUpdataList.
		if(adapter!=null){
			adapter.doUpdataList();
		}
	}


}
