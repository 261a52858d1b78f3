/*
 * Sets the key to the empty string in the constructor, so every request the parent search adapter
 * builds carries an empty key and the first page can be loaded at once.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 热门话题: the topic search with no key, which lists all topics, hottest first. Rows, paging and
 * refreshes are the topic search's.
 */
public class AdapterHotTopicsList extends AdapterSearchHotTopicsList {

	public AdapterHotTopicsList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
		setKey("");
	}

	/**
	 * Loads the first page; unlike the search there is no key to wait for.
	 */
	@Override
	public void loadInitData() {
		// Unlike the base version, only the list is covered, not the screen's other view.
		setLoadingView();
		if (loadingView != null) {
			loadingView.show(getListView());
		}
		refreshNewSociaxList();
	}
}
