/*
 * Hosts a two-page gift screen: a ViewPager holds an all-gifts fragment and a my-gifts fragment,
 * switched by two title tabs or by swiping. Tab clicks and the first call in onCreate go through
 * setSelecte, which stores the index and posts a SELECT message from a worker thread to the
 * handler built in initView, so the UI work runs on the main thread. The first such message builds
 * the adapter and fragment list once, guarded by isInitData. Every message then checks the
 * matching tab, moves the pager and updates currentFragment, which the refresh and list overrides
 * forward to.
 */
package com.sydatro.cangmin.sociax.t4.android.gift;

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
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentAllGift;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentMyGift;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;

import java.util.ArrayList;
import java.util.List;

public class ActivityGift extends ThinksnsAbscractActivity{

	
	
	
	private RelativeLayout rl_all_gift;
	private RelativeLayout rl_mygift;

	
	private RadioButton rb_all_gift;
	private RadioButton rb_mygift;
	private RadioGroup rg_title;
	private TextView tv_title_left;

	
	
	private ViewPager viewPager_Home;

	private AdapterMainPager adapter_Home;

	/**
	 * Holds the all-gifts fragment at index 0 and my-gifts at index 1, so the page index and the
	 * SELECTED_ values line up.
	 */
	private List<Fragment> fragList_home;

	private Handler handler;
	/**
	 * These values are used both as page indices and as positions in fragList_home.
	 */
	private final int SELECTED_ALL = 0;
	private final int SELECTED_MY = 1;
	
	
	/**
	 * Marks handler messages in arg1; the handler ignores any message whose arg1 differs.
	 */
	private final int SELECT = 101;
	private final int INITDATA = 102;
	
	/**
	 * Becomes true once the handler has built the adapter and fragments, so later selections reuse
	 * them.
	 */
	private boolean isInitData = false;
	/**
	 * Written by setSelecte on the main thread and read by the handler when the posted message
	 * arrives.
	 */
	private int selected = 0;
	/**
	 * Set by the handler and by onPageSelected; it stays null until the first SELECT message is
	 * handled, and the four overrides at the end dereference it.
	 */
	private FragmentSociax currentFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);

		initIntentData();
		// initView must run before initListener and setSelecte, because it finds the views the
		// listeners attach to and creates the handler that setSelecte posts to.
		initView();
		initListener();
		initData();
		
		// Shows the all-gifts tab first; the pager itself is built lazily when this message is
		// handled.
		setSelecte(SELECTED_ALL);
	}

	/**
	 * Stores the index before starting the thread, so the handler reads the latest value even if
	 * two clicks come close together.
	 */
	private void setSelecte(int selected) {
		this.selected = selected;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// The index is also placed in what, but the handler reads the selected field
				// instead.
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
				ActivityGift.this.finish();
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

		// Created on the main thread, so its messages are handled there and may touch views.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == SELECT) {
					if (!isInitData) {// 数据还为初始化 先完成初始化数据
						adapter_Home = new AdapterMainPager(
								getSupportFragmentManager());
						fragList_home = new ArrayList<Fragment>();
						fragList_home.add(new FragmentAllGift());
						fragList_home.add(new FragmentMyGift());
						adapter_Home.bindData(fragList_home);
						// The limit equals the list size (2), so both pages stay alive while
						// switching.
						viewPager_Home.setOffscreenPageLimit(fragList_home
								.size());
						// Sets the page listener and then attaches the adapter, in that order.
						initHomeViewPagerListener();
						isInitData = true;
					}
					setTitleUIBackground(selected);
					viewPager_Home.setCurrentItem(selected);
					
					/**
					 * 设置currentFragment为当前的Fragment
					 */
					if(selected == 0){
						currentFragment =(FragmentSociax)fragList_home.get(0);
					}else{
						currentFragment =(FragmentSociax)fragList_home.get(1);
					}
				}
			}
		};
	}

	/**
	 * 设置背景
	 * @param index
	 */
	private void setTitleUIBackground(int index) {
		// Index 0 checks the all-gifts button; any other index checks my-gifts.
		if (index == 0) {
			rb_all_gift.setChecked(true);
			rb_mygift.setChecked(false);
		} else {
			rb_all_gift.setChecked(false);
			rb_mygift.setChecked(true);
		}
	}

	/**
	 *  ViewPager 监听事件
	 */
	protected void initHomeViewPagerListener() {
		// Handles swipes as well as programmatic page changes: it updates currentFragment, checks
		// the tab and recolours both tab texts, which the handler path does not do itself.
		viewPager_Home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				currentFragment = (FragmentSociax) fragList_home.get(index);
				switch (index) {
				case 0:
					setTitleUIBackground(0);
					rb_mygift.setTextColor(getResources().getColor(
							R.color.title_graybg));
					rb_all_gift.setTextColor(getResources().getColor(
							R.color.title_background));

					break;
				case 1:
					setTitleUIBackground(1);
					rb_all_gift.setTextColor(getResources().getColor(
							R.color.title_graybg));
					rb_mygift.setTextColor(getResources().getColor(
							R.color.title_background));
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
	 * The refresh and list methods all delegate to the fragment of the page now shown.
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
