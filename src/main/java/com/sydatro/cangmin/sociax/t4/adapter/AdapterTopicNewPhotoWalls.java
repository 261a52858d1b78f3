/*
 * Shows a topic's newest photos as a grid list, grouping the flat photo list into rows of `column`
 * items. refreshNew and refreshFooter fetch pages from the weibo API and also rebuild or extend
 * photoList, the list handed to ActivityViewPager. addHeader and addFooter then merge the returned
 * page into list and call changeRowItem, which turns it into ModelPhotoWallsRow rows that getCount
 * and getView read. Each row view has three slots, so getView fills one to three of them and hides
 * the rest. Image views that receive an image are queued so that cleanImageQueue can later recycle
 * their bitmaps.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelPhoto;
import com.sydatro.cangmin.sociax.t4.model.ModelPhotoWalls;
import com.sydatro.cangmin.sociax.t4.model.ModelPhotoWallsRow;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 话题最新图片墙的adapter，每一行显示column张图片
 */
public class AdapterTopicNewPhotoWalls extends AdapterSociaxList {

    /**
     * Photos per row; changeRowItem divides by it, so it must be at least 1, and getView only has
     * slots for up to three.
     */
    int column = 1;

    int row = 0;
    // 已显示图片的控件，用于释放图片
    BlockingQueue<SmartImageView> imageViewQueue = new LinkedBlockingQueue<SmartImageView>();

    /**
     * A fetched page of exactly this many items is taken to mean more may follow, so the footer
     * loader stays visible.
     */
    int						  PAGE_COUNT				 = 30;
    /**
     * Entries get sequential ids from photoIndex; refreshNew clears the list and refreshFooter
     * appends to it, so its order follows the fetched pages.
     */
    private List<ModelPhoto>  photoList				   = new ArrayList<ModelPhoto>();	                                                                                       	  // 存储全部的原始图片
    /**
     * Next id to give a ModelPhoto; it is reset to 0 together with photoList.
     */
    private int				  photoIndex			   = 0;
    /**
     * Holds only the most recently merged page (or the initial list), which changeRowItem reads;
     * it is not the accumulated list.
     */
    ListData<SociaxItem> requestPhotoWallsList; // 网络请求的到的PhotoWalls数据
    ListData<ModelPhotoWallsRow> listPhotoWallsRow; // 由PhotoWalls数据转换为PhotoWallsRow数据，即每一行需显示的多个PhotoWalls放在一个PhotoWallsRow中
    
    String topicName;
    
    Thinksns app;
	CangminImageLoader loader;

    /**
     * Rows are built from the initial list right away so getCount is valid before any refresh;
     * photoList is filled only by the refresh methods.
     */
    public AdapterTopicNewPhotoWalls(FragmentSociax fragment, ListData<SociaxItem> photowallslist, int column,String topicName) {
        super(fragment, photowallslist);
        this.column = column;
        list = photowallslist;
        requestPhotoWallsList = photowallslist;
        this.topicName = topicName;
        listPhotoWallsRow = new ListData<ModelPhotoWallsRow>();
        changeRowItem();
        
        // The application object supplies both the image loader and the API used by the refresh
        // methods.
        app = (Thinksns)fragment.getActivity().getApplicationContext();
		loader = app.getImageLoader();
    }

    @Override
    public int getCount() {

        // Counts rows, not photos: with column 3 and 7 photos this returns 3.
        return listPhotoWallsRow.size();
    }

