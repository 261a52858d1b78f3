/*
 * Shows nearby people and nearby goods as two pages of a ViewPager, switched by two tab rows or by
 * swiping. A tab tap stores the wanted index in selected and posts a SELECT message from a
 * short-lived thread to handler, which runs on the UI thread. On the first such message the
 * handler builds the pager, and on every message it moves to the stored page. Tap and swipe paths
 * both set fragmentCurrent, which onResume and the header and footer refresh calls forward to.
 * onCreate must run initView before initListener and setSelecte, since both use the views and the
 * handler it creates.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.android.fragment.FragmentFindPeopleNearBy;
import com.sydatro.cangmin.sociax.android.fragment.FragmentNearByGoodFeed;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class 附近的人和商品合并
 * 
 */
@SuppressLint("HandlerLeak")
public class ActivityFindPeopleAndGoods extends ThinksnsAbscractActivity {

	private RelativeLayout rl_goods;
	private RelativeLayout rl_people;
	private RadioButton rb_goods;
	private RadioButton rb_people;
	private TextView tv_title_left;
	private ViewPager viewPager_Home;
	FragmentSociax fragmentCurrent;

	private AdapterMainPager adapter_Home;
	private List<Fragment> fragList_home;
	private Handler handler;

	/**
	 * These values serve both as ViewPager positions and as indexes into fragList_home, so they
	 * must match the order pages are added in the handler.
	 */
	private final int SELECTED_PEOPLE = 0;
	private final int SELECTED_GOODS = 1;
	/**
	 * Marker put in arg1 so the handler can tell selection messages apart.
	 */
	private final int SELECT = 101;

	/**
	 * Set once the adapter and fragments exist, so later taps do not build them again.
	 */
	private boolean isInitData = false;
	private int selected = SELECTED_PEOPLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		initIntentData();
		initView();
		initListener();
		initData();
		setSelecte(SELECTED_PEOPLE);
	}

	/**
	 * The handler reads the field selected when it handles the message, not msg.what, so after two
	 * quick taps both messages move to the last tapped page.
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
				ActivityFindPeopleAndGoods.this.finish();
			}
		});
		rl_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_GOODS);
			}
		});
		rl_people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_PEOPLE);
			}
		});
	}

	/*
	 * 初始化intent数据
	 */
	private void initIntentData() {
	}

	private void initView() {
		rb_goods = (RadioButton) findViewById(R.id.rb_all);
		rb_people = (RadioButton) findViewById(R.id.rb_tuijian);
		tv_title_left = (TextView) findViewById(R.id.tv_title_left);
		rl_people = (RelativeLayout) findViewById(R.id.rl_tuijian);
		rl_goods = (RelativeLayout) findViewById(R.id.rl_all);
		viewPager_Home = (ViewPager) findViewById(R.id.vp_home);

		// Created here on the UI thread, so its messages are handled there even when sent from
		// setSelecte's worker thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == SELECT) {
					setButtonBackGround(selected);
					if (!isInitData) {
						adapter_Home = new AdapterMainPager(
								getSupportFragmentManager());
						fragList_home = new ArrayList<Fragment>();
						// Index 0 is the people page and index 1 the goods page, matching
						// SELECTED_PEOPLE and SELECTED_GOODS.
						fragList_home.add(new FragmentFindPeopleNearBy());
						fragList_home.add(new FragmentNearByGoodFeed());
						adapter_Home.bindData(fragList_home);
						// A limit equal to the page count (2) keeps both fragments alive while the
						// other one is shown.
						viewPager_Home.setOffscreenPageLimit(fragList_home
								.size());
						initHomeViewPagerListener();
						isInitData = true;
					}
					viewPager_Home.setCurrentItem(selected);
					fragmentCurrent = (FragmentSociax) fragList_home
							.get(selected);
				}
			}
		};
	}

	private void setButtonBackGround(int selected) {
		// Only checks the radio buttons; text colors change only in onPageSelected. A value other
		// than the two constants leaves the buttons as they are.
		switch (selected) {
		case SELECTED_GOODS:
			rb_goods.setChecked(true);
			rb_people.setChecked(false);
			break;
		case SELECTED_PEOPLE:
			rb_goods.setChecked(false);
			rb_people.setChecked(true);
			break;
		}
	}

	/**
	 * 
	 * ViewPager
	 * 
	 * ***************************************** 滚动条滚动，状态发生改变时候调用
	 * */
	protected void initHomeViewPagerListener() {
		viewPager_Home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Swipes reach here without going through setSelecte, so this callback keeps
				// fragmentCurrent and the tab buttons in step; the field selected is not updated
				// here.
				fragmentCurrent = (FragmentSociax) fragList_home.get(index);
				switch (index) {
				case 0:
					setButtonBackGround(SELECTED_PEOPLE);
					rb_goods.setTextColor(getResources().getColor(
							R.color.title_background));
					rb_people.setTextColor(getResources().getColor(
							R.color.white));
					break;
				case 1:
					setButtonBackGround(SELECTED_GOODS);
					rb_goods.setTextColor(getResources().getColor(
							R.color.white));
					rb_people.setTextColor(getResources().getColor(
							R.color.title_background));
					break;
				}
			}
		});
		// The adapter is attached only after the listener is set, during the first SELECT message.
		viewPager_Home.setAdapter(adapter_Home);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// fragmentCurrent is null until the first SELECT message is handled, and only the people
		// page reloads its list when the activity resumes.
		if (fragmentCurrent != null
				&& fragmentCurrent instanceof FragmentFindPeopleNearBy) {
			fragmentCurrent.getAdapter().doUpdataList();

		}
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
		return R.layout.activity_find_people_goods;

	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public void refreshFooter() {
		// Forwards to whichever page is current and does nothing before the pager is built.
		if (fragmentCurrent != null) {
			fragmentCurrent.doRefreshFooter();
		}
	}

	@Override
	public void refreshHeader() {
		if (fragmentCurrent != null) {
			fragmentCurrent.doRefreshHeader();
		}
	}

}
