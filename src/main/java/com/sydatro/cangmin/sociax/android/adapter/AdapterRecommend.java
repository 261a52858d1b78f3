/*
 * Lists weibo posts recommended from the current user's interest tags, filling each row through
 * the append helper inherited from AdapterWeiboList. refreshNew reads the user's tag ids afresh
 * and requests page 1, while refreshFooter requests the page from getMaxid for the stored tag ids.
 * addHeader replaces the shown posts and shows the footer only when a full page of PAGE_COUNT came
 * back, and changeListData replaces them in a similar way. Toasts depend on isHideFootToast, which
 * the first constructor sets to true.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AdapterRecommend extends AdapterWeiboList {

	int PAGE_COUNT = 20;
	/**
	 * Tag ids sent to the interest API; set by the third constructor or setTagIds, and overwritten
	 * by every refreshNew.
	 */
	private String user_tag_ids;
	private TextView tv_select_interest;
	UnitSociax unit;
	CangminImageLoader loader;
	private ModelUser user = null;

	public AdapterRecommend(FragmentSociax fragment,
			ListData<SociaxItem> Weibolist) {
		super(fragment, Weibolist);
		
		Thinksns app = (Thinksns) context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);
		// Toasts stay silent for this adapter unless setIsHideFootToast(false) is called later.
		isHideFootToast = true;
		user = Thinksns.getMy();
	}

	public AdapterRecommend(FragmentSociax fragment,
			ListData<SociaxItem> Weibolist, View header) {

		super(fragment, Weibolist);

		Thinksns app = (Thinksns) context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);
		// 设置点击事件无效
		header.setOnClickListener(null);
		tv_select_interest = (TextView) header
				.findViewById(R.id.tv_select_interest);
	}

	public AdapterRecommend(FragmentSociax fragment,
			ListData<SociaxItem> Weibolist, String user_tag_ids) {

		super(fragment, Weibolist);

		this.user_tag_ids = user_tag_ids;
		Thinksns app = (Thinksns) context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_cangmin_webo_list,
					null, true);
			append.initHolder(holder, convertView);
			// The holder is kept under tag_viewholder, while tag_weibo on the same view carries
			// the row's post, so both can share one view.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// 存储此行Item数据
		convertView.setTag(R.id.tag_weibo, getItem(position));
		// Share and digg views may be absent from the layout, so they are tagged only when found;
		// the tags carry the position, the post and the digg count view for whatever handles their
		// clicks.
		if (holder.ll_manage_share != null) {
			holder.ll_manage_share.setTag(R.id.tag_position, position);// 转发事件tag_position
			holder.ll_manage_share.setTag(R.id.tag_weibo, getItem(position));
		}
		if (holder.ll_manage_digg != null) {
			holder.ll_manage_digg.setTag(R.id.tag_digg, holder.tv_manage_dig_num);
			holder.ll_manage_digg.setTag(R.id.tag_weibo, getItem(position));
			holder.ll_manage_digg.setTag(R.id.tag_position, position);
		}
		// Fills the row from the post, passing mBusy along with it.
		append.appendCangminWeiboData(holder, getItem(position), mBusy);
		return convertView;
	}

	/**
	 * 获取Item
	 */
	@Override
	public ModelWeibo getItem(int arg0) {
		return (ModelWeibo) list.get(arg0);
	}

	@Override
	public int getMaxid() {
		// Page to request next: 1 when empty, else the last post's page plus one, so after page 3
		// it asks for page 4.
		return getLast() == null ? 1 : getLast().getPage() + 1;
	}

	@Override
	public ModelWeibo getLast() {
		return list.size() > 0 ? (ModelWeibo) list
				.get(list.size() - 1) : null;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// count is ignored; refreshNew always starts at page 1.
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem listData)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> weibolist;
		try {
			// Uses the stored tag ids, which the last refreshNew set from the current user.
			weibolist = getApi()
					.getFeedsByInterestIds(user_tag_ids, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			// Returns null on a rejected parameter, and addHeader then returns without changes.
			weibolist = null;
		}
		return weibolist;

	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {

		ListData<SociaxItem> weibolist;
		try {
			// Tag ids are re-read from the logged-in user each time, so interest changes take
			// effect on the next pull-down.
			user_tag_ids = Thinksns.getMy().getStringTagByType("tag_id");
			weibolist = getApi().getFeedsByInterestIds(user_tag_ids,1);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			weibolist = null;
		}
		return weibolist;

	}

	Api.TagApi getApi() {
		return thread.getApp().getApiTag();
	}

	@Override
	public void addHeader(ListData<SociaxItem> list) {
		if (list == null)
			return;
		// Exactly 20, a full page, replaces the list outright.
		if (list.size() == 20) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();

			if (!isHideFootToast) {
				CMToast.showToast(context.getApplicationContext(),
						R.string.refresh_success);
			}
		} else if (list.size() == 0) {
			// 如果没有最新的，则清空
			this.list.clear();
			if (this.list.size() > PAGE_COUNT) {
				ListData<SociaxItem> tempList = new ListData<SociaxItem>();
				for (int i = 0; i < PAGE_COUNT - list.size(); i++) {
					tempList.add(this.list.get(i));
				}
				this.list.clear();
				this.list.addAll(tempList);
			}
			this.notifyDataSetChanged();
			if (!isHideFootToast) {
				CMToast.showToast(context.getApplicationContext(),
						R.string.refresh_error);
			}
		} else {
			this.list.clear();
			// Inserting from the last item at index 0 keeps the received order: [a,b,c] becomes
			// [c], then [b,c], then [a,b,c].
			for (int i = 1; i <= list.size(); i++) {
				this.list.add(0, list.get(list.size() - i));
			}
			this.notifyDataSetChanged();
			if (!isHideFootToast) {
				CMToast.showToast(context.getApplicationContext(),
						R.string.refresh_success);
			}
		}
		// A full page means more may exist, so the footer is shown; any shorter batch hides it.
		if (list.size() == PAGE_COUNT) {
			getListView().showFooterView();
			setShowFooter(true);
		} else {
			getListView().hideFooterView();
			setShowFooter(false);
		}
	}

	public void setTagIds(String user_tag_ids) {
		this.user_tag_ids = user_tag_ids;
	}

	public void setIsHideFootToast(boolean b) {
		this.isHideFootToast = b;
	}

	@Override
	public void changeListData(ListData<SociaxItem> list) {
		this.list.clear();
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			hasRefreshFootData = true;
			// lastNum records the size after a non-empty load.
			lastNum = this.list.size();
		}
		// The footer shows only when at least PAGE_COUNT posts are present, e.g. 20 shows it and
		// 19 hides it.
		if (this.list == null || this.list.size() == 0
				|| this.list.size() < PAGE_COUNT) {
			getListView().hideFooterView();
		} else {
			getListView().showFooterView();
		}
		if (this.list.size() == 0 && !isHideFootToast) {
			CMToast.showToast(context
					.getApplicationContext(),
					R.string.refresh_error);
		}
		this.notifyDataSetChanged();
	}

}
