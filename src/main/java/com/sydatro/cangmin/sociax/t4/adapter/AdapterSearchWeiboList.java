/*
 * Searches feed posts by keyword on top of AdapterCangminWeiboList and can be built from either a
 * fragment or an activity. A fresh load or pull-down refresh requests page PAGE. Scrolling to the
 * end requests the page after the one stored on the last item. A rejected parameter is printed and
 * turned into a null result rather than thrown.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;

public class AdapterSearchWeiboList extends AdapterCangminWeiboList {

	/**
	 * This field is static, so its value is shared by every instance; nothing here changes it from
	 * 1.
	 */
	public static int PAGE = 1;
	String key;

	public AdapterSearchWeiboList(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
	}

	public AdapterSearchWeiboList(ThinksnsAbscractActivity weiboMain,
			ListData<SociaxItem> list) {
		super(weiboMain, list);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int max)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> oListData = null;
		try {
			// The max argument is not used; the request depends only on key and PAGE.
			oListData = getApiWeibo().searchFeed(key, PAGE);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return oListData;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
	    ListData<SociaxItem> oListData=null;
		try {
			oListData = getApiWeibo().searchFeed(key, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return oListData;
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

	/**
	 * Returns the last item's page plus one, or 0 when empty; a last item on page 3 makes
	 * refreshFooter request page 4.
	 */
	public int getMaxid() {
		return (getLast() == null) ? 0 : getLast().getPage() + 1;
	}


	@Override
	public void loadInitData() {
		// A null or empty key skips the request and shows a toast saying the search keyword is
		// empty.
		if (key != null && !key.equals("")) {
			// Failures while showing the loading view are printed and do not stop the fetch that
			// follows.
			try {
				setLoadingView();
				if (loadingView != null){
					loadingView.show(getListView());
				}
				if(context.getOtherView() != null){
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
