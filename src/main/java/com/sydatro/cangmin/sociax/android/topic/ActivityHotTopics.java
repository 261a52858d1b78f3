/*
 * Hot-albums screen: hosts FragmentHotTopics in ll_content, titles itself from the "topic_name"
 * extra and passes list access and pull-to-refresh to the fragment. FragmentNewRecommend opens it
 * with the title "热门专辑榜". The forwarding methods need the fragment that onCreate sets.
 */
package com.sydatro.cangmin.sociax.android.topic;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentHotTopics;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * Hot topics ("albums"): hosts FragmentHotTopics under the title given as "topic_name" (e.g.
 * "热门专辑榜"). The list's refreshes are forwarded to the fragment.
 */
public class ActivityHotTopics extends ThinksnsAbscractActivity {
	FragmentHotTopics fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new FragmentHotTopics();
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		// Returns null when the extra is missing, so callers that open this screen must pass
		// "topic_name" to get a title.
		return getIntent().getStringExtra("topic_name");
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
	 * The list belongs to the fragment, so the activity exposes it for its refresh handling.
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
