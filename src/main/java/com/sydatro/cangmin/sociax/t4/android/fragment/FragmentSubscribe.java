/*
 * Lists subscriptions and loads more entries automatically when scrolling stops with the final row
 * in view. initView builds the list, data holder and adapter and hides the footer. initListener
 * attaches a scroll listener that does three things: it records the last visible row, triggers
 * auto loading on scroll state changes, and marks the adapter busy while flinging. That listener
 * also relays scroll start and stop to an optional filling listener set through
 * setListenerFilling.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.widget.AbsListView;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSubscribeList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerScorllisFillingUp;
import com.sydatro.cangmin.sociax.t4.component.ListSociax;
import com.sydatro.cangmin.sociax.t4.component.ListSubscribeList;
import com.sydatro.cangmin.sociax.t4.component.ListUserInfo;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

public class FragmentSubscribe extends FragmentSociax{
	/**
	 * Optional; every call on it is guarded by a null check, so leaving it unset only skips the
	 * scroll notifications.
	 */
	private ListenerScorllisFillingUp listenerFilling;
	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		listView = (ListSubscribeList) findViewById(R.id.listView);
		list = new ListData();
		adapter = new AdapterSubscribeList(this, list);
		listView.setAdapter(adapter);
		listView.hideFooterView();

	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {


		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleLastIndex = 0; // 最后的可视项索引
			private int mFirstVisibleItem = 0;  // 上次的可视项在上一页的第一个

			boolean isUp = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Despite the variable name this is the last visible position; it is compared with
				// the value saved at the previous state change and then stored back.
				int firstVisibleItem = listView.getLastVisiblePosition();
				if(mFirstVisibleItem<firstVisibleItem){   //当前可视firstitem比滚动之前大，用户在向上看下面的内容
					isUp = true;
				}else if(mFirstVisibleItem>firstVisibleItem){  //当前可视firstitem比滚动之前小，用户在向下看上面的内容
					isUp = false;
				}
				CMLog.v("wztest "+isUp+firstVisibleItem);
				mFirstVisibleItem = firstVisibleItem;   //滚动之后变成
				int itemsLastIndex = adapter.getCount();
				int headerViewsCount = ((ListView)adapter.getListView()).getHeaderViewsCount();
				int addViewCount = ((ListView)adapter.getListView()).getFooterViewsCount() + headerViewsCount -2; //这个莫名其妙的2
				// This works out to item count plus header and footer views minus one, the
				// position of the final row. For example, 20 items with one header and one footer
				// give addViewCount 0 and lastIndex 21, the footer after items 1 to 20.
				int lastIndex = itemsLastIndex + 1 + addViewCount; // +1是因为y有一个addviews
				// Auto loading fires only when the last visible row recorded by the latest
				// onScroll is that final row, and only for the two list types checked here.
				if(visibleLastIndex==lastIndex){
					if(adapter.getListView() instanceof ListSociax){
						((ListSociax)adapter.getListView()).loadMoreAuto();
					} else if(adapter.getListView() instanceof ListUserInfo){
						((ListUserInfo) adapter.getListView()).loadMoreAuto();
					}
				}

				// Only a fling marks the adapter busy, while idle and touch scrolling clear the
				// flag; the filling listener hears stopScrolling only on idle.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						adapter.setFlagBusy(false);
						if(listenerFilling!=null){
							listenerFilling.stopScrolling();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						adapter.setFlagBusy(false);
						if(listenerFilling!=null){
							listenerFilling.isScrolling();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						adapter.setFlagBusy(true);
						if(listenerFilling!=null){
							listenerFilling.isScrolling();
						}
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Index of the last visible row, e.g. first 15 with 7 visible gives 21;
				// onScrollStateChanged compares it with lastIndex.
				visibleLastIndex = firstVisibleItem+visibleItemCount-1;
			}
		});

	}

	@Override
	public void initData() {
		adapter.loadInitData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_subscribe;
	}

	public ListenerScorllisFillingUp getListenerFilling() {
		return listenerFilling;
	}

	public void setListenerFilling(ListenerScorllisFillingUp listenerFilling) {
		this.listenerFilling = listenerFilling;
	}

	
}
