/*
 * Binds a list of recommended accounts for one category (`cateid`) to reused row views, and loads
 * that list page by page from the weibo API. `refreshNew` and `refreshHeader` fetch the first
 * page, and `refreshFooter` fetches the page after the last item's uid. `addHeader` and
 * `addFooter` then merge a fetched list into the shared `list` and show or hide the list footer.
 * In `getView`, taps on the avatar or name open a profile screen for that uid, and taps on the add
 * icon pass the clicked view to `FunctionChangeFollow`. `cateid` should be set before any refresh,
 * since it is sent unchanged with every request.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelCateRecommend;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AdapterInstRecommend extends AdapterSociaxList {
	/**
	 * Sent as-is to `institutionRecommendList`; it stays null until `setCateid` or a direct
	 * assignment sets it.
	 */
	public String cateid;
	/**
	 * While true, `addHeader` and `addFooter` show no toasts.
	 */
	public boolean isHideFootToast = true;
	/**
	 * Created only by the fragment constructor; the activity constructor leaves it null. `getView`
	 * uses it for the default avatar and the feed images.
	 */
	UnitSociax unit;

	public AdapterInstRecommend(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
	}

	public AdapterInstRecommend(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
		unit = new UnitSociax(this.context);
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	/**
	 * `holder` is a shared field that is reassigned on every call, so it only refers to the row
	 * currently being bound.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new HolderSociax();

			convertView = inflater.inflate(R.layout.recommend_institution_item,
					null);
			holder.recomend_title = (LinearLayout) convertView
					.findViewById(R.id.recomend_title);
			holder.image_photo = (ImageView) convertView
					.findViewById(R.id.image_photo);
			holder.user.name = (TextView) convertView.findViewById(R.id.uname);
			holder.followed = (TextView) convertView
					.findViewById(R.id.followed);
			holder.ll_weibo = (LinearLayout) convertView
					.findViewById(R.id.ll_weibo);
			holder.tl_weibo = (TableLayout) convertView
					.findViewById(R.id.tl_weibo);
			holder.image_add = (ImageView) convertView
					.findViewById(R.id.image_add);
			// The holder is stored on the row so a recycled `convertView` skips inflation and the
			// `findViewById` lookups.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}

		convertView.setTag(R.id.tag_weibo, getItem(position));
		// Only the first row shows the section title, so the block acts as a header above the
		// whole list.
		if (position == 0) {
			holder.recomend_title.setVisibility(View.VISIBLE);
		} else {
			holder.recomend_title.setVisibility(View.GONE);

		}
		final ModelCateRecommend mdlCR = getItem(position);
		// 头像
		if (mdlCR.getAvatar() != null) {
			imageLoader.DisplayImage(mdlCR.getAvatar(), holder.image_photo,
					true);
		} else {
			int resid = unit.getResId("default_user", "drawable");
			String temp = "drawable://" + resid;
			imageLoader.DisplayImage(temp, holder.image_photo, true);
		}
		// 头像点击
		holder.image_photo.setTag(R.id.tag_user,
				Integer.parseInt(mdlCR.getUid()));
		// The uid is read back from the tag set just above. `Integer.parseInt` throws if
		// `getUid()` is not a numeric string.
		holder.image_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityUserInfo_2.class);
				intent.putExtra("uid", (Integer) v.getTag(R.id.tag_user));
				// Needed so `startActivity` also works when `context` is not an `Activity`.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// 名字
		holder.user.name.setText(mdlCR.getUname());
		// 名字点击
		holder.user.name.setTag(R.id.tag_user,
				Integer.parseInt(mdlCR.getUid()));
		holder.user.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityUserInfo_2.class);
				intent.putExtra("uid", (Integer) v.getTag(R.id.tag_user));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// 粉丝数
		holder.followed.setText(Html.fromHtml("被" + mdlCR.getFollowerCount())
				+ "人关注");
		// 关注图标
		if (mdlCR.getFollowStatus() == 1) {
			// `INVISIBLE` rather than `GONE` keeps the icon's space, so rows for already-followed
			// accounts keep the same layout.
			holder.image_add.setVisibility(View.INVISIBLE);
		} else {
			holder.image_add.setVisibility(View.VISIBLE);
		}

		// Position and item ride on the clicked view, which is handed to `FunctionChangeFollow`
		// together with this adapter.
		holder.image_add.setTag(R.id.tag_position, position);
		holder.image_add.setTag(R.id.tag_follow, getItem(position));
		holder.image_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FunctionChangeFollow fcChangeFollow = new FunctionChangeFollow(
						context, AdapterInstRecommend.this, arg0);
				fcChangeFollow.changeListRecommend();
			}
		});

		// 附属微博
		if (mdlCR.getFeedList() != null && mdlCR.getFeedList().size() > 0) {
			// The feed table is refilled by `appendImages` on each bind.
			holder.ll_weibo.setVisibility(View.VISIBLE);
			// 动态生成内容
			unit.appendImages(holder.tl_weibo, mdlCR.getFeedList(), imageLoader);
		} else {
			holder.ll_weibo.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getMaxid() {
		// The last item's uid is the paging cursor. On an empty list `getLast` returns null, so
		// this needs at least one item.
		return Integer.parseInt(getLast().getUid());
	}

	@Override
	public ModelCateRecommend getLast() {
		return list.size() > 0 ? (ModelCateRecommend) list.get(list.size() - 1)
				: null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ModelCateRecommend getItem(int position) {
		return (ModelCateRecommend) list.get(position);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {

		ListData<SociaxItem> data = null;
		try {
			// Passing 0 asks for the first page. An `ExceptionIllegalParameter` is printed and
			// null is returned instead.
			data = getApiWeibo().institutionRecommendList(cateid, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// For example, if the last row's uid is "52", the request asks for items after 52.
			data = getApiWeibo().institutionRecommendList(cateid, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;

	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Reloads the first page; `refreshNew` does not use the count.
		return refreshNew(20);
	}

	protected Api.WeiboApi getApiWeibo() {
		return thread.getApp().getWeiboApi();
	}

	/**
	 * 底部刷新，若获取新数据则将该数据加到显示的list中去
	 * 
	 * @param listData
	 *            请求到的新数据的集合
	 */
	public void addFooter(ListData<SociaxItem> listData) {
		if (listData != null && listData.size() > 0) {
			// `lastNum` records the list size after appending.
			hasRefreshFootData = true;
			list.addAll(listData);
			lastNum = list.size();
		}
		// An empty or null page hides the footer so no further load is offered.
		if (listData == null || listData.size() == 0) {
			getListView().hideFooterView();
			setShowFooter(false);
		} else {
			getListView().showFooterView();
			setShowFooter(true);
		}
		if (!isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(),
					R.string.refresh_error);
		}

		notifyDataSetChanged();
	}

	/**
	 * 在listview中显示头部新数据，若有，且刷新成功，否则Toast信息提示
	 * 
	 * @param listData
	 *            请求到的新数据的集合
	 */
	public void addHeader(ListData<SociaxItem> listData) {
		// A null result leaves the list and the footer untouched.
		if (listData != null) {
			// A full page of exactly 20 replaces the current list outright.
			if (listData.size() == 20) {
				list.clear();
				list.addAll(listData);
				notifyDataSetChanged();
				if (!isHideFootToast) {
					CMToast.showToast(context.getApplicationContext(),
							R.string.refresh_success);
				}
			} else if (listData.size() == 0) {
				// With an empty result, a list longer than 20 is cut back to its first 20 items
				// (the loop bound is 20 - 0). For example, 45 rows become 20.
				if (list.size() > 20) {
					ListData<SociaxItem> tempList_1 = new ListData<SociaxItem>();
					for (int i = 0; i < 20 - listData.size(); i++) {
						tempList_1.add(list.get(i));
					}
					list.clear();
					list.addAll(tempList_1);
					notifyDataSetChanged();
				}
				if (!isHideFootToast) {
					CMToast.showToast(context.getApplicationContext(),
							R.string.refresh_error);
				}
			} else {
				// Any other size (1–19 or over 20) also replaces the list. Inserting at index 0
				// from the last element back keeps the order: [a,b,c] is inserted as c, then b,
				// then a, giving [a,b,c].
				list.clear();
				for (int i = 1; i <= listData.size(); i++) {
					list.add(0, listData.get(listData.size() - i));
				}
				notifyDataSetChanged();
				if (!isHideFootToast) {
					CMToast.showToast(context.getApplicationContext(),
							R.string.refresh_success);
				}
			}

			// 有数据时才显示底部栏
			if (listData.size() > 0) {
				// The footer is shown only when the header load returned data.
				getListView().showFooterView();
				setShowFooter(true);
			} else {
				getListView().hideFooterView();
				setShowFooter(false);
			}
		}

	}

}
