/*
 * Shows nearby goods feeds as grid rows of `column` items, fetched with getFeedBuyGps for a
 * location read from preferences. The flat ModelWeibo list is kept in list. changeRowItem groups
 * the latest received batch (requestWeiboList) into ModelWeiboRow objects appended to
 * listWeiboRow, and getCount and getView work on those rows. addHeader clears and rebuilds all
 * rows, while addFooter adds rows for the new page only.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.ImageAttach;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.findpeople.ActivityFindPeopleAndGoods;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.goodfeed.ActivityGoodFeed;
import com.sydatro.cangmin.sociax.t4.android.goodfeed.ActivityGoodFeedViewPager;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.ModelWeiboRow;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.Anim;

public class AdapterNearByFeedGood extends AdapterSociaxList {
	/**
	 * Page size: a result of exactly 30 keeps the footer visible for more loading.
	 */
	public static final int PAGE_COUNT = 30;

	/**
	 * Items per row; getView binds at most the first two children of a row.
	 */
	int column = 1;
	int row = 0;

	/**
	 * Never changed, so refreshNew always asks for page 1.
	 */
	int PAGE = 1;

	/**
	 * Set through setFlagBusy and passed as the third argument of each DisplayImage call.
	 */
	boolean mBusy = false;
	
	String feedId;

	/**
	 * The batch that the next changeRowItem call converts; it starts as the constructor's list, so
	 * the initial items are grouped at once.
	 */
	ListData<SociaxItem> requestWeiboList;

	ListData<ModelWeiboRow> listWeiboRow;

	Thinksns app; 
	CangminImageLoader loader;
	
	SharedPreferences preferences;
	double longitude;
	double latitude;

	public AdapterNearByFeedGood(FragmentSociax context,
			ListData<SociaxItem> list, int column) {
		super(context, list);
		this.column = column;
		this.list = list;
		this.requestWeiboList = list;
		listWeiboRow = new ListData<ModelWeiboRow>();
		changeRowItem();
		this.app = (Thinksns)context.getActivity().getApplicationContext();
		loader = app.getImageLoader();
		
		// Coordinates are stored as floats under Lng and Lat and default to 0; they are read only
		// here, so later changes are not picked up by this adapter.
		preferences = app.getSharedPreferences("location", Context.MODE_PRIVATE);
		longitude = preferences.getFloat("Lng", 0);
		latitude = preferences.getFloat("Lat", 0);
	}

	@Override
	public int getCount() {
		// Counts rows rather than items, e.g. 7 items with column 2 give 4 rows.
		return listWeiboRow.size();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.nearby_good_feed_item, null);

			holder.ll_nearby_good_feed_1 = (LinearLayout) convertView
					.findViewById(R.id.ll_nearby_good_feed_1);
			holder.img_item_pic_1 = (SmartImageView) convertView
					.findViewById(R.id.img_nearby_good_feed_1_pic);
			holder.tv_nearby_good_feed_1 = (TextView) convertView
					.findViewById(R.id.tv_nearby_good_feed_1);

			holder.ll_nearby_good_feed_2 = (LinearLayout) convertView
					.findViewById(R.id.ll_nearby_good_feed_2);
			holder.img_item_pic_2 = (SmartImageView) convertView
					.findViewById(R.id.img_nearby_good_feed_2_pic);
			holder.tv_nearby_good_feed_2 = (TextView) convertView
					.findViewById(R.id.tv_nearby_good_feed_2);
			convertView.setTag(holder);
		} else {
			holder = (HolderSociax) convertView.getTag();
		}

		ModelWeiboRow mdWeiboRow = listWeiboRow.get(position);
		
		int childcount = mdWeiboRow.getChilds().size();

		// Case 2 has no break, so it binds the second cell and then falls into case 1 to bind the
		// first; a one-child row binds only the first, and other counts bind neither.
		switch (childcount) {
		case 2:
			// Only the first attachment is used, cast to ImageAttach, and its small-size URL is
			// loaded.
			if (mdWeiboRow.getChildAt(1).getAttachs() != null) {
				final String secondUrl = ((ImageAttach) mdWeiboRow.getChildAt(1).getAttachs()
						.get(0)).getSmall();
				holder.img_item_pic_2.setImageResource(R.drawable.default_image_small);
				if (!mBusy) {
					loader.DisplayImage(secondUrl,
							holder.img_item_pic_2, false);
				} else {
					loader.DisplayImage(secondUrl,
							holder.img_item_pic_2, true);
				}

				// The distance is shown with a km suffix, and only when the item has attachments.
				holder.tv_nearby_good_feed_2.setText(mdWeiboRow.getChildAt(1).getDistincts()+"km");
			} else {
				holder.img_item_pic_2.setImageResource(R.drawable.default_image_small);
			}
			final ModelWeibo mdlweibo2 = mdWeiboRow.getChildAt(1);
			//布局选项的点击事件
			holder.img_item_pic_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target depends on the host: inside ActivityGoodFeed the pager viewer
					// opens for a result with request code 188 and a bottom-up animation; inside
					// ActivityFindPeopleAndGoods the weibo detail opens with the item under
					// "weibo".
					Intent intent = new Intent(getContext(),ActivityGoodFeedViewPager.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mdlweibo", mdlweibo2);		        		
		    		intent.putExtras(bundle);
		    		if(getContext() instanceof ActivityGoodFeed){
		        		((ActivityGoodFeed)getContext()).startActivityForResult(intent, 188);
		        		Anim.startActivityFromBottom((ActivityGoodFeed)getContext());
		        	}
		    		if(getContext() instanceof ActivityFindPeopleAndGoods){
		    			Bundle data = new Bundle();
		    			data.putSerializable("weibo", mdlweibo2);
		    			app.startActivity((ActivityFindPeopleAndGoods)getContext(), ActivityWeiboDetail.class, data);
		    		}
				}
			});
			
		case 1:
			if (mdWeiboRow.getChildAt(0).getAttachs() != null) {
				final String firstUrl = ((ImageAttach) mdWeiboRow.getChildAt(0).getAttachs()
						.get(0)).getSmall();
				holder.img_item_pic_1.setImageResource(R.drawable.default_image_small);
				if (!mBusy) {
					loader.DisplayImage(firstUrl,
							holder.img_item_pic_1, false);
				} else {
					loader.DisplayImage(firstUrl,
							holder.img_item_pic_1, true);
				}

				holder.tv_nearby_good_feed_1.setText(mdWeiboRow.getChildAt(0).getDistincts()+"km");
			} else {
				holder.img_item_pic_1.setImageResource(R.drawable.default_image_small);
			}
			final ModelWeibo mdlweibo1 = mdWeiboRow.getChildAt(0);
			//布局选项的点击事件
			holder.img_item_pic_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),ActivityGoodFeedViewPager.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mdlweibo", mdlweibo1);		        		
		    		intent.putExtras(bundle);
		    		if(getContext() instanceof ActivityGoodFeed){
		        		((ActivityGoodFeed)getContext()).startActivityForResult(intent, 188);
		        		Anim.startActivityFromBottom((ActivityGoodFeed)getContext());
		        	}
		    		if(getContext() instanceof ActivityFindPeopleAndGoods){
		    			Bundle data = new Bundle();
		    			data.putSerializable("weibo", mdlweibo1);
		    			app.startActivity((ActivityFindPeopleAndGoods)getContext(), ActivityWeiboDetail.class, data);
		    		}
				}
			});
		default:
			break;
		}
		// Both cells are made visible first to undo hiding left on a recycled view, and then the
		// second is hidden for a single-item row.
		holder.ll_nearby_good_feed_1.setVisibility(View.VISIBLE);
		holder.ll_nearby_good_feed_2.setVisibility(View.VISIBLE);
		if (mdWeiboRow.getChilds().size() == 1) {
			holder.ll_nearby_good_feed_2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void addHeader(ListData<SociaxItem> _list) {
		// A header refresh replaces both the flat list and the rows, and unlike addFooter it
		// always shows the success toast.
		if (_list != null) {
			list.clear();
			listWeiboRow.clear();
			list.addAll(_list);
			this.requestWeiboList = _list;
			changeRowItem();
			notifyDataSetChanged();
			Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
		}
		if (_list != null && _list.size() == PAGE_COUNT) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}
	}

	private void changeRowItem() {
		if (requestWeiboList == null || requestWeiboList.size() == 0) {
			return;
		}
		// Rows are ceil(size / column) and the last row takes the remainder, e.g. 7 items with
		// column 2 give 3 full rows and a fourth holding item 6. Rows are appended, so callers
		// must clear listWeiboRow when replacing.
		int currentRow = requestWeiboList.size() / column;
		int remainder = requestWeiboList.size() % column;
		if (remainder != 0) {
			currentRow++;
		}
		for (int i = 0; i < currentRow; i++) {
			ModelWeiboRow mdWeiboRow = new ModelWeiboRow(column);
			if (i == (currentRow - 1) && remainder != 0) {
				for (int j = 0; j < remainder; j++) {
					mdWeiboRow.getChilds().add(requestWeiboList.get(column * i + j));
				}
			} else {
				for (int j = 0; j < column; j++) {
					mdWeiboRow.getChilds().add(requestWeiboList.get(column * i + j));
				}
			}
			listWeiboRow.add(mdWeiboRow);
		}
	}
	
	@Override
	public void addFooter(ListData<SociaxItem> _list) {
		// Only the new batch is grouped, so existing rows stay as they are and the new items
		// always begin a fresh row.
		if (_list != null && _list.size() > 0) {
			hasRefreshFootData = true;
			list.addAll(_list);
			requestWeiboList = _list;
			changeRowItem();
		}
		// A short or empty page means there is nothing more to load, so the footer is hidden.
		if (_list == null || _list.size() == 0 || _list.size() < PAGE_COUNT) {
			getListView().hideFooterView();
		} else {
			getListView().showFooterView();
		}
		if (list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
		}
		this.notifyDataSetChanged(); 
	}

	@Override
	public int getMaxid() {
		// Asks for the page after the last item's page, or 0 when the list is empty.
		return getLast() == null ? 0 : getLast().getPage() + 1;
	}

	@Override
	public ModelWeibo getItem(int position) {
		// Indexes the flat item list, not listWeiboRow.
		return (ModelWeibo) list.get(position);
	}
	@Override
	public ModelWeibo getLast() {
		return this.list.size() > 0 ? (ModelWeibo) this.list
				.get(this.list.size() - 1) : null;
	}

	@Override
	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// An ExceptionIllegalParameter is printed and null is returned, which addFooter treats as
		// no data and hides the footer.
		ListData<SociaxItem> feedBuyGps = null;
		try {
			feedBuyGps = app.getWeiboApi().getFeedBuyGps(String.valueOf(longitude), String.valueOf(latitude), this.getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return feedBuyGps;
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> feedBuyGps = null;
		try {
			// The count argument is ignored; the stored coordinates and PAGE are sent.
			feedBuyGps = app.getWeiboApi().getFeedBuyGps(String.valueOf(longitude),String.valueOf(latitude),PAGE);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return feedBuyGps;
	}
}
