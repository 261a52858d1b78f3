/*
 * Base for the tabs on a user's profile page. It fixes two hooks of FragmentSociax: there is no
 * touch list, and there is no intent data to read. Subclasses provide the rest.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;

/**
 * 个人资料页上一栏的基类：没有下拉刷新的列表，也不读 intent；子类给出布局、控件、监听和数据。
 */
public abstract class FragmentUserInfo extends FragmentSociax {

	@Override
	public ListenerOnTouchList getListView() {
		// Always null: these tabs expose no ListenerOnTouchList to the base fragment.
		return null;
	}

	/**
	 * Intentionally empty, so subclasses take no parameters from the intent.
	 */
	@Override
	public void initIntentData() {
	}
}
