/*
 * Hot-tags screen: a thin host for FragmentHotTags in the shared ll_content container. List access
 * and pull-to-refresh calls go straight to the fragment. The fragment field is set only in
 * onCreate, so these calls are valid only after it has run.
 */
package com.sydatro.cangmin.sociax.android.tags;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentHotTags;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 热门标签: hosts FragmentHotTags, whose tags open ActivityTagsGoods. The list's refreshes are
 * forwarded to the fragment.
 */
public class ActivityHotTags extends ThinksnsAbscractActivity {
	FragmentHotTags fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment is created on every onCreate and replaces whatever the container held.
		fragment = new FragmentHotTags();
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		return "热门标签";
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
	 * Refreshes are driven from the activity's list callbacks, so these overrides route them to
	 * the fragment that owns the list.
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
