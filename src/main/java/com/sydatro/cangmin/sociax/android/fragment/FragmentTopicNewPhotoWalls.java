/*
 * Shows a photo wall for the topic named by the intent extra "topic_name", using
 * AdapterTopicNewPhotoWalls in a ListCommon without dividers. initData loads the first page, and
 * header and footer refreshes are passed straight to the adapter.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopicNewPhotoWalls;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListCommon;

public class FragmentTopicNewPhotoWalls extends FragmentSociax {

	private String topicName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		listView = (ListCommon) findViewById(R.id.listView);
		list = new ListData<Object>();
		// topicName comes from initIntentData, so that must run first; if the extra is missing,
		// the adapter receives null.
		adapter = new AdapterTopicNewPhotoWalls(this, list,
				3, topicName);
		listView.setAdapter(adapter);
		listView.setDivider(null);
	}

	@Override
	public void initIntentData() {
		topicName = getActivity().getIntent().getStringExtra("topic_name");
	}

	@Override
	public void initData() {
		adapter.loadInitData();

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_hot_tags_list;
	}

	@Override
	public void initListener() {
	}

	@Override
	public void doRefreshFooter() {
		// Footer and header refresh requests are handled entirely by the adapter.
		adapter.doRefreshFooter();
	}

	@Override
	public void doRefreshHeader() {

		adapter.doRefreshHeader();
	}
}
