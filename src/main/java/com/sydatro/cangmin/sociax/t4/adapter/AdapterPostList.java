/*
 * Base for post-list adapters: narrows the item accessors to ModelPost and gives subclasses the
 * Weiba API to fetch pages from. Subclasses supply the row views and the refresh methods.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 帖子列表的基类：列表里都是 ModelPost，数据来自圈子接口。子类给出行的样子和从哪里取每一页。
 */
public abstract class AdapterPostList extends AdapterSociaxList {

	public AdapterPostList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
	}

	@Override
	public ModelPost getItem(int position) {
		// A non-ModelPost item in the list throws ClassCastException here.
		return (ModelPost) list.get(position);
	}

	@Override
	public ModelPost getLast() {
		return (ModelPost) super.getLast();
	}

	protected Api.WeibaApi getApi() {
		return thread.getApp().getWeibaApi();
	}
}
