/*
 * Shows a list of tags found by keyword. The adapter is attached with an empty list and the footer
 * is hidden; the intent, listener and data hooks are empty, so nothing loads from here.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchTagByKey;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListSearchTag;

public class FragmentSearchTagByKey extends FragmentSociax{

	public FragmentSearchTagByKey(){
		
	}
	@Override
	public void initView() {
		listView = (ListSearchTag) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData<>();
		adapter = new AdapterSearchTagByKey(this, list);
		listView.setAdapter(adapter);
		listView.hideFooterView();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initIntentData() {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_search_tag_list;
	}

}
