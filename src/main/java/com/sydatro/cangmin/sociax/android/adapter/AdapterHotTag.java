/*
 * Loads pages of tags from the tag API and keeps only the tags whose late is 0. The base class
 * stores them in list through changeListData, addHeader or addFooter, and each override here then
 * regroups list into listInterestRow and redraws. The view is driven by the rows: getCount counts
 * rows and getView binds up to three tags of one row. getItem and getLast still index the single
 * tags in list, so a row position given to getItem picks a tag, not a row.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelInterestRow;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 热门标签: the hot tags as a grid of column tags a row (cover, name, readers). A tag opens
 * ActivityTagsGoods. list holds the single tags, listInterestRow the rows the view shows; the
 * rows are rebuilt from list whenever a page comes in.
 */
public class AdapterHotTag extends AdapterSociaxList {
	/**
	 * Tags a row, at most three (the row layout has three slots).
	 */
	int column = 3;
	/**
	 * Always rebuilt in full from list by changeRowItem; nothing edits it in any other way.
	 */
	ListData<ModelInterestRow> listInterestRow;
	/**
	 * Used only to look up the default cover drawable by its name.
	 */
	UnitSociax unit;

	public AdapterHotTag(FragmentSociax fragment, ListData<SociaxItem> list,
			int column) {
		super(fragment, list);
		// column sets both the row size in changeRowItem and, in getView, which empty slots are
		// INVISIBLE (index below column) and which are GONE; for example, column 2 leaves the
		// third slot GONE in every row.
		this.column = column;
		listInterestRow = new ListData<ModelInterestRow>();
		unit = new UnitSociax(context);
	}

	@Override
	public int getCount() {
		// Counts rows, not tags: 7 tags with column 3 make 3 rows.
		return listInterestRow.size();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		// A new row view gets its twelve child views looked up once and kept in the holder; a
		// reused view takes them back from its tag.
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.hot_tag_item, null);
			holder.ll_hot_tag_1 = (LinearLayout) convertView.findViewById(R.id.ll_hot_tag_1);
			holder.img_item_pic_1 = (ImageView) convertView.findViewById(R.id.img_hot_tag_1_pic);
			holder.tv_hot_tag_1_name = (TextView) convertView.findViewById(R.id.tv_hot_tag_1_name);
			holder.tv_hot_tag_1_view_count = (TextView) convertView.findViewById(R.id.tv_hot_tag_1_view_count);
			holder.ll_hot_tag_2 = (LinearLayout) convertView.findViewById(R.id.ll_hot_tag_2);
			holder.img_item_pic_2 = (ImageView) convertView.findViewById(R.id.img_hot_tag_2_pic);
			holder.tv_hot_tag_2_name = (TextView) convertView.findViewById(R.id.tv_hot_tag_2_name);
			holder.tv_hot_tag_2_view_count = (TextView) convertView.findViewById(R.id.tv_hot_tag_2_view_count);
			holder.ll_hot_tag_3 = (LinearLayout) convertView.findViewById(R.id.ll_hot_tag_3);
			holder.img_item_pic_3 = (ImageView) convertView.findViewById(R.id.img_hot_tag_3_pic);
			holder.tv_hot_tag_3_name = (TextView) convertView.findViewById(R.id.tv_hot_tag_3_name);
			holder.tv_hot_tag_3_view_count = (TextView) convertView.findViewById(R.id.tv_hot_tag_3_view_count);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Puts the three fixed slots into arrays so that one loop can bind them by index.
		LinearLayout[] slots = { holder.ll_hot_tag_1, holder.ll_hot_tag_2, holder.ll_hot_tag_3 };
		ImageView[] covers = { holder.img_item_pic_1, holder.img_item_pic_2, holder.img_item_pic_3 };
		TextView[] names = { holder.tv_hot_tag_1_name, holder.tv_hot_tag_2_name, holder.tv_hot_tag_3_name };
		TextView[] counts = { holder.tv_hot_tag_1_view_count, holder.tv_hot_tag_2_view_count,
				holder.tv_hot_tag_3_view_count };
		ModelInterestRow row = listInterestRow.get(position);
		for (int i = 0; i < slots.length; i++) {
			// A short last row, for example 1 tag with column 3, binds slot 0 and blanks slots 1
			// and 2.
			if (i >= row.getChilds().size()) {
				// An empty slot keeps its width, so a short last row stays aligned.
				slots[i].setVisibility(i < column ? View.INVISIBLE : View.GONE);
				continue;
			}
			final ModelInterest tag = row.getChildAt(i);
			slots[i].setVisibility(View.VISIBLE);
			if (tag.getCover() != null && !tag.getCover().equals("")) {
				imageLoader.DisplayImage(tag.getCover(), covers[i], mBusy);
			} else {
				int resid = unit.getResId("default_tag", "drawable");
				imageLoader.DisplayImage("drawable://" + resid, covers[i], false);
			}
			names[i].setText(tag.getTitle());
			counts[i].setText(tag.getView_count() + "人阅读");
			// The listener below uses the captured tag, not this view tag, to build the intent.
			slots[i].setTag(R.id.hot_tag, tag);
			// A reused slot gets a new listener on every bind, so a click always opens the tag now
			// shown in that slot.
			slots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityTagsGoods.class);
					intent.putExtra("feed_category_id", tag.getFeedCategoryId());
					intent.putExtra("title", tag.getTitle());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public ModelInterest getItem(int position) {
		// Indexes list, the single tags, and not listInterestRow.
		return (ModelInterest) list.get(position);
	}

