/*
 * Shows the topic list in a ListTopic backed by AdapterTopicList, and initData loads the first
 * page. The fragment declares its own listView field typed as ListTopic, and getListView returns
 * that field.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopicList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListTopic;

public class FragmentTopicList extends FragmentSociax {

	/**
	 * This field shadows the listView the other fragments take from FragmentSociax; initView and
	 * getListView both use this one.
	 */
	protected ListTopic listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds nothing beyond the parent's onCreate.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		listView = (ListTopic) findViewById(R.id.listView);
		list = new ListData<Object>();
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
