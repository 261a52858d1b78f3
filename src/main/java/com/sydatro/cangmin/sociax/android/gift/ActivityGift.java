/*
 * Runs a gift screen with two pages, all gifts and my gifts, held in a ViewPager and switched by
 * two title tabs or by swiping. setSelecte stores the wanted page index and has a background
 * thread post a SELECT message to the handler. On its first message the handler builds the pager
 * and both fragments, then checks the matching tab, moves the pager and records currentFragment.
 * The base activity's refresh and list callbacks all forward to currentFragment, so they rely on
 * at least one SELECT message having been handled.
 */
package com.sydatro.cangmin.sociax.android.gift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.android.fragment.FragmentAllGift;
import com.sydatro.cangmin.sociax.android.fragment.FragmentMyGift;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class ActivityGift extends ThinksnsAbscractActivity {

	private RadioGroup rg_title;
	private RadioButton rb_all_gift;
	private RadioButton rb_mygift;
	private TextView tv_title_left;
	private RelativeLayout rl_mygift;
	private RelativeLayout rl_all_gift;
	private ViewPager viewPager_Home;
	private AdapterMainPager adapter_Home;
	/**
	 * Page indices, used both as ViewPager positions and as indexes into fragList_home.
	 */
	private final int SELECTED_ALL = 0; // 全部礼物
	private final int SELECTED_MY = 1; // 我的礼物

	private final int SELECT = 101;
	private final int INITDATA = 102;
	/**
	 * Guards the one-time pager build in the handler; set to true only after the adapter and
	 * listener are in place.
	 */
	private boolean isInitData = false;
	private int selected = 0;

	private List<Fragment> fragList_home;
	private FragmentSociax currentFragment;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		initIntentData();
		initView();
		initListener();
		initData();
		// Starting on the all-gifts page is also what triggers the first build of the pager.
		setSelecte(SELECTED_ALL);
	}

	/**
	 * The handler reads the selected field when it runs, not msg.what, so quick taps collapse:
	 * tapping my gifts (1) and then all gifts (0) before delivery shows page 0 for both messages.
	 */
	private void setSelecte(int selected) {
		this.selected = selected;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = getSelected();
				msg.arg1 = SELECT;
				msg.sendToTarget();
			}
		}).start();
	}

	private void initData() {

	}

	private void initListener() {
		tv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_all_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_ALL);
			}
		});
		rl_mygift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_MY);
			}
		});
	}

	private void initIntentData() {

	}

	private void initView() {
		rb_all_gift = (RadioButton) findViewById(R.id.rb_all);
		rb_mygift = (RadioButton) findViewById(R.id.rb_my_gift);
		rg_title = (RadioGroup) findViewById(R.id.rg_weiba_title);
		tv_title_left = (TextView) findViewById(R.id.tv_title_left);
		rl_mygift = (RelativeLayout) findViewById(R.id.rl_my_gift);
		rl_all_gift = (RelativeLayout) findViewById(R.id.rl_all);
		viewPager_Home = (ViewPager) findViewById(R.id.vp_home);

		// Created on the main thread, so handleMessage runs there and may touch views; it must
		// exist before onCreate calls setSelecte.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == SELECT) {
					// Fragments go in a fixed order, 0 for all and 1 for mine, matching the index
					// constants; an offscreen limit of 2 keeps both pages alive.
					if (!isInitData) {
						adapter_Home = new AdapterMainPager(
								getSupportFragmentManager());
						fragList_home = new ArrayList<Fragment>();
						fragList_home.add(new FragmentAllGift());
						fragList_home.add(new FragmentMyGift());
						adapter_Home.bindData(fragList_home);
						viewPager_Home.setOffscreenPageLimit(fragList_home
								.size());
						initHomeViewPagerListener();
						isInitData = true;
					}
					setTitleUIBackground(selected);
					viewPager_Home.setCurrentItem(selected);
					// Any value other than SELECTED_ALL picks the second fragment.
					if (selected == SELECTED_ALL) {
						currentFragment = (FragmentSociax) fragList_home.get(0);
					} else {
						currentFragment = (FragmentSociax) fragList_home.get(1);
					}
				}
			}
		};

	}

	/**
	 * Checks the two radio buttons by hand so exactly one stays checked; any non-zero value checks
	 * my gifts.
	 */
	private void setTitleUIBackground(int selected) {
		if (selected == SELECTED_ALL) {
			rb_all_gift.setChecked(true);
			rb_mygift.setChecked(false);
		} else {
			rb_all_gift.setChecked(false);
			rb_mygift.setChecked(true);
		}
	}

	protected void initHomeViewPagerListener() {

		viewPager_Home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int i) {
				// A swipe updates currentFragment and the tab colours but leaves the selected
				// field as it was.
				currentFragment = (FragmentSociax) fragList_home.get(i);
				switch (i) {
				case 0:
					setTitleUIBackground(SELECTED_ALL);
					rb_mygift.setTextColor(getResources().getColor(
							R.color.title_graybg));
					rb_all_gift.setTextColor((getResources()
							.getColor(R.color.title_background)));
					break;
				case 1:
					setTitleUIBackground(SELECTED_MY);
					rb_mygift.setTextColor(getResources().getColor(
							R.color.title_background));
					rb_all_gift.setTextColor((getResources()
							.getColor(R.color.title_graybg)));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The adapter is attached after the page listener is registered.
		viewPager_Home.setAdapter(adapter_Home);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gift;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * These four callbacks reach the list through currentFragment, which holds a value only after
	 * the handler's first SELECT message.
	 */
	@Override
	public void refreshHeader() {
		currentFragment.getAdapter().doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		currentFragment.getAdapter().doRefreshFooter();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return currentFragment.getListView();
	}

	@Override
	public void refreshList() {
		currentFragment.getAdapter().doUpdataList();
	}

}
