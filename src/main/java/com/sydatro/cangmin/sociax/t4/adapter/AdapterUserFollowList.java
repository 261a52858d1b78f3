/*
 * Lists the users that a given uid follows, reusing AdapterUserList for rows and the uid field.
 * The first page uses cursor 0, and later pages use getMaxid from the inherited list.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;

public class AdapterUserFollowList extends AdapterUserList {

	public AdapterUserFollowList(FragmentSociax fragment,
			ListData<SociaxItem> list, int uid) {
		super(fragment, list, uid);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The count argument is ignored; the API call takes no page size here.
		return getApiUser().getUserFollowList(uid, 0);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The next page starts from the cursor that getMaxid gives for the current last item.
		return getApiUser().getUserFollowList(uid, getMaxid());
	}
}
