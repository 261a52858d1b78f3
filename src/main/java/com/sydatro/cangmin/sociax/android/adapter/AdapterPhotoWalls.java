/*
 * Shows a list of image URLs, one per row, loading each through the application's shared
 * CangminImageLoader. setList swaps in the URL list and redraws; getCount reads that list
 * directly, so setList must be called before the list view asks for rows.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;

import java.util.List;

/**
 * 图片墙listview适配器
 * AdapterPhotoWalls.java
 */
public class AdapterPhotoWalls extends BaseAdapter {

	Context context;
	List<String> img_urls;
	CangminImageLoader loader;
	public boolean mBusy = false;
	
	public AdapterPhotoWalls (Context context){
		this.context = context;
		Thinksns app = (Thinksns)context.getApplicationContext();
		loader = app.getImageLoader();
	}
	
	@Override
	public int getCount() {
		return img_urls.size();
	}

	@Override
	public String getItem(int position) {
		return img_urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_photo, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.image);
			// The holder is stored under a keyed tag, which leaves the plain view tag free.
			convertView.setTag(R.id.tag_object, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.tag_object);
		}
		// Clears the recycled image so an old picture does not show while the new URL loads.
		holder.img.setImageResource(0);
		 
		if (!mBusy) {
			loader.DisplayImage(getItem(position), holder.img, false); 
		} else {
			loader.DisplayImage(getItem(position), holder.img, false); 
		};
		return convertView;
	}

	public void setList(List<String> list) {
		img_urls = list;
		this.notifyDataSetChanged();
	}
	
	public void setFlagBusy(boolean flag) {
		this.mBusy = flag;
	}
	
	public class ViewHolder{
		public ImageView img;
	}
}
