/*
 * Searches weiba by the key set through setKey, reusing the list handling of AdapterWeibaList and
 * changing only how pages are fetched. A fresh load and a pull-down refresh both request 20 items
 * starting from 0. Scrolling to the end requests 20 more from getMaxid().
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.android.adapter.AdapterWeibaList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class AdapterSearchWeibaList extends AdapterWeibaList {
	String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}


	public AdapterSearchWeibaList(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	public void loadInitData() {
		// With a null or empty key no request is made, and the toast says the search keyword is
		// empty.
		if (key != null && !key.equals("")) {
			setLoadingView();
			if (loadingView != null){
				loadingView.show(getListView());
			}
			// The loading view also covers the context's extra view when there is one.
			if(context.getOtherView() != null){
				loadingView.show(context.getOtherView());
			}
			refreshNewSociaxList();
		} else {
			Toast.makeText(context, "搜索关键词为空", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A header refresh discards its argument and restarts from the first 20 items.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return thread.getApp().getWeibaApi().searchWeibaList(20, getMaxid(), key);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int max)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return thread.getApp().getWeibaApi().searchWeibaList(20, 0, key);
	}
}
