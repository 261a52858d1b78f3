/*
 * Hosts a single FragmentShop in the common layout's ll_content container, under a back-arrow
 * title bar with a fixed center title.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentShop;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivityFindShop extends ThinksnsAbscractActivity{

	FragmentShop fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		fragment = new FragmentShop();
		// Uses the base activity's fragmentManager; replace drops whatever is already in
		// ll_content, and the tag lets the fragment be found again by that name.
		fragmentManager.beginTransaction()
		.replace(R.id.ll_content, fragment,"fragmentShop")
		.commit();
	}

	@Override
	public String getTitleCenter() {
		return "示例移动商城";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}

}
