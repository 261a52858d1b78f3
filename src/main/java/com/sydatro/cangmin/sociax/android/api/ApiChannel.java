package com.sydatro.cangmin.sociax.android.api;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 频道（实现：Api.ChannelApi）。
 */
public interface ApiChannel {

	/**
	 * 频道的微博，maxId 为 0 时从最新取
	 */
	public ListData<SociaxItem> getChannelWeibo(String channelId, int maxId) throws ExceptionIllegalParameter, VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	/**
	 * 频道的下一页，从 last 往后
	 */
	public ListData<SociaxItem> getChannelFooter(int channelId, SociaxItem last) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	/**
	 * 所有频道，带当前用户是否关注（is_follow）
	 */
	public ListData<SociaxItem> getAllChannel() throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	/**
	 * 当前用户关注的频道
	 */
	public ListData<SociaxItem> getFollowChannel() throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	/**
	 * 关注（"1"）或取消关注（"0"）频道，JSON 原文
	 */
	public Object changeFollow(String channelId, String follow) throws ApiException;
}
