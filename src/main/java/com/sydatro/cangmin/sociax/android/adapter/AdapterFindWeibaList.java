/*
 * Builds the circle-discovery list from three API calls stacked into one result: circles the user
 * joined, then recommended circles, then all circles. How many items each later call requests
 * depends on how many the earlier ones returned, tracked in count_my, count_limit and count_all.
 * count_all also serves addFooter as the page size below which no further page exists. Footer
 * refreshes page through all circles by getMaxid().
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeiba;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;

/** 发现圈子列表 */
public class AdapterFindWeibaList extends AdapterWeibaList {
	private int count_all;

	public AdapterFindWeibaList(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
		// Starting sizes before any refresh; later refreshes overwrite them.
		count_limit = 4;
		count_all = 16;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Footer pages are requested 20 at a time, so addFooter must compare against 20 to tell
		// whether more pages exist.
		count_all = 20;
		ListData<SociaxItem> result = getApi().getAllWeibaListFooter(20,
				getMaxid());
		return result;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> returnList = new ListData<SociaxItem>();
		ListData<SociaxItem> myWeiba = getApi().getHomeWeibaList(20, 0, "我加入的圈子");
		// Joined circles take up to 20 slots and recommendations fill the rest: 5 joined gives
		// count_limit 15, 20 or more gives 0, and a null result gives 20.
		if (myWeiba == null) {
			count_my = 0;
			count_limit = 20;
		} else {
			returnList.addAll(myWeiba);
			if (myWeiba.size() < 20) {
				count_my = myWeiba.size();
				count_limit = 20 - count_my;
			} else {
				count_my = myWeiba.size();
				count_limit = 0;
			}
		}
		ListData<SociaxItem> recommendList = getApi().getRecommendWeibaList(count_limit, 0);
		if (recommendList == null || recommendList.size() == 0) {
			count_all = 20;
		} else {
			((ModelWeiba) recommendList.get(0)).setStr_partName("推荐");
			returnList.addAll(recommendList);
			// From here count_limit holds how many recommendations actually arrived.
			count_limit = recommendList.size();
			if (recommendList.size() < count_limit) {
				count_all = 20 - count_limit;
			}
		}
		ListData<SociaxItem> allList= getApi().getAllWeibaList(count_all, 0);
		returnList.addAll(allList);
		return returnList;
	}
	
	@Override
	public void addFooter(ListData<SociaxItem> list){
		CMLog.v("SociaxListAdapter--addFooter", "wztest addlist.size="
				+ (list == null ? "0" : list.size()));
		if (list != null && list.size() > 0) {
			hasRefreshFootData = true;
			this.list.addAll(list);
			lastNum = this.list.size();
		}
		// A short page ends paging: with count_all at 20, a page of 12 hides the footer, while a
		// full page of 20 shows it.
		if (list == null || list.size() == 0 || list.size() < count_all) {// 没有分页
			CMLog.v("SociaxListAdapter--addFooter", "wztest 隐藏底部更多");
			getListView().hideFooterView();
			setShowFooter(false);
		} else { // 还有分页
			CMLog.v("SociaxListAdapter--addFooter", "wztest 显示底部更多");
			getListView().showFooterView();
			setShowFooter(true);
		}
		if (this.list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT)
					.show();
		}
		notifyDataSetChanged();
	}
}
