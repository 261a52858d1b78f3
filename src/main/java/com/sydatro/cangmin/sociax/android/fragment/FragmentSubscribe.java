/*
 * Shows a subscription list in a ListSubscribeList backed by AdapterSubscribeList, and initData
 * loads the first page. initListener uses the listView and adapter that initView assigns, so
 * initView must run first. The scroll listener asks for more rows when the user nears the end of
 * the list. It also sets the adapter's busy flag from the scroll state and reports scroll start
 * and stop to an optional listenerFilling set from outside.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerScorllisFillingUp;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSubscribeList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.component.ListSubscribeList;
import com.sydatro.cangmin.sociax.component.ListUserInfo;
import com.sydatro.cangmin.sociax.unit.CMLog;

public class FragmentSubscribe extends FragmentSociax {
	/**
	 * Told when scrolling starts or stops; while null, nobody is notified.
	 */
	private ListenerScorllisFillingUp listenerFilling;

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		listView = (ListSubscribeList) findViewById(R.id.listView);
		list = new ListData<Object>();
		adapter = new AdapterSubscribeList(this, list);
		listView.setAdapter(adapter);
		listView.hideFooterView();
	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {
		listView.setOnScrollListener(new OnScrollListener() {
			// Set by onScroll to the position of the last visible row, and compared against the
			// load-more threshold on each state change.
			private int visibleLastIndex = 0; // 最后的可视项索引
			// Despite its name, holds the last visible position seen at the previous state change.
			private int mFirstVisibleItem = 0;
			boolean isUp = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int firstVisibleItem = listView.getLastVisiblePosition();
				// isUp becomes true when the last visible position has grown since the previous
				// state change; it is only logged.
				if (mFirstVisibleItem < firstVisibleItem) {
					isUp = true;
				} else if (mFirstVisibleItem > firstVisibleItem) {
					isUp = false;
				}
				CMLog.v("wztest " + isUp + firstVisibleItem);

				mFirstVisibleItem = firstVisibleItem;
				int itemsLastIndex = adapter.getCount();
				int headerViewsCount = ((ListView) adapter.getListView())
						.getHeaderViewsCount();
				int addViewCount = headerViewsCount
						+ ((ListView) adapter.getListView())
								.getFooterViewsCount() - 2;
				// Example: 20 adapter items, 1 header and 1 footer give addViewCount 0 and
				// lastIndex 21, so loading starts once visibleLastIndex reaches 13.
				int lastIndex = itemsLastIndex + 1 + addViewCount;

				if (visibleLastIndex >= lastIndex - 8) {
					// Only ListSociax and ListUserInfo lists load more automatically; other list
					// types skip this step.
					if (adapter.getListView() instanceof ListSociax) {
						((ListSociax) adapter.getListView()).loadMoreAuto();
					} else if (adapter.getListView() instanceof ListUserInfo) {
						((ListUserInfo) adapter.getListView()).loadMoreAuto();
					}
				}

				// A fling marks the adapter busy, while idle and touch scrolling clear the flag;
				// listenerFilling hears stop on idle and scrolling in the other two states.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setFlagBusy(false);
					if (listenerFilling != null) {
						listenerFilling.stopScrolling();
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setFlagBusy(false);
					if (listenerFilling != null) {
						listenerFilling.isScrolling();
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					adapter.setFlagBusy(true);
					if (listenerFilling != null) {
						listenerFilling.isScrolling();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5 with 8 visible rows gives 12.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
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

	/**
	 * Passing null stops the notifications.
	 */
	public void setListenerFilling(ListenerScorllisFillingUp listenerFilling) {
		this.listenerFilling = listenerFilling;
	}

}
