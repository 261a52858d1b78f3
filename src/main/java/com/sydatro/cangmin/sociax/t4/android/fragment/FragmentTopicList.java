/*
 * Shows topics in a list backed by AdapterTopicList. initView wires the list, data holder and
 * adapter, and initData asks the adapter for its first page.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterTopicList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.component.ListTopic;
import com.sydatro.cangmin.sociax.t4.model.ListData;

public class FragmentTopicList extends FragmentSociax {
	/**
	 * This class's own ListTopic field; initView fills it and getListView returns it.
	 */
	protected ListTopic listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	

	@Override
	public void initView() {
		listView = (ListTopic) findViewById(R.id.listView);
		list = new ListData();
		adapter = new AdapterTopicList(this, list);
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
		return R.layout.fragment_topiclist;
	}


}
