/*
 * Loads the posts of one user, uid, into the list behaviour inherited from
 * AdapterCangminWeiboList, and replaces only where the data comes from. The first load and the
 * footer both call myWeibo. The first load passes 0 as the cursor, and the footer passes the
 * inherited getMaxid. If myWeibo throws ExceptionIllegalParameter, both paths print it and return
 * null instead of a list.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 资料页里 uid 发的微博，从新到旧，按最后一条的 feed_id 翻页。
 */
public class AdapterUserWeiboList extends AdapterCangminWeiboList {

	private int uid;

	public AdapterUserWeiboList(ThinksnsAbscractActivity aty,
			ListData<SociaxItem> listData, int uid) {
		super(aty, listData);
		this.uid = uid;
	}

	/**
	 * 不盖加载页，直接取第一页：资料页的头部已经显示出来了
	 */
	public void loadInitDataNoLoadingView() {
		// Calls the inherited refresh directly, without the loading-view step of the usual first
		// load.
		refreshNewSociaxList();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		try {
			// A cursor of 0 means the newest posts. The count argument is not used.
			return getApiWeibo().myWeibo(uid, 0, 1);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		try {
			return getApiWeibo().myWeibo(uid, getMaxid(), 1);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
	}

}
