/*
 * Searches users by a fixed keyword: the key is set once at construction and the inherited search
 * adapter does the loading.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchPeopleByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 按关键字 key 搜到的用户：AdapterSearchPeopleByKey，关键字在构造时给定。
 */
public class AdapterFindPeopleByKey extends AdapterSearchPeopleByKey {

	public AdapterFindPeopleByKey(FragmentSociax fragment,
			ListData<SociaxItem> list, int uid, String key) {
		super(fragment, list, uid);
		// Set right after super(), before any load can run, so the first request already uses this
		// key.
		setKey(key);
	}
}
