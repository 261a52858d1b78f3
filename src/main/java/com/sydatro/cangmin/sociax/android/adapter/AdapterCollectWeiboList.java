/*
 * Adapter for a user's collected weibo that keeps AdapterCangminWeiboList's rendering and loads
 * data through collectWeibo for the uid given to its constructor. Footer paging keys on the
 * collection id of the last item, through its own getMaxid override.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class AdapterCollectWeiboList extends AdapterCangminWeiboList {

	/**
	 * Field initializers run before the constructor body, so Thinksns.getMy() must be non-null at
	 * construction even though the uid argument then overwrites this value.
	 */
	int uid = Thinksns.getMy().getUid();

	public AdapterCollectWeiboList(ThinksnsAbscractActivity aty,
			ListData<SociaxItem> listData, int uid) {
		super(aty, listData);
		this.uid = uid;
	}

	public AdapterCollectWeiboList(FragmentSociax fragmentSociax,
			ListData<SociaxItem> listData, int uid) {
		super(fragmentSociax, listData);
		this.uid = uid;
		// Only the fragment constructor sets isHideFootToast.
		isHideFootToast = true;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int sinceCount)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// 取回收藏
		ListData<SociaxItem> collectWeibo = null;
		try {
			// Count 20 from offset 0 regardless of sinceCount; null is returned when
			// ExceptionIllegalParameter is caught.
			collectWeibo = super.getApiWeibo().collectWeibo(uid, 20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return collectWeibo;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> collectWeibo = null;
		try {
			collectWeibo = super.getApiWeibo().collectWeibo(uid, 20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return collectWeibo;
	}

	@Override
	public int getMaxid() {// 获取最后一条收藏的id
		// An empty list yields 0, which makes refreshFooter issue the same request as refreshNew.
		SociaxItem last = getLast();
		return (last == null) ? 0 : last.getCollection_id();
	}

}
