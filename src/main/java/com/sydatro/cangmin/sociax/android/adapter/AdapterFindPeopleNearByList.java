/*
 * Asks the user API for users near a fixed point, one page at a time. A first load or reload
 * always requests page 1, and a "more" request passes the page number that getMaxid reports
 * through getNextPage. The coordinates are set once in the constructor and never change, so
 * showing users near another point needs a new adapter.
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
 * 附近的人：离 (lat, lng) 由近到远的用户，按页翻。
 */
public class AdapterFindPeopleNearByList extends AdapterUserList {

	/**
	 * The point sent with every request, stored as given; nothing here checks its range.
	 */
	private double lat;
	private double lng;

	public AdapterFindPeopleNearByList(FragmentSociax fragment,
			ListData<SociaxItem> list, int uid, double lat, double lng) {
		super(fragment, list, uid);
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// count is not used; the page size is left to getNearbyUser.
		return getApiUser().getNearbyUser(lat, lng, 1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return getApiUser().getNearbyUser(lat, lng, getMaxid());
	}

	/**
	 * 下一页的页码
	 */
	@Override
	public int getMaxid() {
		return getNextPage();
	}

}
