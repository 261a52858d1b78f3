/*
 * Shows the users of one feed category in a follow list, passing the category id given at
 * construction to its adapter. initView wires the list, data holder and adapter, and initData asks
 * the adapter for its first page.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.annotation.SuppressLint;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSubscribeUserFollowList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.component.ListTopicFollowUser;
import com.sydatro.cangmin.sociax.t4.model.ListData;

@SuppressLint("ValidFragment")
public class FragmentSubscribeUserFollowList extends FragmentSociax{
	protected User selectUser;
	protected int selectpostion;
	private String feed_category_id;

	public FragmentSubscribeUserFollowList(String feed_category_id){
		this.feed_category_id = feed_category_id;
	}

	/**
	 * The system recreates the fragment through this one, without the category id.
	 */
	public FragmentSubscribeUserFollowList(){
	}
	
	@Override
	public void initView() {
		listView = (ListTopicFollowUser) findViewById(R.id.listView);
		list = new ListData();
		// feed_category_id is null when the fragment came from the no-argument constructor, and
		// the adapter receives it as it is.
		adapter = new AdapterSubscribeUserFollowList(this, list, feed_category_id);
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
