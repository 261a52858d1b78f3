/*
 * Loads a user's weibo list through collectWeibo for the uid handed to the constructor, plugging
 * into the refresh hooks of AdapterWeiboList. Header and initial refreshes fetch the first page of
 * 20 with 0 as the paging argument, while footer refreshes fetch the next 20 after getMaxid(). A
 * request rejected with ExceptionIllegalParameter has its stack trace printed and yields null
 * rather than a list.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;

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

public class AdapterDraftWeiboList extends AdapterWeiboList {

	/**
	 * Defaults to the signed-in user's id, but both constructors overwrite it with their uid
	 * argument; the initializer still runs first, so Thinksns.getMy() is read on every
	 * construction.
	 */
	int uid = Thinksns.getMy().getUid();;
	public AdapterDraftWeiboList(ThinksnsAbscractActivity context, ListData<SociaxItem> list,int uid) {
		super(context, list);
		this.uid = uid;
	}

	public AdapterDraftWeiboList(FragmentSociax context, ListData<SociaxItem> list,int uid) {
		super(context, list);
		this.uid = uid;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// The count argument is not used here; the page size is fixed at 20.
			data = getApiWeibo().collectWeibo(uid,20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem boj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			data = getApiWeibo().collectWeibo(uid,20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
