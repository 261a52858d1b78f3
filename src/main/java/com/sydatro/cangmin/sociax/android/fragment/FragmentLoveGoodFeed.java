/*
 * Shows the owners of liked items, one row each, through an AdapterLoveGoodFeed bound to
 * refreshList. refreshList copies CardModel.likeWeibolist, lets the adapter drop duplicates, then
 * refills the shared list in place and notifies the adapter.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterLoveGoodFeed;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import java.util.ArrayList;

/**
 * 有缘的人：喜欢过的宝贝（CardModel.likeWeibolist）的主人，每人一行，可勾选后一键关注。
 */
public class FragmentLoveGoodFeed extends FragmentSociax {

	private ListView lv_love;
	private AdapterLoveGoodFeed loveAdapter;
	/**
	 * 显示的宝贝（ModelWeibo），勾选状态在各自的 islovefollowing 上
	 */
	private ListData<SociaxItem> refreshList = new ListData<SociaxItem>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_love_good_feed;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return null;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		lv_love = (ListView) findViewById(R.id.listView);
		loveAdapter = new AdapterLoveGoodFeed(getActivity());
		// The adapter holds this same list object, so refreshList changes it in place and never
		// replaces it.
		loveAdapter.setList(refreshList);
		lv_love.setAdapter(loveAdapter);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		refreshList();
	}

	/**
	 * @return 列表中的宝贝（ModelWeibo）
	 */
	public ListData<SociaxItem> getRefreshList() {
		return refreshList;
	}

	/**
	 * 按喜欢列表重排：同一宝贝或同一主人只留第一条。
	 */
	public void refreshList() {
		// Works on a copy, so removeSame never changes CardModel.likeWeibolist itself.
		ArrayList<ModelWeibo> liked = new ArrayList<ModelWeibo>(
				CardModel.likeWeibolist);
		// Before initView the adapter is null: the list is filled without removing duplicates, and
		// nothing is notified.
		if (loveAdapter != null) {
			loveAdapter.removeSame(liked);
		}
		refreshList.clear();
		refreshList.addAll(liked);
		if (loveAdapter != null) {
			loveAdapter.notifyDataSetChanged();
		}
	}
}
