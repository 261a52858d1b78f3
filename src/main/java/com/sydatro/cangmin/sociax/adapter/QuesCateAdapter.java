/*
 * Lists help-center question categories: either all of them, or the ones found by a search key.
 * doSearchNew stores the key and reloads. refreshNew calls cateList when key is null and
 * searchCate otherwise, so the last key set decides every later reload, pull-down included. The
 * API gives every category at once, so refreshFooter returns null and getMaxid returns 0.
 */
package com.sydatro.cangmin.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.modle.QuesCate;

/**
 * 帮助中心的问题分类：全部分类，或名字含关键字的分类。All categories come in one page.
 */
public class QuesCateAdapter extends AdapterSociaxList {
	/**
	 * The search key; null lists all categories.
	 */
	private String key;

	public QuesCateAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	/**
	 * Loads the categories matching key in place of the list.
	 */
	public void doSearchNew(String key) {
		// The key is stored before loadInitData because refreshNew reads the field on this reload
		// and every later one. Passing null goes back to the full list.
		this.key = key;
		loadInitData();
	}

	private Api.Questions getApiQuestions() {
		return thread.getApp().getQuestionApi();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// Only null means "all": an empty string is not null and is sent to searchCate.
		if (key == null) {
			return getApiQuestions().cateList();
		}
		return getApiQuestions().searchCate(key);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// count is not used by either API call; the whole list is fetched again.
		return refreshNew(PAGE_COUNT);
	}

	/**
	 * There is no next page.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public int getMaxid() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The view is inflated without a parent, so the layout_ attributes on the item
			// layout's root are not applied.
			convertView = inflater.inflate(R.layout.support_cate_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.ques_cate_name);
		name.setText(((QuesCate) getItem(position)).getqCateName());
		return convertView;
	}
}
