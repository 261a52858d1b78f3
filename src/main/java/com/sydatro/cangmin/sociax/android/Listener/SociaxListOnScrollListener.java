/*
 * Scroll listener for a list backed by an AdapterSociaxList: it forwards each scroll event to an
 * optional FadeCallBack, asks the list to load more once its last position is visible, and reports
 * scroll direction to an optional ScrollUpDownCallBack. onScroll records visibleLastIndex for
 * onScrollStateChanged to read, and onScrollStateChanged in turn sets scrollFlag, which gates the
 * direction reports in onScroll.
 */
package com.sydatro.cangmin.sociax.android.Listener;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.component.ListUserInfo;

public class SociaxListOnScrollListener implements AbsListView.OnScrollListener {
	private int visibleLastIndex = 0; // 最后的可视项索引
	private ListView mListView = null;
	private Activity activity = null;
	private int mListViewFirstItem = -1;
	private int mScreenY = 0;
	private int screenHeight = 0;
	private boolean scrollFlag = false;// 标记是否滑动

	private int lastVisibleItemPosition;// 标记上次滑动位置

	private ScrollUpDownCallBack upDownCallBack;

	public void setUpDownCallBack(ScrollUpDownCallBack upDownCallBack) {
		this.upDownCallBack = upDownCallBack;
	}

	AdapterSociaxList adapter; // ListView适配器

	public SociaxListOnScrollListener(AdapterSociaxList adapter) {
		this.adapter = adapter;
	}

	/**
	 * 整个大屏滑动回调
	 */
	public FadeCallBack fadeCallBack;

	public FadeCallBack getFadeCallBack() {
		return fadeCallBack;
	}

	public void setFadeCallBack(FadeCallBack fadeCallBack) {
		this.fadeCallBack = fadeCallBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int ItemsLastIndex = adapter.getCount(); // 数据集项数
		// Last position in the ListView counting headers and footers; for example 20 items, 1
		// header and 1 footer give 20 + 1 + 1 - 2 + 1 = 21.
		int lastIndex = ItemsLastIndex
				+ ((ListView) adapter.getListView()).getHeaderViewsCount()
				+ ((ListView) adapter.getListView()).getFooterViewsCount()
				- 2 + 1;
		// Uses the index recorded by the latest onScroll; only ListSociax and ListUserInfo lists
		// are asked to load more.
		if (visibleLastIndex == lastIndex) {
			if (adapter.getListView() instanceof ListSociax) {
				((ListSociax) adapter.getListView()).loadMoreAuto();
			} else if (adapter.getListView() instanceof ListUserInfo) {
				((ListUserInfo) adapter.getListView()).loadMoreAuto();
			}
		}

		// SCROLL_STATE_IDLE(0) : 当前AbsListView已处于静止状态
		// SCROLL_STATE_TOUCH_SCROLL(1)：
		// 当前AbsListView正在被捏住并移动
		// SCROLL_STATE_FLING(2): 当前AbsListView已脱开并处于惯性滚动状态
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setFlagBusy(false);
			scrollFlag = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(false);
			scrollFlag = true;
			break;
		// Only a fling marks the adapter busy; idle and touch scrolling clear the flag.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.setFlagBusy(true);
			scrollFlag = true;
			break;
		default:
			break;
		}

	}

	/**
	 * firstVisibleItem 第一条索引 visibleItemCount
	 * 一页显示数量 totalItemCount 总共数量
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (fadeCallBack != null)
			fadeCallBack.fadeScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		// With firstVisibleItem 15 and 7 rows visible this is 21, which matches the example
		// lastIndex above and triggers loading more.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		if (scrollFlag) {// listview开始滑才开始处理
			// A larger first index than the last recorded one fires upCallBack and a smaller one
			// fires downCallBack; the record starts at 0 and updates only while scrollFlag is set.
			if (firstVisibleItem > lastVisibleItemPosition) {
				if (upDownCallBack != null)
					upDownCallBack.upCallBack();
			}

			if (firstVisibleItem < lastVisibleItemPosition) {
				if (upDownCallBack != null)
					upDownCallBack.downCallBack();
			}

			if (firstVisibleItem == lastVisibleItemPosition) {// 位置未变

			} else {
				lastVisibleItemPosition = firstVisibleItem;
			}
		}

	}

}
