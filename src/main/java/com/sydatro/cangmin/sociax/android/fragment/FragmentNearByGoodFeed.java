/*
 * Lists nearby weibo posts two to a row in a list with no divider and no footer. The list's scroll
 * events are passed to the adapter, and the first page is fetched through the adapter's header
 * refresh instead of its initial load.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.adapter.AdapterNearByFeedGood;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;

/**
 * 附近的宝贝：按保存的位置取附近的微博，两列显示，各带距离。
 */
public class FragmentNearByGoodFeed extends FragmentSociax {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_hot_tags_list;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		listView = (ListCommon) findViewById(R.id.listView);
		list = new ListData<SociaxItem>();
		// The 2 is the number of items the adapter groups into one row.
		adapter = new AdapterNearByFeedGood(this, list, 2);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// The footer view is hidden from the start, so no footer is drawn under the rows.
		listView.hideFooterView();
	}

	@Override
	public void initListener() {
		// The listener is given the adapter, so the list's scroll state changes reach it.
		listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
	}

	/**
	 * The adapter builds its two-column rows in addHeader, so the first page comes that way.
	 */
	@Override
	public void initData() {
		adapter.doRefreshHeader();
	}
}
