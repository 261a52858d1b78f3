/*
 * Reuses the weibo list adapter from AdapterCangminWeiboList for feed search results, supplying
 * only the keyword, the fetch calls and paging. refreshNew and refreshHeader request page PAGE,
 * and refreshFooter requests the page after the last item's. ExceptionIllegalParameter yields a
 * printed trace and a null result.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class AdapterSearchWeiboList extends AdapterCangminWeiboList {

	/**
	 * Static, so its value is shared by every instance; refreshNew always sends it.
	 */
	public static int PAGE = 1;
	String key;

	public AdapterSearchWeiboList(FragmentSociax context,ListData<SociaxItem> list) {
		super(context,list);
	}

	public AdapterSearchWeiboList(ThinksnsAbscractActivity context,ListData<SociaxItem> list) {
		super(context,list);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> list = null;
		try {
			list = getApiWeibo().searchFeed(key, PAGE);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> list = null;
		try {
			// With no key set, no request is made and null is returned.
			if (key != null) {
				list = getApiWeibo().searchFeed(key, getMaxid());
			}
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public int getMaxid() {
		// A last item on page 4 gives 5; an empty list gives 0.
		return getLast() == null ? 0 : getLast().getPage() + 1;
	}

	@Override
	public void loadInitData() {
		// A null or empty key only shows a toast; otherwise the loading view is shown over the
		// list and any other view before refreshNewSociaxList runs.
		if (key != null && !key.equals("")) {
			try {
				setLoadingView();
				if (loadingView != null) {
					loadingView.show(getListView());
				}
				if (context.getOtherView() != null) {
					loadingView.show(context.getOtherView());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshNewSociaxList();
		} else {
			Toast.makeText(context, "搜索关键词为空", Toast.LENGTH_SHORT).show();
		}

	}
}
