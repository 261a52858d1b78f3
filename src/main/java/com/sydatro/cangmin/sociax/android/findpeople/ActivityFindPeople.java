/*
 * Builds the find-people screen: five entry rows each start another screen, and three tab buttons
 * are tied to a ViewPager of three list fragments. A tab click moves the pager, and the pager's
 * page change calls select, which checks the matching tab and records that page in
 * fragmentCurrent. The host's list callbacks (getListView, refreshHeader, refreshFooter) are
 * forwarded to the recorded page, so it must be set before they run.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.android.fragment.FragmentFindPeopleTopList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentHasInvitePeople;
import com.sydatro.cangmin.sociax.android.fragment.FragmentInvitePeople;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Anim;

import java.util.ArrayList;
import java.util.List;

/**
 * 找人：上面是各种找人方式的入口（搜索、附近、分类认证、兴趣、商城），下面三页是排行榜、
 * 通讯录里已注册的好友（可以关注）和还没注册的联系人（短信邀请）。
 */
public class ActivityFindPeople extends ThinksnsAbscractActivity implements
		View.OnClickListener {

	/**
	 * Index of the ranking page, the first fragment added below and the page shown when the screen
	 * opens.
	 */
	private static final int SELECTED_TOP = 0;

	private ViewPager viewPager;
	private RadioButton[] tabs;
	private List<Fragment> fragments;
	/**
	 * The page that receives the list callbacks; only select sets it.
	 */
	private FragmentSociax fragmentCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.rl_search_user).setOnClickListener(this);
		findViewById(R.id.rl_nearby).setOnClickListener(this);
		findViewById(R.id.rl_findperson_auther).setOnClickListener(this);
		findViewById(R.id.rl_findperson_tag).setOnClickListener(this);
		findViewById(R.id.rl_shop).setOnClickListener(this);

		// Tab order must match the fragment order below, because a tab's array index is the page
		// index it opens.
		tabs = new RadioButton[] { (RadioButton) findViewById(R.id.rb_top),
				(RadioButton) findViewById(R.id.rb_contacts),
				(RadioButton) findViewById(R.id.rb_invite) };
		for (int i = 0; i < tabs.length; i++) {
			// A final copy of i for the listener, so each tab keeps its own index.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		}

		fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentFindPeopleTopList());
		fragments.add(new FragmentHasInvitePeople());
		fragments.add(new FragmentInvitePeople());
		AdapterMainPager adapter = new AdapterMainPager(
				getSupportFragmentManager());
		adapter.bindData(fragments);
		viewPager = (ViewPager) findViewById(R.id.vp_home);
		// With the limit equal to the page count (3), no page is dropped when another is shown, so
		// switching tabs does not rebuild a page's list.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				select(index);
			}
		});
		viewPager.setAdapter(adapter);
		// Called by hand so the first tab is checked and fragmentCurrent is non-null before any
		// list callback arrives.
		select(SELECTED_TOP);
	}

	/**
	 * 标签和当前页跟着翻到的页走
	 */
	private void select(int index) {
		// The cast requires every page in fragments to be a FragmentSociax.
		fragmentCurrent = (FragmentSociax) fragments.get(index);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setChecked(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_search_user:
			intent = new Intent(this, ActivityFindUser.class);
			break;
		case R.id.rl_nearby:
			intent = new Intent(this, ActivityFindPeopleAndGoods.class);
			break;
		case R.id.rl_findperson_auther:
			intent = new Intent(this, ActivityFindVerify.class);
			break;
		case R.id.rl_findperson_tag:
			// 兴趣页的 finduser 模式：点一个标签打开该标签下的用户
			intent = new Intent(this, ActivityEditInterest.class);
			intent.putExtra("type", "finduser");
			break;
		case R.id.rl_shop:
			intent = new Intent(this, ActivityFindShop.class);
			break;
		// A click from any other view starts nothing, and no animation runs.
		default:
			return;
		}
		startActivity(intent);
		// Plays the entry animation after the new screen has been started.
		Anim.in(this);
	}

	@Override
	public String getTitleCenter() {
		return "找人";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_people;
	}

	/**
	 * This and the two refresh methods below forward to whichever page select recorded last.
	 */
	@Override
	public ListenerOnTouchList getListView() {
		return fragmentCurrent.getListView();
	}

	@Override
	public void refreshHeader() {
		fragmentCurrent.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		fragmentCurrent.doRefreshFooter();
	}
}
