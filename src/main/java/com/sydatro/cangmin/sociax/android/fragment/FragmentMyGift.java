/*
 * Shows the logged-in user's gifts in a list with no dividers, where the adapter packs four gifts
 * into each row; FragmentSociax's fixed order builds the list and adapter in initView before
 * initData loads them.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserInfoGift;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;

/**
 * 礼物页“我的礼物”：当前用户收到的礼物，每行 4 件。
 */
public class FragmentMyGift extends FragmentSociax {

	@Override
	public void initView() {
		listView = (ListCommon) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData<SociaxItem>();
		// The uid comes from the logged-in user, not from the inherited uid field read from the
		// intent, so this screen lists the own gifts whatever uid the intent carries.
		adapter = new AdapterUserInfoGift(this, list, 4, Thinksns.getMy()
				.getUid());
		listView.setAdapter(adapter);
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		adapter.loadInitData();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_gift_list;
	}
}
