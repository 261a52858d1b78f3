/*
 * Adapter that renders weibo rows from listitem_cangmin_webo_list through the append helper and
 * seeds its list from a global cache or the network. getView fills the holder via
 * append.initHolder, tags the digg and share views with this row's item and position, then calls
 * appendCangminWeiboData. loadInitData needs network; it takes GloableParams' cached friends weibo
 * when present, then either fetches fresh or runs doUpdataList.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMToast;

public class AdapterCangminWeiboList extends AdapterWeiboList {

	public AdapterCangminWeiboList(FragmentSociax fragmentSociax,
			ListData<SociaxItem> listData) {
		super(fragmentSociax, listData);
	}

	public AdapterCangminWeiboList(ThinksnsAbscractActivity aty,
			ListData<SociaxItem> listData) {
		super(aty, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(
					R.layout.listitem_cangmin_webo_list, null, true);
			append.initHolder(holder, convertView);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}

		convertView.setTag(R.id.tag_weibo, getItem(position));

		// The digg and share views may be absent from the holder; when present they carry the digg
		// count view, item and position as tags, so code reading those tags acts on this row.
		if (holder.ll_manage_digg != null) {
			holder.ll_manage_digg.setTag(R.id.tag_digg,
					holder.tv_manage_dig_num);
			holder.ll_manage_digg.setTag(R.id.tag_weibo, getItem(position));
			holder.ll_manage_digg.setTag(R.id.tag_position, position);
		}

		if (holder.ll_manage_share != null) {
			holder.ll_manage_share.setTag(R.id.tag_position, position);
			holder.ll_manage_share.setTag(R.id.tag_weibo, getItem(position));
		}

		append.appendCangminWeiboData(holder, getItem(position),
				super.mBusy);// 处理列表数据

		return convertView;
	}
	
	/**
	 * 加载初始化
	 * 
	 * @param isFriendsWeibo
	 *            未使用
	 */
	public void loadInitData(boolean isFriendsWeibo) {
		// Without network a toast is shown and the method returns before touching the list or
		// showing the loading view.
		if (!((Thinksns) context.getApplicationContext()).isNetWorkOn()) {
			CMToast.showToast(context.getApplicationContext(),
					R.string.net_fail);
			return;
		} else {
			setLoadingView();
		}
		if (GloableParams.getCacheFriendsWeibo().size() > 0) {
			super.list = GloableParams.getCacheFriendsWeibo();
			notifyDataSetChanged();

		}
		// An empty list here means no cache was taken: the loading view is shown over the list and
		// over any other view, then a full refresh runs; otherwise doUpdataList runs on the cached
		// rows.
		if (super.list.size() == 0) {
			// weiboList没有缓存
			if (super.loadingView != null) {
				super.loadingView.show(getListView());
			}
			if (context.getOtherView() != null) {
				super.loadingView.show(context.getOtherView());
			}
			refreshNewSociaxList();
		} else {
			// 执行几条微博更新
			doUpdataList();
		}
	}

}
