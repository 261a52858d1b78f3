/*
 * Lists the users of one verification category, paging by page number rather than by item id.
 * refreshNew always asks for page 1, and refreshFooter asks for the inherited next-page number. It
 * sends that number through getMaxid, so inherited code that reads getMaxid also gets a page
 * number. refreshHeader is inherited unchanged.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.android.adapter.AdapterUserList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 认证分类 verifyId 下的用户，按页翻。type 随请求一起发给服务器。
 */
public class AdapterFindPeopleByVerify extends AdapterUserList {

	private String verifyId;
	private int type;

	public AdapterFindPeopleByVerify(FragmentSociax fragment,
			ListData<SociaxItem> list, int uid, String verifyId, int type) {
		super(fragment, list, uid);
		this.verifyId = verifyId;
		this.type = type;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// count is ignored; a reload always starts at page 1.
		return getApiUser().getVerifyUser(verifyId, type, 1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// For example, after pages 1 and 2 have loaded, this requests whatever getNextPage
		// reports, with the same verifyId and type.
		return getApiUser().getVerifyUser(verifyId, type, getMaxid());
	}

	/**
	 * 下一页的页码
	 */
	@Override
	public int getMaxid() {
		// Returns a page number, not an item id, despite the method name.
		return getNextPage();
	}
}
