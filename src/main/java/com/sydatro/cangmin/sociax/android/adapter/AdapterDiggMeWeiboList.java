/*
 * Data source for the DiggMe list: it keeps AdapterCommentWeiboList's row rendering and replaces
 * only the loading calls with diggMeWeibo requests of 20 items.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * @赞我的weibo
 * 
 */
public class AdapterDiggMeWeiboList extends AdapterCommentWeiboList {

	public AdapterDiggMeWeiboList(FragmentSociax fragmentSociax,
			ListData<SociaxItem> listData) {
		super(fragmentSociax, listData);
		// The flag is set after super(...) returns.
		isHideFootToast = true;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int sinceCount)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> diggmeWeibo = null;
		try {
			// 20 items from offset 0; sinceCount is not used, and ExceptionIllegalParameter leaves
			// the result null.
			diggmeWeibo = super.getApiWeibo().diggMeWeibo(20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return diggmeWeibo;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Header refresh equals refreshNew, so the last item is ignored.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> morediggmeWeibo = null;
		try {
			// getMaxid() replaces the 0 used by refreshNew; the other declared exceptions
			// propagate unchanged.
			morediggmeWeibo = super.getApiWeibo()
					.diggMeWeibo(20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return morediggmeWeibo;
	}

}
