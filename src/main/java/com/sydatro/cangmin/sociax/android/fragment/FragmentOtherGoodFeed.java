/*
 * Shows a list for one feed id in a ListCommon view, backed by an AdapterOtherFeedGood. initView
 * creates the list, the adapter and the view wiring, and initData then asks the adapter for its
 * first data. A header refresh is passed to the adapter, while a footer refresh does nothing.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterOtherFeedGood;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.unit.CMLog;

@SuppressLint("ValidFragment")
public class FragmentOtherGoodFeed extends FragmentSociax{

	/**
	 * Leaves feed_id null, so the adapter is built with a null id.
	 */
	public FragmentOtherGoodFeed() {
	}

	public FragmentOtherGoodFeed(String feed_id) {
		this.feed_id = feed_id;
		CMLog.e("FragmentOtherGoodFeed", "---(^o^)---- feed_id:"+ feed_id);
	}
	
	private String feed_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public ListenerOnTouchList getListView() {return listView;}

	@Override
	public void initView() {
		listView = (ListCommon) findViewById(R.id.listView);
		list = new ListData<>();
		// The adapter is only set here, so initData and doRefreshHeader rely on initView having
		// run first.
		adapter = new AdapterOtherFeedGood(this, list, 2, feed_id);
		listView.setAdapter(adapter);
		listView.hideFooterView();
		listView.setDivider(null);	
	}

	@Override
	public void initIntentData() {}

	@Override
	public void initListener() {}

	@Override
	public void initData() {
		adapter.loadInitData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_hot_tags_list;
	}
	
	@Override
	public void doRefreshFooter() {}

	@Override
	public void doRefreshHeader() {
		adapter.doRefreshHeader();
	}	

}
