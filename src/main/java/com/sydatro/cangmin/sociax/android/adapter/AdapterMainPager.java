/*
 * Serves a list of fragments to a ViewPager by position. bindData replaces the whole list and
 * notifies the pager; until then getCount is 0.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a screen's ViewPager, one fragment each, in the order bindData gives them.
 */
public class AdapterMainPager extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public AdapterMainPager(FragmentManager fm) {
		super(fm);
	}

	public void bindData(List<Fragment> fragments) {
		// The caller's list is kept, not copied, so later changes made to it show only after
		// another notify.
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
