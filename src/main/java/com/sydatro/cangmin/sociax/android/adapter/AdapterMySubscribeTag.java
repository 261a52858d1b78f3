/*
 * Shows the user's subscribed tags as rows built from a flat list. changeRowItem cuts fetched tags
 * into ModelInterestRow rows of column items each; getCount and getView work on those rows while
 * list keeps the flat tags. refreshNew always fetches page 1, and refreshFooter fetches the page
 * after the last tag's page. addHeader replaces both lists, while addFooter appends the new page
 * and rows for it. Each row fills up to two slots, and tapping one opens ActivityTagsGoods with
 * that tag's category id and title.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelInterestRow;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AdapterMySubscribeTag extends AdapterSociaxList {

	/**
	 * Tags per row when changeRowItem groups the flat list; set by the constructor.
	 */
	int column = 1;
	int row = 0;
	/**
	 * Page size that addHeader and addFooter compare a fetched batch against to decide whether to
	 * keep the footer loader shown.
	 */
	int PAGE_COUNT = 20;

	/**
	 * Holds only the latest fetched batch, which is what changeRowItem turns into rows.
	 */
	ListData<SociaxItem> requestTagList;// 请求到的标签列表
	ListData<ModelInterestRow> listInterestRow;// 格式化好的标签列表

	CangminImageLoader loader;
	UnitSociax unit;

	public AdapterMySubscribeTag(FragmentSociax fragment,
			ListData<SociaxItem> tagList, int column) {
		super(fragment, tagList);
		this.column = column;
		this.list = tagList;
		this.requestTagList = tagList;
		listInterestRow = new ListData<ModelInterestRow>();
		// Groups the initial tags so getCount has rows before any refresh.
		changeRowItem();
		Thinksns app = (Thinksns) context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);
	}

	@Override
	public int getCount() {
		return listInterestRow.size();
	}

	/**
	 * 将ImageView的高度设为与其宽度相同
	 */
	public void setImageViewHeight(ImageView image) {
		// Copies the width from the layout params into the height, not the measured width.
		ViewGroup.LayoutParams para;
		para = image.getLayoutParams();
		int width = para.width;
		para.width = width;
		para.height = width;
		image.setLayoutParams(para);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.my_subscribe_tag_item, null);
			holder.ll_hot_tag_1 = (LinearLayout) convertView.findViewById(R.id.ll_hot_tag_1);
			holder.img_item_pic_1 = (ImageView) convertView.findViewById(R.id.img_hot_tag_1_pic);
			holder.tv_hot_tag_1_name = (TextView) convertView.findViewById(R.id.tv_hot_tag_1_name);
			holder.tv_hot_tag_1_view_count = (TextView) convertView.findViewById(R.id.tv_hot_tag_1_view_count);
			holder.ll_hot_tag_2 = (LinearLayout) convertView.findViewById(R.id.ll_hot_tag_2);
			holder.img_item_pic_2 = (ImageView) convertView.findViewById(R.id.img_hot_tag_2_pic);
			holder.tv_hot_tag_2_name = (TextView) convertView.findViewById(R.id.tv_hot_tag_2_name);
			holder.tv_hot_tag_2_view_count = (TextView) convertView.findViewById(R.id.tv_hot_tag_2_view_count);
			convertView.setTag(holder);
		} else {
			holder = (HolderSociax) convertView.getTag();
		}
		final ModelInterestRow  mdInterestRow = listInterestRow.get(position);
		int childcount = mdInterestRow.getChilds().size();
		// Case 2 has no break and falls through into case 1, so a two-tag row fills slot 2 and
		// then slot 1; any other count fills neither here.
		switch (childcount) {
		case 2:
			holder.ll_hot_tag_2.setVisibility(View.VISIBLE);
			if (mdInterestRow.getChildAt(1).getCover() != null && !mdInterestRow.getChildAt(1).getCover().equals("")) {
				loader.DisplayImage(mdInterestRow.getChildAt(1).getCover(), holder.img_item_pic_2, false);
			} else {
				int resid = unit.getResId("default_tag", "drawable");
				String temp = "drawable://" + resid;
				loader.DisplayImage(temp, holder.img_item_pic_2, false);
			}
			holder.tv_hot_tag_2_name.setText(mdInterestRow.getChildAt(1).getTitle());
			holder.tv_hot_tag_2_view_count.setText(mdInterestRow.getChildAt(1).getView_count() + "人阅读");
			holder.ll_hot_tag_2.setTag(R.id.hot_tag, mdInterestRow.getChildAt(1));
			holder.ll_hot_tag_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityTagsGoods.class);
					// The listener reads the final row captured for this bind, so each rebind of a
					// recycled view installs a fresh listener for its current row.
					i.putExtra("feed_category_id", mdInterestRow.getChildAt(1).getFeedCategoryId());
					i.putExtra("title", mdInterestRow.getChildAt(1).getTitle());
					context.startActivity(i);
				}
			});
		case 1:
			holder.ll_hot_tag_1.setVisibility(View.VISIBLE);
			if (mdInterestRow.getChildAt(0).getCover() != null && !mdInterestRow.getChildAt(0).getCover().equals("")) {
				loader.DisplayImage(mdInterestRow.getChildAt(0).getCover(), holder.img_item_pic_1, false);
			} else {
				int resid = unit.getResId("default_tag", "drawable");
				String temp = "drawable://" + resid;
				loader.DisplayImage(temp, holder.img_item_pic_1, false);
			}
			holder.tv_hot_tag_1_name.setText(mdInterestRow.getChildAt(0).getTitle());
			holder.tv_hot_tag_1_view_count.setText(mdInterestRow.getChildAt(0).getView_count() + "人阅读");
			holder.ll_hot_tag_1.setTag(R.id.hot_tag, mdInterestRow.getChildAt(0));
			holder.ll_hot_tag_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityTagsGoods.class);
					i.putExtra("feed_category_id", mdInterestRow.getChildAt(0).getFeedCategoryId());
					i.putExtra("title", mdInterestRow.getChildAt(0).getTitle());
					context.startActivity(i);
				}
			});
		default:
			break;
		}
		// This final visibility step overrides the switch: both slots are shown, and a single-tag
		// row makes slot 2 INVISIBLE, so it still takes up its space.
		holder.ll_hot_tag_1.setVisibility(View.VISIBLE);
		holder.ll_hot_tag_2.setVisibility(View.VISIBLE);
		if (mdInterestRow.getChilds().size() == 1) {
			holder.ll_hot_tag_2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public ModelInterest getItem(int position) {
		// Indexes the flat tag list, not the rows that getCount and getView use.
		return (ModelInterest) list.get(position);
	}

	@Override
	public int getMaxid() {
		// The next page is the last tag's page plus one, for example page 2 gives 3; an empty list
		// gives 0.
		return getLast() == null ? 0 : getLast().getPage() + 1;

	}

	@Override
	public ModelInterest getLast() {
		return list.size() > 0 ? (ModelInterest) list.get(list.size() - 1) : null;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// refreshNew ignores this count and always requests page 1.
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> userSubcribeTags = null;
		// ExceptionIllegalParameter is printed and swallowed, so the method returns null, which
		// addFooter treats as no data.
		try {
			userSubcribeTags = getApi().getUserSubcribeTags(getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return userSubcribeTags;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> userSubcribeTags = null;
		try {
			userSubcribeTags = getApi().getUserSubcribeTags(1);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return userSubcribeTags;

	}

	com.sydatro.cangmin.sociax.android.api.Api.TagApi getApi() {
		return ((Thinksns) thread.getApp()).getApiTag();
	}

	@Override
	public void addHeader(ListData<SociaxItem> taglist) {

		if (taglist != null) {
			// Both lists are cleared first so the new page fully replaces the old rows, then
			// requestTagList points at the new batch for regrouping.
			list.clear();
			listInterestRow.clear();
			list.addAll(taglist);
			requestTagList = taglist;
			changeRowItem();
			notifyDataSetChanged();
			Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
		}
		// Only a batch of exactly PAGE_COUNT keeps the footer; for example 20 shows it, while 13
		// or null hides it.
		if (taglist != null && taglist.size() == PAGE_COUNT) {
			this.getListView().showFooterView();
		} else {
			this.getListView().hideFooterView();
		}
	}

	private void changeRowItem() {
		if (requestTagList == null || requestTagList.size() == 0) {
			return;
		}
		// Example: 5 tags with column 2 gives 2 full rows and remainder 1, so 3 rows: tags 0–1,
		// 2–3 and 4.
		int currentRow = requestTagList.size()/ column;
		int remainder = requestTagList.size() % column;
		if (remainder != 0) {
			currentRow++;
		}
		for (int i = 0; i < currentRow; i++) {
			ModelInterestRow mdInterestRow = new ModelInterestRow(column);
			// Only the last row is partial, taking just the remainder of tags.
			if (i == currentRow - 1 && remainder != 0) {
				for (int j = 0; j < remainder; j++) {
					mdInterestRow.getChilds().add((ModelInterest) requestTagList.get(column * i + j));
				}
			} else {
				for (int j = 0; j < column; j++) {
					mdInterestRow.getChilds().add((ModelInterest) requestTagList.get(column * i + j));
				}
			}
			listInterestRow.add(mdInterestRow);
		}

	}

	@Override
	public void addFooter(ListData<SociaxItem> taglist) {
		// New rows are built from this batch alone and appended after the existing ones, so a page
		// never fills a partial row left by the previous page. For example, 5 tags and then 4 with
		// column 2 give rows of 2, 2, 1, 2 and 2.
		if (taglist != null && taglist.size() > 0) {
			hasRefreshFootData = true;
			list.addAll(taglist);
			requestTagList = taglist;
			changeRowItem();
		}
		// A batch of at least PAGE_COUNT keeps the footer loader shown; a smaller, empty or null
		// batch hides it.
		if (taglist != null && taglist.size() != 0 && taglist.size() >= PAGE_COUNT) {
			this.getListView().showFooterView();
		} else {
			this.getListView().hideFooterView();
		}
		// The error toast shows only when no tags exist at all and the toast is not suppressed.
		if (list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
		}

		notifyDataSetChanged();
	}
}
