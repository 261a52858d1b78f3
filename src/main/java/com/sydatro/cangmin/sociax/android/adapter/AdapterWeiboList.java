/*
 * Pages through the friends timeline for a weibo list adapter and keeps a copy of the first page.
 * Every fetch goes through getApiWeibo().friendsTimeline. refreshNew asks for page 1, joins the
 * weibos' JSON into one array string and hands it, together with the list, to GloableParams as the
 * friends-weibo cache. refreshHeader is refreshNew with PAGE_COUNT items. refreshFooter works out
 * the next page number from how many items the adapter already holds. An ExceptionIllegalParameter
 * from the API is printed and swallowed, so a failed fetch returns null instead of throwing.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.data.AppendWeiboList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * Base of the weibo lists: the rows are drawn by append (AppendWeiboList), and by default the items
 * are the friends' weibo of the home feed, by pages of PAGE_COUNT. The first page is also kept as
 * the friends-weibo cache, which the home feed shows before its first request.
 */
public abstract class AdapterWeiboList extends AdapterSociaxList {

	/**
	 * Built in both constructors from the adapter's context and this adapter, so it is never null
	 * once construction finishes.
	 */
	protected AppendWeiboList append;

	public AdapterWeiboList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
		append = new AppendWeiboList(context, this);
	}

	public AdapterWeiboList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		append = new AppendWeiboList(context, this);
	}

	public FragmentSociax getFragment() {
		return fragment;
	}

	@Override
	public ModelWeibo getItem(int position) {
		// The cast assumes every item in a weibo list is a ModelWeibo; any other SociaxItem would
		// throw ClassCastException here.
		return (ModelWeibo) list.get(position);
	}

	@Override
	public ModelWeibo getFirst() {
		return (ModelWeibo) super.getFirst();
	}

	@Override
	public ModelWeibo getLast() {
		return (ModelWeibo) super.getLast();
	}

	/**
	 * @return the id of the last weibo, 0 for an empty list
	 */
	@Override
	public int getMaxid() {
		ModelWeibo last = getLast();
		return last == null ? 0 : last.getWeiboId();
	}

	/**
	 * The first page of the friends' weibo, kept as the cache of the home feed.
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// Pages start at 1. If ExceptionIllegalParameter is caught, data stays null, no cache
			// is written and null is returned.
			data = getApiWeibo().friendsTimeline(1, count);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		// The cache is only replaced when a page actually arrived. A swallowed failure leaves the
		// previous cache in place.
		if (data != null && data.size() > 0) {
			// The separator goes before every element except the first. Three weibos give "[" + j0
			// + "," + j1 + "," + j2 + "]". The text must stay a valid JSON array because it is
			// read back as the home feed's cache.
			StringBuilder json = new StringBuilder("[");
			for (int i = 0; i < data.size(); i++) {
				if (i > 0) {
					json.append(',');
				}
				json.append(((ModelWeibo) data.get(i)).toJSON());
			}
			json.append(']');
			GloableParams.setCacheFriendsWeiboList(json.toString(), data);
		}
		return data;
	}

	/**
	 * Pull-down: the newest page, which takes the place of the list.
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}

	/**
	 * The page after the ones in the list.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// Integer division turns the loaded count into a page number. With PAGE_COUNT 20 and
			// 40 items in the list, 40 / 20 + 1 asks for page 3.
			data = getApiWeibo().friendsTimeline(list.size() / PAGE_COUNT + 1,
					PAGE_COUNT);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}
}
