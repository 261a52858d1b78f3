/*
 * Shows one tab per institution category above a ViewPager that holds one FragmentAuthItem page
 * per category. initData fetches the category JSON on a worker thread and posts the parsed list to
 * the main thread. There, showCategories rebuilds the tabs, the pages and the adapter together, so
 * tab i and page i always share an index. Swiping ends in selectTab and a tab click ends in
 * setCurrentItem, which keeps the two rows in step. Header and footer refreshes go to whichever
 * page is current, and do nothing until categories have loaded.
 */
package com.sydatro.cangmin.sociax.android.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ModelAuthCategory;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构：一排分类标签，下面每个分类一页推荐机构（FragmentAuthItem，参数 "id" 为分类 id）。
 * Tapping a tab or swiping the pages moves both together. Refreshes of the host go to the page
 * shown.
 */
public class FragmentAuth extends FragmentSociax {
	private static final String TAG = "FragmentAuth";

	private HorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	/**
	 * Replaced whole by showCategories, and only touched on the main thread.
	 */
	private List<ModelAuthCategory> categories = new ArrayList<ModelAuthCategory>();
	/**
	 * Kept index-aligned with the tab views in mRadioGroup_content, and served as-is by the pager
	 * adapter.
	 */
	private List<FragmentAuthItem> pages = new ArrayList<FragmentAuthItem>();
	/**
	 * Lets the loading thread hand its result to the main thread, where views may be changed.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	public int getLayoutId() {
		return R.layout.fragment_auth;
	}

	/**
	 * The lists are the pages'.
	 */
	@Override
	public ListenerOnTouchList getListView() {
		return null;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	public void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/**
	 * Loads the institution categories, then makes a tab and a page for each.
	 */
	@Override
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ModelAuthCategory> loaded = new ArrayList<ModelAuthCategory>();
				boolean ok = true;
				try {
					// The API result is turned into text and parsed again as an array. A failure
					// at any element marks the whole load failed, so a partial list never reaches
					// the UI.
					JSONArray data = new JSONArray(app.getOauth().getInstitutionCate().toString());
					for (int i = 0; i < data.length(); i++) {
						loaded.add(new ModelAuthCategory(data.getJSONObject(i)));
					}
				} catch (Exception e) {
					CMLog.e(TAG, "load categories: " + e);
					ok = false;
				}
				// A final copy, because the posted Runnable can only read final locals.
				final boolean success = ok;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached while the request ran, and
						// getActivity and the views are then unusable.
						if (!isAdded()) {
							return;
						}
						if (success) {
							showCategories(loaded);
						} else {
							CMToast.showToast(getActivity(), R.string.refresh_error);
						}
					}
				});
			}
		}).start();
	}

	private void showCategories(List<ModelAuthCategory> loaded) {
		categories = loaded;
		// Clearing before the loop makes a second load replace the first rather than append to it.
		pages.clear();
		mRadioGroup_content.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			FragmentAuthItem page = new FragmentAuthItem();
			Bundle args = new Bundle();
			args.putString("id", categories.get(i).getCategoryId());
			page.setArguments(args);
			pages.add(page);

			TextView tab = new TextView(getActivity());
			tab.setText(categories.get(i).getTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 20, 30, 20);
			// Each tab captures its own index, so clicking tab 2 always moves the pager to page 2.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mRadioGroup_content.addView(tab);
		}
		// A new adapter on each load. getItem hands out the prebuilt page objects instead of
		// making new ones.
		mViewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		// Marks the first tab, which matches the page a new adapter shows first. With no
		// categories, selectTab finds no tabs and does nothing.
		selectTab(0);
	}

	/**
	 * Marks the tab of the page shown and scrolls the tab row to it.
	 */
	private void selectTab(int position) {
		// Every tab is repainted, so the previously chosen one loses its red colour. Only the
		// chosen one is scrolled to.
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView tab = (TextView) mRadioGroup_content.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(
					i == position ? R.color.cl_tx_red_01 : R.color.cl_tx_grey_01));
			if (i == position) {
				// Scrolls so the tab's left edge sits at the start of the row.
				mColumnHorizontalScrollView.smoothScrollTo(tab.getLeft(), 0);
			}
		}
	}

	private FragmentAuthItem currentPage() {
		// Empty until categories arrive or when none were loaded. Callers treat null as nothing to
		// refresh.
		if (pages.isEmpty()) {
			return null;
		}
		// The pager index equals the list index because both come from the same loop in
		// showCategories.
		return pages.get(mViewPager.getCurrentItem());
	}

	@Override
	public void doRefreshHeader() {
		FragmentAuthItem page = currentPage();
		if (page != null) {
			page.doRefreshHeader();
		}
	}

	@Override
	public void doRefreshFooter() {
		FragmentAuthItem page = currentPage();
		if (page != null) {
			page.doRefreshFooter();
		}
	}
}
