/*
 * Shows the users following one topic, handing the topic id given at construction to its adapter.
 * initView wires the list, data holder and adapter, and initData requests the first page.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.annotation.SuppressLint;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterTopicUserFollowList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.component.ListTopicFollowUser;
import com.sydatro.cangmin.sociax.t4.model.ListData;

@SuppressLint("ValidFragment")
public class FragmentTopicUserFollowList extends FragmentSociax{
	protected User selectUser;
	protected int selectpostion;
	private String topic_id;

	public FragmentTopicUserFollowList(String topic_id){
		this.topic_id = topic_id;
	}

	/**
	 * The system recreates the fragment through this one, without the topic id.
	 */
	public FragmentTopicUserFollowList(){
	}
	
	@Override
	public void initView() {
		listView = (ListTopicFollowUser) findViewById(R.id.listView);
		list = new ListData();
		// topic_id stays null after the no-argument constructor and reaches the adapter as null.
		adapter = new AdapterTopicUserFollowList(this, list, this.topic_id);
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
