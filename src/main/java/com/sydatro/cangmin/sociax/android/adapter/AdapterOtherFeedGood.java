/*
 * Groups photo items fetched for one feed id into rows and shows each row with two image slots,
 * opening ActivityViewPager when a slot is tapped. refreshNew and refreshFooter both fetch through
 * the app's weibo API with feedId, and they return null when that call rejects its parameter.
 * Items handed to addHeader or addFooter go into list, are cut into rows by changeRowItem from
 * requestPhotoWallsList, and are flattened into photoList by changePhotoList. getCount and getView
 * read only the rows, so list, listPhotoWallsRow and photoList have to be rebuilt together
 * whenever the data changes.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelPhotoWalls;
import com.sydatro.cangmin.sociax.android.model.ModelPhotoWallsRow;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

import java.util.ArrayList;
import java.util.List;

public class AdapterOtherFeedGood extends AdapterSociaxList {
	/**
	 * Items per row used by changeRowItem; it is a divisor there, so it must not be zero.
	 */
	int column = 1;
	int row = 0;
	/**
	 * Count handed to refreshNew by refreshHeader; refreshNew itself does not use it.
	 */
	int PAGE_COUNT = 20;
	/**
	 * The most recently received batch; changeRowItem builds rows only from this batch, not from
	 * the whole list.
	 */
	ListData<SociaxItem> requestPhotoWallsList;
	/**
	 * Rows that getCount and getView work on, one list row per entry.
	 */
	ListData<ModelPhotoWallsRow> listPhotoWallsRow;
	boolean mBusy = false;
	Thinksns app;
	CangminImageLoader loader;
    String feedId;
	/**
	 * Viewer list built from the rows with big image URLs; it stays empty until addHeader or
	 * addFooter calls changePhotoList, since the constructor does not fill it.
	 */
	List<ModelPhoto> photoList;
	public AdapterOtherFeedGood(FragmentSociax context,
			ListData<SociaxItem> photowallslist,int column,String feedId) {
		super(context,photowallslist);
		this.column = column;
		list = photowallslist;
		requestPhotoWallsList = photowallslist;
		this.feedId = feedId;
		listPhotoWallsRow = new ListData<>();
		// Rows are built here from the initial items, so getCount is already correct before the
		// first refresh.
		changeRowItem();
		app = (Thinksns) context.getActivity().getApplicationContext();
		loader = app.getImageLoader(); 
		photoList = new ArrayList<ModelPhoto>();
	}
	 

	@Override
	public int getCount() {
		return listPhotoWallsRow.size();
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		HolderSociax holder;
		if (v == null) {
			holder = new HolderSociax();
			v = inflater.inflate(R.layout.other_feed_item, null,true);

			holder.ll_other_good_1 = (LinearLayout) v.findViewById(R.id.ll_other_good_1);
			holder.img_item_pic_1 = (ImageView) v.findViewById(R.id.img_other_good_1_pic);
			holder.ll_other_good_2 = (LinearLayout) v.findViewById(R.id.ll_other_good_2);
			holder.img_item_pic_2 = (ImageView) v.findViewById(R.id.img_other_good_2_pic);

			v.setTag(holder);
		} else {
			holder = (HolderSociax) v.getTag();
		}
		// position counts rows, not items, so it indexes listPhotoWallsRow rather than list.
		ModelPhotoWallsRow mdPhotoWallsRow = listPhotoWallsRow.get(position);
		int childcount = mdPhotoWallsRow.getChilds().size();
		String firstUrl = "";
		String secondUrl = "";
		// case 2 has no break, so it fills the second slot and then falls through to fill the
		// first as well; each slot is reset to the default picture before loading so a recycled
		// view does not keep a previous row's image, and mBusy is passed as the third DisplayImage
		// argument.
		switch (childcount) {
		case 2:
			secondUrl = mdPhotoWallsRow.getChildAt(1).getUrl(); 
			holder.img_item_pic_2.setImageResource(R.drawable.default_image_small);
			if (!mBusy) {
				loader.DisplayImage(secondUrl, holder.img_item_pic_2, false); 
			} else {
				loader.DisplayImage(secondUrl, holder.img_item_pic_2, true); 
			}
		case 1:
			firstUrl = mdPhotoWallsRow.getChildAt(0).getUrl();
			holder.img_item_pic_1.setImageResource(R.drawable.default_image_small);
			if (!mBusy) {
				loader.DisplayImage(firstUrl, holder.img_item_pic_1, false); 
			} else {
				loader.DisplayImage(firstUrl, holder.img_item_pic_1, true); 
			};
			break;
		}
		// Both slots are made visible again because a recycled view may have had its second slot
		// hidden for a one-item row; INVISIBLE then hides the second slot for a single-item row
		// while keeping its space in the layout.
		holder.ll_other_good_1.setVisibility(View.VISIBLE);
		holder.ll_other_good_2.setVisibility(View.VISIBLE);
		if (mdPhotoWallsRow.getChilds().size() == 1) {
			holder.ll_other_good_2.setVisibility(View.INVISIBLE);  
		}
		
		// The row position is stored in the tag so the listener reads the row the view is bound to
		// now, even after the view is recycled for another row.
		holder.ll_other_good_1.setTag(position);
		holder.ll_other_good_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Index follows the id scheme of changePhotoList, row times two plus slot: tapping
				// the first slot of row 3 opens photo 6.
				int index = (Integer)v.getTag() * 2;
				Intent i = new Intent(context,
						ActivityViewPager.class); 
				i.putExtra("index", index + "");
				i.putParcelableArrayListExtra("photolist",(ArrayList<ModelPhoto>)photoList);  
				context.startActivity(i);
			}
		});
		
		holder.ll_other_good_2.setTag(position);
		holder.ll_other_good_2.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				// The second slot adds one, so row 3 opens photo 7.
				int index = (Integer)v.getTag() * 2 + 1;
				Intent i = new Intent(context,
						ActivityViewPager.class);
				i.putExtra("index", index + "");
				i.putParcelableArrayListExtra("photolist",(ArrayList<ModelPhoto>)photoList);  
				context.startActivity(i);
			}
		});

		return v;
	}
 
	@Override
	public ModelPhotoWalls getItem(int arg0) {
		// Indexes the flat item list, while getCount and getView count rows.
		return (ModelPhotoWalls) list.get(arg0);
	}
	@Override
	public int getMaxid() {
		// 0 when nothing is loaded, else the last item's page plus one, e.g. page 2 gives 3.
		return getLast() == null ? 0 : getLast().getPage() + 1;
	}

	@Override
	public ModelPhotoWalls getLast() {
		return list.size() > 0 ? (ModelPhotoWalls) list
				.get(list.size() - 1) : null;
	}
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// Pull-down refresh reuses refreshNew, so header and footer loads fetch the same feed.
		return refreshNew(PAGE_COUNT);
	}
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem listData)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		 ListData<SociaxItem> weibolist;
		try {
			// Loads the same data as refreshNew; no paging value is sent, so the feed id alone
			// decides the result.
			weibolist = app.getWeiboApi().getUserInfoBuyFeedid(feedId);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			// A rejected parameter yields null instead of an exception; addHeader and addFooter
			// both skip null input.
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
			weibolist = app.getWeiboApi().getUserInfoBuyFeedid(feedId);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			weibolist = null;
		}
		return weibolist;
	}
	@Override
	public void addHeader(ListData<SociaxItem> photowallslist) {
		if (photowallslist != null) {
			// Both the item list and the rows are cleared because changeRowItem appends rows and
			// would otherwise duplicate them.
			list.clear();
			listPhotoWallsRow.clear();
			list.addAll(photowallslist);
			requestPhotoWallsList = photowallslist;
			changeRowItem();
			this.notifyDataSetChanged();
			Toast.makeText(context, R.string.refresh_success,
					Toast.LENGTH_SHORT)
					.show();
		}
		// Runs even when the input was null, rebuilding photoList from whatever rows exist.
		changePhotoList();
		// 隐藏查看更多按钮
		this.getListView()
				.hideFooterView();
	}
	private void changePhotoList() {
		photoList.clear();
		// Ids count two per row: row 1, slot 0 becomes id 2, matching the index sent by the click
		// listeners.
		for (int i = 0; i < listPhotoWallsRow.size(); i++) {
			ModelPhotoWallsRow mdPhotoWallsRow = listPhotoWallsRow.get(i);
			for (int j = 0; j < mdPhotoWallsRow.getChilds().size(); j++) {
				ModelPhoto md = new ModelPhoto();
				md.setId(i * 2 + j);
				md.setUrl(mdPhotoWallsRow.getChildAt(j).getBigImageUrl());
				photoList.add(md);
			}
		}
	}
	private void changeRowItem() {
		if (requestPhotoWallsList == null
				|| requestPhotoWallsList.size() == 0)
			return;
		// Row count is size divided by column, rounded up: 5 items with column 2 give 2 full rows
		// plus 1 for the remainder, i.e. rows [0,1], [2,3], [4].
		int currentRow = requestPhotoWallsList.size()
				/ column;
		int remainder = requestPhotoWallsList.size() % column;
		if (remainder != 0) {
			currentRow += 1;
		}
		for (int i = 0; i < currentRow; i++) {
			ModelPhotoWallsRow mdPhotoWallsRow = new ModelPhotoWallsRow(
					column);
			// Only the last row is short, and only when the size does not divide evenly.
			if (i == currentRow - 1 && remainder != 0) {
				for (int j = 0; j < remainder; j++) {
					mdPhotoWallsRow.getChilds().add(
							(ModelPhotoWalls) requestPhotoWallsList.get(column * i
									+ j));
				}
			} else {
				for (int j = 0; j < column; j++) {
					mdPhotoWallsRow.getChilds().add(
							(ModelPhotoWalls) requestPhotoWallsList.get(column * i
									+ j));
				}
			}
			// Rows are appended, so a new batch from addFooter starts a fresh row even if the
			// previous last row was not full.
			listPhotoWallsRow.add(mdPhotoWallsRow);
		}
	}
	@Override
	public void addFooter(ListData<SociaxItem> photowallslist) {
		// Null or empty pages leave list and rows untouched; only non-empty pages set
		// hasRefreshFootData.
		if (photowallslist != null && photowallslist.size() > 0) {
			list.addAll(photowallslist);
			requestPhotoWallsList = photowallslist;
			changeRowItem();
			hasRefreshFootData = true;
		}
		this.getListView().hideFooterView();
		// The error toast appears only when the list is still empty and isHideFootToast is false.
		if (list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error,
					Toast.LENGTH_SHORT).show();
		}
		changePhotoList();
		this.notifyDataSetChanged();
	}

	@Override
	public void setFlagBusy(boolean flag) { 
		// Read by getView on each bind and forwarded to the image loader.
		mBusy = flag;
	}
}