    @SuppressLint("InflateParams") @Override
    public View getView(final int postition, View convertView, ViewGroup parent) {

        HolderSociax holder;

        if (convertView == null) {

            holder = new HolderSociax();
            convertView = inflater.inflate(R.layout.photo_walls_item, null);
            
            holder.ll_photo_wall_1 = (LinearLayout) convertView
                    .findViewById(R.id.ll_photo_wall_1);
            holder.img_item_pic_1 = (SmartImageView) convertView
                    .findViewById(R.id.img_photo_wall_1_pic);
            holder.ll_photo_wall_2 = (LinearLayout) convertView
                    .findViewById(R.id.ll_photo_wall_2);
            holder.img_item_pic_2 = (SmartImageView) convertView
                    .findViewById(R.id.img_photo_wall_2_pic);
            holder.ll_photo_wall_3 = (LinearLayout) convertView
                    .findViewById(R.id.ll_photo_wall_3);
            holder.img_item_pic_3 = (SmartImageView) convertView
                    .findViewById(R.id.img_photo_wall_3_pic);

            convertView.setTag(holder);
            
        } else {

            holder = (HolderSociax) convertView.getTag();
        }

        CMLog.e("xxxxxxgetview", "postition:" + postition);
        final ModelPhotoWallsRow mdPhotoWallsRow = listPhotoWallsRow
                .get(postition);

        // Decides how many slots are filled; only 1, 2 or 3 match a case below, and any other
        // count leaves the slots' images and listeners as the recycled view had them.
        int childcount = mdPhotoWallsRow.getChilds().size();

        // 从最后一列开始依次向前填充，不加break
        switch (childcount) {

        case 3:
            final String thirdUrl = mdPhotoWallsRow.getChildAt(2).getUrl();
            final String thirdBigImageUrl = mdPhotoWallsRow.getChildAt(2)
                    .getBigImageUrl();

            try {
                // The queue is unbounded, so put does not block; a recycled view is queued again
                // on each bind, so one view can sit in the queue several times.
                imageViewQueue.put(holder.img_item_pic_3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // The two branches differ only in the loader's last argument, which equals mBusy.
            if(!mBusy){
            	loader.DisplayImage(thirdUrl, holder.img_item_pic_3, false);
            }else{
            	loader.DisplayImage(thirdUrl, holder.img_item_pic_3, true);
            }
            

            // The listener is set again on each bind, so a recycled slot opens the photo it now
            // shows, captured in the final locals above.
            holder.ll_photo_wall_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ActivityViewPager.class);
                    // Position of the first photo in list whose big image URL matches, or 0 when
                    // none matches; it is sent as a string extra along with photoList.
                    int index = getIndexofPhotoWalls(thirdBigImageUrl);
                    i.putExtra("index", index + "");
                    i.putParcelableArrayListExtra("photolist",
                            (ArrayList<? extends Parcelable>) photoList);
                    context.startActivity(i);
                }
            });

        case 2:
            final String secondUrl = mdPhotoWallsRow.getChildAt(1).getUrl();
            final String secondBigImageUrl = mdPhotoWallsRow.getChildAt(1)
                    .getBigImageUrl();

