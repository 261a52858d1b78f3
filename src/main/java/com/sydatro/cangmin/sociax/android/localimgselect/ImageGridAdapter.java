/*
 * Shows local images in a selectable grid and counts how many the user picks. The constructor
 * marks each item as selected when its path is already in Bimp.addressList. getView then draws
 * each cell's selection state, loads its thumbnail through imageLoader and attaches a click
 * listener. Clicks toggle selection, keep the caller's oldDrr path list in step and report the
 * running count through TextCallback, while Bimp.addressList.size() plus selectTotal is held
 * against maxImageCount. An item whose imageId is "cmtakepicid" is drawn as a camera tile that
 * asks ImageGridActivity to take a photo.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.util.List;

/**
 * 图片选择数据列表适配器
 */
public class ImageGridAdapter extends AdapterSociaxList {

	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	/**
	 * Counts only selections made through this adapter's clicks; paths already in Bimp.addressList
	 * are added on top of it when the limit is checked.
	 */
	private int selectTotal = 0;
	/**
	 * Upper bound for Bimp.addressList.size() plus selectTotal; the constructor argument replaces
	 * this default of 9.
	 */
	private int maxImageCount = 9;

	Activity act;
	public ListData<SociaxItem> dataList;
	BitmapCache cache;
	private Handler mHandler;
	UnitSociax unit ;

	/**
	 * The caller's list of chosen paths, which clicks add to and remove from in place, so the
	 * caller sees the changes directly.
	 */
	private List<String> oldDrr;

	public ImageGridAdapter(ThinksnsAbscractActivity act, ListData<SociaxItem> list, Handler mHandler, List<String> oldDrr,
			int maxImageCount) {
		super(act, list);
		this.act = act;
		dataList = list;
		int size=dataList.size() ;
		
		// Every item is cast to ImageItem, and the flag is set either way, so no item keeps a
		// stale selection from an earlier screen.
		for (int i = 0; i < size; i++) {
			if (Bimp.addressList.contains(((ImageItem) dataList.get(i)).imagePath)) {
				((ImageItem) dataList.get(i)).isSelected = true;
				CMLog.v("wztest selected ((ImageItem)dataList.get(i)).imagePath) "+((ImageItem) dataList.get(i)).imagePath);
			} else {
				((ImageItem) dataList.get(i)).isSelected = false;
			}
		}

		cache = new BitmapCache();
		this.oldDrr = oldDrr;
		this.mHandler = mHandler;
		this.maxImageCount = maxImageCount;
		unit = new UnitSociax(context);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}



	 /**
	  * Drops a loaded bitmap unless the view's tag_object still equals the requested path, so a
	  * recycled cell never shows a picture meant for an earlier position.
	  */
	 BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if(url !=null && url.equals((String) imageView.getTag(R.id.tag_object))) {
					imageView.setImageBitmap(bitmap);
				}else {
					CMLog.e(TAG, "callback, bmp not match");
				}
			} else {
				CMLog.e(TAG, "callback, bmp null");
			}
		}
	};


	/**
	 * Receives the new selectTotal after every select or deselect.
	 */
	public interface TextCallback {
		public void onListen(int count);
	}

	public int getCount() {
		int count = 0;
		if(dataList!=null) {
			count = dataList.size();
		}
		return count;
	}

	public ImageItem getItem(int position) {
		return (ImageItem) list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The holder is stored under tag_viewholder so that tag_object and tag_position stay free
		// for other per-cell data.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text) ;
			holder.rl_cntent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			convertView.setTag(R.id.tag_viewholder,holder);
		} else {
			holder = (Holder) convertView.getTag(R.id.tag_viewholder);

		}
		holder.rl_cntent.setTag(R.id.tag_position,position);//记录position，点击时据此取出对应item

		ImageItem item = (ImageItem) dataList.get(position);
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.icon_data_select);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line) ;

		} else {
			holder.selected.setImageResource(0);
			holder.text.setBackgroundColor(0x0000);

		}
		if(item.imageId.equals("cmtakepicid")) {//通过imageId给此item照相机标记

			// Clearing tag_object means no path comparison can match this cell, since the camera
			// tile has no file path.
			holder.iv.setTag(R.id.tag_object,null);

			int resid = unit.getResId("img_tack_pics", "drawable");
			String temp ="drawable://"+resid;
			imageLoader.DisplayImage(temp, holder.iv,false);
			holder.rl_cntent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(act instanceof ImageGridActivity) {
						((ImageGridActivity)act).takePhoto(act);
					}

				}
			});
		}else {
			holder.iv.setTag(R.id.tag_object,item.imagePath);

			imageLoader.DisplayImage( "file://"+item.imagePath, holder.iv,true);
			holder.rl_cntent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position is read from the clicked view's tag rather than captured,
					// because the view may since have been rebound to another item.
					int id = (int) v.getTag(R.id.tag_position);
					ImageItem imageItem = (ImageItem) dataList.get(id);
					String picPath = imageItem.imagePath;

					// Example: with 7 paths in Bimp.addressList and a limit of 9, two new
					// selections raise selectTotal to 2. Then 7+2 reaches 9, so the next tap goes
					// to the branch below.
					if((Bimp.addressList.size()+selectTotal)<maxImageCount) {
						imageItem.isSelected = !imageItem.isSelected;
						if (imageItem.isSelected) {
							ImageView temselected = (ImageView) v.findViewById(R.id.isselected);
							temselected.setImageResource(R.drawable.icon_data_select);
							TextView textView = (TextView) v.findViewById(R.id.item_image_grid_text) ;
							textView.setBackgroundResource(R.drawable.bgd_relatly_line) ;
							selectTotal++;
							if (textcallback != null)
								textcallback.onListen(selectTotal);

							oldDrr.add(picPath);

						} else if (imageItem.isSelected == false) {
							ImageView temselected = (ImageView) v.findViewById(R.id.isselected);
							temselected.setImageResource(0);
							TextView textView = (TextView) v.findViewById(R.id.item_image_grid_text) ;
							textView.setBackgroundResource(0) ;
							selectTotal--;
							oldDrr.remove(picPath);
							if (textcallback != null)
								textcallback.onListen(selectTotal);



						}
					}else if((Bimp.addressList.size()+selectTotal) >=maxImageCount) {
						// At the limit a selected item can still be deselected, which lowers the
						// sum again; an unselected item is refused.
						if(imageItem.isSelected) {
							imageItem.isSelected = imageItem.isSelected ? false : true;
							ImageView temselected = (ImageView) v.findViewById(R.id.isselected);
							temselected.setImageResource(0);
							TextView textView = (TextView) v.findViewById(R.id.item_image_grid_text) ;
							textView.setBackgroundResource(0) ;
							selectTotal--;
							oldDrr.remove(picPath);
							if (textcallback != null)
								textcallback.onListen(selectTotal);

						}else{
							// A message with what=0 tells mHandler that the limit is reached; the
							// handler decides how to respond.
							Message message = Message.obtain(mHandler,0);
							message.sendToTarget();
						}

					}
				}
			});
		}

		return convertView;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView  text ;
		public RelativeLayout rl_cntent ;
	}

	/**
	 * Paging hooks of the base list adapter. This grid loads nothing through them, so they return
	 * 0 or null.
	 */
	@Override
	public int getMaxid() {
		return 0;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}
}
