/*
 * Supplies a list with weibo items from getApiWeibo().diggMeWeibo, fetched 20 at a time, and
 * leaves row drawing to the inherited AdapterCommentWeiboList. refreshNew and refreshHeader load
 * the first page with a cursor of 0, and refreshFooter continues from getMaxid(). On
 * ExceptionIllegalParameter each of them returns null instead of throwing.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;

public class AdapterDiggMeWeiboList extends AdapterCommentWeiboList {

	public AdapterDiggMeWeiboList(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
		isHideFootToast = true;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// The count argument is not used, so every first-page request asks for 20 items.
			data = this.getApiWeibo().diggMeWeibo(20, 0);// 加0表示刷新操作
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// obj is ignored, so a pull from the top always starts over from the first page.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// The cursor comes from the inherited getMaxid(), so bottom loads follow the adapter's
			// current state.
			data = this.getApiWeibo().diggMeWeibo(20, this.getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}


	
}
