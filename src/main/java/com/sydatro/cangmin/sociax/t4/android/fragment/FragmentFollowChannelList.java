/*
 * Supplies the channel list for the followed-channels tab by overriding the single loading hook of
 * FragmentChannelList, so all display, paging and error handling stay in the base class.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 关注的频道：当前用户关注的频道，样子同推荐频道。
 */
public class FragmentFollowChannelList extends FragmentChannelList {

	/**
	 * Asks the channel API for the current user's followed channels; any verification, API,
	 * empty-list or invalid-data exception propagates unchanged to the base class.
	 */
	@Override
	protected ListData<SociaxItem> loadChannels() throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return app.getChannelApi().getFollowChannel();
	}
}
