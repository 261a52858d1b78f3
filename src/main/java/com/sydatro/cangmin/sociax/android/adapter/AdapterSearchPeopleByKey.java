/*
 * Sends the current key with every request: page 1 for a first load or reload, and the page number
 * from getMaxid for "more". key is null until setKey runs, and it is passed to searchUser just as
 * it is.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 按关键字搜到的用户，按页翻。搜索页先 setKey 再 loadInitData。
 */
public class AdapterSearchPeopleByKey extends AdapterUserList {

	private String key;

	public AdapterSearchPeopleByKey(FragmentSociax fragment,
			ListData<SociaxItem> list, int uid) {
		super(fragment, list, uid);
	}

	/**
	 * 换一个关键字：上次的结果先清掉，搜不到人时列表是空的
	 */
	public void setKey(String key) {
		this.key = key;
		// Clearing before any request keeps the rows of the old key from showing while the new
		// first page loads.
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// count is not used; the page size is left to searchUser.
		return getApiUser().searchUser(key, 1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return getApiUser().searchUser(key, getMaxid());
	}

	/**
	 * 下一页的页码
	 */
	@Override
	public int getMaxid() {
		return getNextPage();
	}

}
