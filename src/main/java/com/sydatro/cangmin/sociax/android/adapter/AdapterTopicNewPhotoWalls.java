/*
 * Shows topic photos as a grid inside a list: the flat list of photo items is cut into row objects
 * of column photos each, and each list row has three photo slots. The refresh methods fetch pages
 * from the topic photo API, then addHeader replaces all data while addFooter appends a batch, and
 * each rebuilds rows only from the batch it just received. The refresh methods also keep
 * photoList, a parallel list of big-image URLs with running ids, which a tapped slot sends to the
 * pager activity along with its position. Every image view that gets bound is queued so
 * cleanImageQueue can later free its bitmap.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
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
import com.sydatro.cangmin.sociax.unit.CMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdapterTopicNewPhotoWalls extends AdapterSociaxList {
	/**
	 * Photos per row; the constructor overwrites this default. The row layout has only three
	 * slots, so a row with more than three children reaches the default branch in getView and
	 * shows no image.
	 */
	int column = 1;
	int row = 0;
	/**
	 * Unbounded queue, so put never blocks; each bind adds the slot's view again, so one recycled
	 * view can sit in it several times until cleanImageQueue drains it.
	 */
	BlockingQueue<ImageView> imageViewQueue = new LinkedBlockingQueue<ImageView>();
	/**
	 * Rows built by changeRowItem; getCount and getView index this list, not list.
	 */
	ListData<ModelPhotoWallsRow> listPhotoWallsRow;
	/**
	 * The batch changeRowItem turns into rows: first the whole initial list, then whichever batch
	 * addHeader or addFooter last received.
	 */
	ListData<SociaxItem> requestPhotoWallsList;
	String topicName;
	int PAGE_COUNT = 30;
	
	/**
	 * Big-image URLs in fetch order, with ids counted up from photoIndex; refreshNew restarts it
	 * and refreshFooter appends to it. Each tap sends the whole list to the pager.
	 */
	private List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
	private int photoIndex = 0;
	
	CangminImageLoader loader;
	Thinksns app;

	public AdapterTopicNewPhotoWalls(FragmentSociax context, ListData<SociaxItem> list, int column ,String topicName) {
		super(context, list);
		this.column = column;
		this.list = list;
		this.requestPhotoWallsList = list;
		this.topicName = topicName;
		this.listPhotoWallsRow = new ListData<ModelPhotoWallsRow>();
		// Needs requestPhotoWallsList and listPhotoWallsRow set above; builds rows for the initial
		// items.
		changeRowItem();
		app = (Thinksns) context.getActivity().getApplicationContext();
		loader = app.getImageLoader();
		
	}

	@Override
	public int getCount() {
		// Counts rows, not photos: 7 photos at 3 columns give 3 rows.
		return listPhotoWallsRow.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		HolderSociax holder;
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate( R.layout.photo_walls_item,null);
			holder.ll_photo_wall_1 = (LinearLayout) convertView.findViewById(R.id.ll_photo_wall_1);
			holder.img_item_pic_1 = (ImageView) convertView.findViewById(R.id.img_photo_wall_1_pic); // 图片
			holder.ll_photo_wall_2 = (LinearLayout) convertView.findViewById(R.id.ll_photo_wall_2);
			holder.img_item_pic_2 = (ImageView) convertView.findViewById(R.id.img_photo_wall_2_pic); // 图片
			holder.ll_photo_wall_3 = (LinearLayout) convertView.findViewById(R.id.ll_photo_wall_3);
			holder.img_item_pic_3 = (ImageView) convertView.findViewById(R.id.img_photo_wall_3_pic); // 图片
			convertView.setTag(holder);
		} else {
			holder = (HolderSociax) convertView.getTag();
		}
		
		CMLog.e("xxxxxxgetview", "postition:"+position);
		
		final ModelPhotoWallsRow mdPhotoWallsRow = listPhotoWallsRow.get(position);
		int childcount = mdPhotoWallsRow.getChilds().size();
		// 从最后一列开始向下贯穿，依次填充已有的列
		switch(childcount){
		case 3:
			final String thirdUrl = ((ModelPhotoWalls) mdPhotoWallsRow.getChildAt(2)).getUrl();
			final String thirdBigImageUrl = ((ModelPhotoWalls) mdPhotoWallsRow.getChildAt(2)).getBigImageUrl();
			try {
				// Queued so cleanImageQueue can later release this view's bitmap.
				imageViewQueue.put(holder.img_item_pic_3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Both branches make the same call and differ only in forwarding mBusy as the loader's
			// last argument.
			if (!mBusy) { // 控制图片闪动现象
				loader.DisplayImage(thirdUrl, holder.img_item_pic_3, false);
			} else {
				loader.DisplayImage(thirdUrl, holder.img_item_pic_3, true);
			}
			holder.ll_photo_wall_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the pager at the photo's position in list, found by its big URL; the
					// index goes as a string extra and photoList as the image set.
					Intent i = new Intent(context, ActivityViewPager.class);
					int index=getIndexofPhotoWalls(thirdBigImageUrl);
					i.putExtra("index", index+"");
					i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
					context.startActivity(i);
				}
			});
		case 2:
			final String secondUrl = ((ModelPhotoWalls) mdPhotoWallsRow.getChildAt(1)).getUrl();
			final String secondBigImageUrl = ((ModelPhotoWalls) mdPhotoWallsRow.getChildAt(1)).getBigImageUrl();
			try {
				imageViewQueue.put(holder.img_item_pic_2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mBusy) { // 控制图片闪动现象
				loader.DisplayImage(secondUrl, holder.img_item_pic_2, false);
			} else {
				loader.DisplayImage(secondUrl, holder.img_item_pic_2, true);
			}
			holder.ll_photo_wall_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityViewPager.class);
					int index=getIndexofPhotoWalls(secondBigImageUrl);
					i.putExtra("index", index+"");
					i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
					context.startActivity(i);
				}
			});
		case 1:
			final String firstUrl = ((ModelPhotoWalls) mdPhotoWallsRow.getChildAt(0)).getUrl();
			final String firstBigImageUrl = ((ModelPhotoWalls) mdPhotoWallsRow.getChildAt(0)).getBigImageUrl();
			try {
				imageViewQueue.put(holder.img_item_pic_1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mBusy) { // 控制图片闪动现象
				loader.DisplayImage(firstUrl, holder.img_item_pic_1, false);
			} else {
				loader.DisplayImage(firstUrl, holder.img_item_pic_1, true);
			}
			holder.ll_photo_wall_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityViewPager.class);
					int index=getIndexofPhotoWalls(firstBigImageUrl);
					i.putExtra("index", index+"");
					i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
					context.startActivity(i);
				}
			});
			break;
		default:
			break;
		}
		
		// All slots are reset first because convertView may be a recycled row with slots hidden.
		// Slots past the child count are then made INVISIBLE, not GONE, so they keep their space
		// and the photos of a short row stay in their columns.
		holder.ll_photo_wall_1.setVisibility(View.VISIBLE);
		holder.ll_photo_wall_2.setVisibility(View.VISIBLE);
		holder.ll_photo_wall_3.setVisibility(View.VISIBLE);
		if(listPhotoWallsRow.get(position).getChilds().size()==1){
			holder.ll_photo_wall_2.setVisibility(View.INVISIBLE);
			holder.ll_photo_wall_3.setVisibility(View.INVISIBLE);
		}else if(listPhotoWallsRow.get(position).getChilds().size()==2){
			holder.ll_photo_wall_3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public ModelPhotoWalls getItem(int position) {
		return (ModelPhotoWalls) list.get(position);
	}
	
	@Override
	public int getMaxid() {
		// Next page to request: the last item's page plus one, or 0 when list is empty.
		return getLast() == null ? 0 : getLast().getPage() +1 ;
	}

	@Override
	public ModelPhotoWalls getLast() {
		return list.size() > 0 ? (ModelPhotoWalls) list.get(list.size() - 1) : null;
	}
	
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		
		// Pull-down refresh reloads page 1; PAGE_COUNT goes in as count, which refreshNew does not
		// read.
		return refreshNew(PAGE_COUNT);
	}
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		try {
			// Fetches the page after the last loaded item and adds its big URLs to photoList,
			// continuing the ids from photoIndex. Returns null on ExceptionIllegalParameter, which
			// addFooter treats as no data.
			ListData<SociaxItem> temp = app.getWeiboApi().getTopicNewPhotoWalls(topicName,getMaxid());
			
			for (int j = 0; j < temp.size(); j++) {
				ModelPhotoWalls mdlwall = (ModelPhotoWalls) temp.get(j);
				ModelPhoto mdlphoto=new ModelPhoto();
				mdlphoto.setId(photoIndex);
				mdlphoto.setUrl(mdlwall.getBigImageUrl());
				photoList.add(mdlphoto);
				photoIndex++;
			}
			
			return temp;
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		try {
			// Always page 1; count is not read.
			ListData<SociaxItem> temp = app.getWeiboApi().getTopicNewPhotoWalls(topicName,1);
			
			if (photoList != null) {
				// photoList and photoIndex restart so that ids again match positions in the fresh
				// list that addHeader installs.
				photoList.clear();
				photoIndex = 0;
			}
			
			if (temp.size() > 0) {
				for (int i = 0; i < temp.size(); i++) {
					ModelPhotoWalls mdlwall = (ModelPhotoWalls) temp.get(i);
					ModelPhoto mdlphoto=new ModelPhoto();
					mdlphoto.setId(photoIndex);
					mdlphoto.setUrl(mdlwall.getBigImageUrl());
					photoList.add(mdlphoto);
					photoIndex++;
				
				}
			}
			
			return temp;
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void addHeader(ListData<SociaxItem> list2) {
		if (list2 != null) {
			// Both the item and the row lists are cleared, because changeRowItem only appends and
			// old rows would otherwise stay in front of the new ones.
			list.clear();
			listPhotoWallsRow.clear();
			list.addAll(list2);
			// 创建行结果集
			this.requestPhotoWallsList = list2;
			changeRowItem();
			notifyDataSetChanged();
			Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
		}
		// A full page of PAGE_COUNT (30) items means more may follow, so the footer stays; null or
		// a short page hides it.
		if (list2 != null && list2.size() == PAGE_COUNT) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}
	}

	private void changeRowItem() {
		// Only appends rows and never clears listPhotoWallsRow, so callers that replace data must
		// clear it first.
		if (this.requestPhotoWallsList == null || this.requestPhotoWallsList.size() == 0) {
			return;
		}
		// Ceiling division: 7 items at 3 columns give 2 full rows and a remainder of 1, so 3 rows
		// hold items 0-2, 3-5 and 6 alone.
		int RowCount = this.requestPhotoWallsList.size() / this.column;
		int remainder = this.requestPhotoWallsList.size() % this.column;
		if (remainder != 0) {
			RowCount++;
		}

		for (int i = 0; i < RowCount; i++) {
			ModelPhotoWallsRow mdPhotoWallsRow = new ModelPhotoWallsRow(this.column);
			// Only the last row takes the remainder. Each batch starts on a new row, so a short
			// last row from an earlier batch is never filled up by a later one.
			if (i == RowCount - 1 && remainder != 0) {
				for (int j = 0; j < remainder; ++j) {
					mdPhotoWallsRow.getChilds().add((ModelPhotoWalls) this.requestPhotoWallsList.get(this.column * i + j));
				}
			} else {
				for (int j = 0; j < this.column; ++j) {
					mdPhotoWallsRow.getChilds().add((ModelPhotoWalls) this.requestPhotoWallsList.get(this.column * i + j));
				}
			}
			this.listPhotoWallsRow.add(mdPhotoWallsRow);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addFooter(ListData<SociaxItem> list2) {
		// Only the new batch becomes rows, appended after the existing ones.
		if (list2 != null && list2.size() > 0) { // 判断是否有数据 且 添加
			hasRefreshFootData = true;
			list.addAll(list2);
			this.requestPhotoWallsList = (ListData<SociaxItem>) list2;
			changeRowItem();
		}
		// A batch shorter than PAGE_COUNT is taken as the last page.
		if (list2 == null || list2.size() == 0 || list2.size() < PAGE_COUNT) { // 调整尾页提示，无数据时
			getListView().hideFooterView();
		} else { // 有数据，判断是否显示尾页提示
			getListView().showFooterView();
		}
		if (list.size() == 0 && !isHideFootToast) { // 两次同时没数据时候，提示错误
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();

		}
		// Runs on every path, unlike in addHeader, so a null batch still redraws.
		notifyDataSetChanged();
	}

	/**
	 * 释放资源
	 */
	public void cleanImageQueue() {
		// Drains only the size read here, so views queued while this runs stay for a later call.
		int queueSize = imageViewQueue.size();
		for (int i = 0; i < queueSize; i++) {
			ImageView imageView = imageViewQueue.poll();
			Drawable d = imageView.getDrawable();
			if (d != null && d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				// Skips null and already-recycled bitmaps so recycle runs at most once per bitmap.
				if (bmp != null && !bmp.isRecycled()) {
					CMLog.e("adapterTopicNewPhotoWalls", "release bmp:" + bmp + " at index:" + i);
					bmp.recycle();
				}
			}
			// Clears the view's image so it no longer points at the freed bitmap.
			imageView.setImageBitmap(null);
		}
	}
	
	/**
	 * Returns the position of the first item in list whose big-image URL equals url, or 0 when
	 * none matches; the tap handlers in getView send this to the pager as its start index.
	 */
	public int getIndexofPhotoWalls(String url){
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				String photoUrl=((ModelPhotoWalls)list.get(i)).getBigImageUrl();
				
				if(url.equals(photoUrl)){
					return i;
				}
			}
		}
		return 0;
	}
}
