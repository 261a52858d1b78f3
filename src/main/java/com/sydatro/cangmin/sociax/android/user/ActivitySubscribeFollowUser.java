/*
 * Lists the users subscribed to the tag named by the "feed_category_id" extra. The id goes into
 * FragmentSubscribeUserFollowList's constructor, and this activity only forwards list access and
 * pull-to-refresh to that fragment. The forwarding methods need the fragment created in onCreate.
 */
package com.sydatro.cangmin.sociax.android.user;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSubscribeUserFollowList;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * The users who subscribe to the tag given as "feed_category_id": hosts FragmentSubscribeUserFollowList. The
 * list's refreshes are forwarded to the fragment.
 */
public class ActivitySubscribeFollowUser extends ThinksnsAbscractActivity {
	FragmentSubscribeUserFollowList fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is read once and handed to the fragment; a missing extra passes null.
		fragment = new FragmentSubscribeUserFollowList(getIntent().getStringExtra("feed_category_id"));
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		return "订阅的人";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}

	/**
	 * Exposing the fragment's list lets the activity's refresh handling find it.
	 */
	@Override
	public ListenerOnTouchList getListView() {
		return fragment.getListView();
	}

	@Override
	public void refreshHeader() {
		fragment.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		fragment.doRefreshFooter();
	}
}