	@Override
	public ModelInterest getLast() {
		return list.size() > 0 ? (ModelInterest) list.get(list.size() - 1) : null;
	}

	/**
	 * The page after the last tag's page, 1 for an empty list.
	 */
	@Override
	public int getMaxid() {
		// For example, if the last loaded tag says page 2, the next request asks for page 3.
		return getLast() == null ? 1 : getLast().getPage() + 1;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// count is not used; the first page is always page 1.
		return getHotTags(1);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// A pull-down loads page 1 again, and the base addHeader puts it in place of the whole
		// list.
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// A null page from getHotTags makes the base addFooter add nothing and hide the "more"
		// footer.
		return getHotTags(getMaxid());
	}

	/**
	 * A page of the recommended tags, of which those with late 0 are the hot ones (the others are
	 * the user's own tags).
	 */
	private ListData<SociaxItem> getHotTags(int page) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> tags = null;
		try {
			// An ExceptionIllegalParameter is only printed, so tags stays null and a null page
			// goes back to the caller; addHeader then returns at once and changeListData keeps the
			// list.
			tags = getApi().getRecommendFeedCategoryNew(page);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		if (tags == null) {
			return null;
		}
		ListData<SociaxItem> hot = new ListData<SociaxItem>();
		// The base class checks the filtered size against PAGE_COUNT, so a full page from the
		// server that holds tags with a non-zero late comes out shorter and hides the "more"
		// footer.
		for (SociaxItem item : tags) {
			if (((ModelInterest) item).getLate() == 0) {
				hot.add(item);
			}
		}
		return hot;
	}

	Api.TagApi getApi() {
		return thread.getApp().getApiTag();
	}

	@Override
	public void changeListData(ListData<SociaxItem> data) {
		// These three overrides run on the UI thread after the base class has changed list, so the
		// rows are always built from the updated tags.
		super.changeListData(data);
		changeRowItem();
	}

	@Override
	public void addHeader(ListData<SociaxItem> data) {
		super.addHeader(data);
		changeRowItem();
	}

	@Override
	public void addFooter(ListData<SociaxItem> data) {
		super.addFooter(data);
		changeRowItem();
	}

	/**
	 * Groups list into rows of column tags; the last row holds the rest.
	 */
	private void changeRowItem() {
		listInterestRow.clear();
		// For example, 7 tags with column 3 give i = 0, 3 and 6, that is rows of 3, 3 and 1 tags.
		for (int i = 0; i < list.size(); i += column) {
			ModelInterestRow row = new ModelInterestRow(column);
			for (int j = i; j < i + column && j < list.size(); j++) {
				row.getChilds().add((ModelInterest) list.get(j));
			}
			listInterestRow.add(row);
		}
		notifyDataSetChanged();
	}
}
