/*
 * Lists the users who follow a topic in a ListTopicFollowUser, backed by
 * AdapterTopicUserFollowList, which receives topic_id. The id comes only from the one-argument
 * constructor, so the no-argument constructor hands the adapter null. initData loads the first
 * page.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopicUserFollowList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.ListTopicFollowUser;

@SuppressLint("ValidFragment")
public class FragmentTopicUserFollowList extends FragmentSociax {
	protected int selectpostion;

	protected ModelUser selectUser;

	private String topic_id;

	/**
	 * initView passes this id to the adapter, so it must be set before the view is built.
	 */
	public FragmentTopicUserFollowList(String topic_id) {
		this.topic_id = topic_id;
	}

	/**
	 * The system recreates the fragment through this one; ActivityTopicFollowUser then replaces it
	 * with one built from its "topic_id".
	 */
	public FragmentTopicUserFollowList() {
	}

	@Override
	public void initView() {
		listView = (ListTopicFollowUser) findViewById(R.id.listView);
		// Removes the divider line between rows.
		listView.setDivider(null);
		list = new ListData<Object>();
		adapter = new AdapterTopicUserFollowList(this, list, topic_id);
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
		return R.layout.fragment_topic_follow_user_list;
	}

}