            try {
                imageViewQueue.put(holder.img_item_pic_2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            if(!mBusy){
            	loader.DisplayImage(secondUrl, holder.img_item_pic_2, false);
            }else{
            	loader.DisplayImage(secondUrl, holder.img_item_pic_2, true);
            }

            holder.ll_photo_wall_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ActivityViewPager.class);
                    int index = getIndexofPhotoWalls(secondBigImageUrl);
                    i.putExtra("index", index + "");
                    i.putParcelableArrayListExtra("photolist",
                            (ArrayList<? extends Parcelable>) photoList);
                    context.startActivity(i);
                }
            });

        case 1:
            final String firstUrl = mdPhotoWallsRow.getChildAt(0).getUrl();
            final String firstBigImageUrl = mdPhotoWallsRow.getChildAt(0)
                    .getBigImageUrl();

            try {
                imageViewQueue.put(holder.img_item_pic_1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            if(!mBusy){
            	loader.DisplayImage(firstUrl, holder.img_item_pic_1, false);
            }else{
            	loader.DisplayImage(firstUrl, holder.img_item_pic_1, true);
            }
          

            holder.ll_photo_wall_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ActivityViewPager.class);
                    int index = getIndexofPhotoWalls(firstBigImageUrl);
                    i.putExtra("index", index + "");
                    i.putParcelableArrayListExtra("photolist",
                            (ArrayList<? extends Parcelable>) photoList);
                    context.startActivity(i);
                }
            });

            break;

        }

        // All slots are made visible first because a recycled row may still have slots hidden from
        // an earlier, shorter row; INVISIBLE keeps the hidden slots' space in the layout.
        holder.ll_photo_wall_1.setVisibility(View.VISIBLE);
        holder.ll_photo_wall_2.setVisibility(View.VISIBLE);
        holder.ll_photo_wall_3.setVisibility(View.VISIBLE);

        if (mdPhotoWallsRow.getChilds().size() == 1) {
            holder.ll_photo_wall_2.setVisibility(View.INVISIBLE);
            holder.ll_photo_wall_3.setVisibility(View.INVISIBLE);
        } else if (mdPhotoWallsRow.getChilds().size() == 2) {
            holder.ll_photo_wall_3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public ModelPhotoWalls getItem(int position) {
        // Indexes the flat photo list, while getCount counts rows, so a list-view position refers
        // to a row, not to an entry of this list.
        return (ModelPhotoWalls) list.get(position);
    }

    @Override
    public int getMaxid() {
        // Page number for the next footer request: the last photo's page plus one, or 0 when
        // nothing is loaded.
        return getLast() == null ? 0 : getLast().getPage() + 1;
    }

    @Override
    public ModelPhotoWalls getLast() {
        return (list.size() > 0 ? (ModelPhotoWalls) list.get(list.size() - 1)
                : null);
    } 

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxBlogDatas)
            throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // Pull-to-refresh always restarts from page 1 through refreshNew; maxBlogDatas is not
        // used.
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem maxBlogDatas)throws VerifyErrorException,
																	ApiException, ListAreEmptyException, DataInvalidException {
    	ListData<SociaxItem> lsdt = null;
    	try {
			 // Requests the page after the last loaded one; each returned photo gets a ModelPhoto
			 // appended to photoList with the next id, so ids keep counting across pages.
			 lsdt = app.getWeiboApi().getTopicNewPhotoWalls(topicName,getMaxid());
			 for(int i=0;i<lsdt.size();i++){
				 	ModelPhotoWalls mdlwall = (ModelPhotoWalls)lsdt.get(i);
					// 大图浏览所需要的数据结构
					ModelPhoto mdlphoto =  new ModelPhoto();
					mdlphoto.setId(photoIndex);
					mdlphoto.setUrl(mdlwall.getBigImageUrl());
					photoList.add(mdlphoto);
					photoIndex++;
			}
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		// If the API call throws ExceptionIllegalParameter, the exception is logged and lsdt stays
		// null, which addFooter treats as no more data.
		return lsdt;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int maxCount) throws VerifyErrorException,
            ApiException, ListAreEmptyException,DataInvalidException {
    	ListData<SociaxItem> lsdt =  null;
    	try {
			// Always fetches page 1; maxCount is not used.
			lsdt = app.getWeiboApi().getTopicNewPhotoWalls(topicName,1);
			// Clearing happens only after the fetch returns, so a request that throws keeps the
			// old viewer list; ids restart at 0 so they match positions in photoList.
			if (photoList != null){
				photoList.clear();
				photoIndex = 0;
			}
			for(int i=0;i<lsdt.size();i++){
			ModelPhotoWalls mdlwall = (ModelPhotoWalls)lsdt.get(i);
			// 大图浏览所需要的数据结构
			ModelPhoto mdlphoto =  new ModelPhoto();
			mdlphoto.setId(photoIndex);
			mdlphoto.setUrl(mdlwall.getBigImageUrl());
			photoList.add(mdlphoto);
			photoIndex++;
			}
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return lsdt;
    }

    @Override
    public void addHeader(ListData<SociaxItem> photowallslist) {
        if (photowallslist != null) {

            // Both the flat list and the rows are cleared because changeRowItem only appends rows;
            // otherwise the old rows would stay above the new ones.
            list.clear();
            listPhotoWallsRow.clear();
            list.addAll(photowallslist);
            requestPhotoWallsList = photowallslist;
            changeRowItem();
            notifyDataSetChanged();
            Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT)
                    .show();
        }
        // The footer is shown only when exactly PAGE_COUNT items came back; a null or shorter page
        // hides it.
        if (photowallslist != null && photowallslist.size() == PAGE_COUNT) {
            getListView().showFooterView();
        } else {
            getListView().hideFooterView();
        }
    }

    
    /**
     * Appends rows built from requestPhotoWallsList to listPhotoWallsRow without clearing it, so
     * callers clear first when replacing. Each call starts a new row at the page's first item, so
     * a new page never fills the short last row of the previous page.
     */
    private void changeRowItem() {
        if (requestPhotoWallsList != null) {
            if (requestPhotoWallsList.size() != 0) {
                // Ceiling division: 7 photos with column 3 give 2 full rows and remainder 1, so
                // currentRow becomes 3.
                int currentRow = (int) (requestPhotoWallsList.size() / column);
                int remainder = (int) (requestPhotoWallsList.size() % column);

                if (remainder != 0) {
                    currentRow += 1;
                }
                
                for (int i = 0; i < currentRow; i++) {
                    // 每个单元填充column个Item
                    ModelPhotoWallsRow mdPhotoWallsRow = new ModelPhotoWallsRow(
                            column);

                    // Only the last row takes the remainder; in that example it holds just photo
                    // 6, while rows 0 and 1 take photos 0–2 and 3–5 through index column * i + j.
                    if (i == currentRow - 1 && remainder != 0) {

                        for (int j = 0; j < remainder; j++) {
                            mdPhotoWallsRow.getChilds().add(
                                    requestPhotoWallsList.get(column * i + j));
                        }
                        
                    } else {
                        
                        for (int j = 0; j < column; j++) {
                            mdPhotoWallsRow.getChilds().add(
                                    requestPhotoWallsList.get(column * i + j));
                        }
                        
                    }
                    
                    listPhotoWallsRow.add(mdPhotoWallsRow);
                }
            }
        }
    }

    @Override
    public void addFooter(ListData<SociaxItem> photowallslist) {
        // hasRefreshFootData is set only when the page brought items.
        if (photowallslist != null && photowallslist.size() > 0) {
            hasRefreshFootData = true;
            list.addAll(photowallslist);
            // Only the new page is kept here, so changeRowItem appends rows for this page alone
            // instead of rebuilding earlier rows.
            requestPhotoWallsList = photowallslist;
            changeRowItem();
        }
        // A null, empty or shorter-than-PAGE_COUNT page is taken as the end of the data, so the
        // footer is hidden.
        if (photowallslist == null || photowallslist.size() == 0
                || photowallslist.size() < PAGE_COUNT) {
            getListView().hideFooterView();
        } else {
            getListView().showFooterView();
        }
        // The error toast fires only when nothing at all is loaded and the caller has not asked to
        // suppress it.
        if (list.size() == 0 && !isHideFootToast) {
            Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT)
                    .show();
        }

        notifyDataSetChanged();
    }
    
    
    
	public void cleanImageQueue(){

		// For each polled view, the bitmap is recycled when the drawable is a BitmapDrawable
		// holding a bitmap not yet recycled.
		for(int i=0; i<imageViewQueue.size();i++){
			SmartImageView imageView = imageViewQueue.poll();
			Drawable d = imageView.getDrawable();
			if(d!=null && d instanceof BitmapDrawable){
				Bitmap bmp = ((BitmapDrawable)d).getBitmap();
				
				if(bmp!=null && !bmp.isRecycled()){
					
					CMLog.e("adapterTopicNewPhotoWalls", "release bmp:" + bmp + " at index:" + i);
					bmp.recycle();
				}
			}
			// The image is cleared even when nothing was recycled, so the view does not go on
			// drawing a recycled bitmap.
			imageView.setImageBitmap(null);
		}
	}
	
    /**
     * Linear search of list by big image URL: duplicate URLs map to the earliest photo, and no
     * match or an empty list gives 0. url must be non-null because equals is called on it.
     */
    public int getIndexofPhotoWalls(String url) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ModelPhotoWalls mdlWall = (ModelPhotoWalls) list.get(i);
                String photoUrl = mdlWall.getBigImageUrl();
                if (url.equals(photoUrl)) {
                    return i;
                }
            }
        }
        return 0;
    }

}
