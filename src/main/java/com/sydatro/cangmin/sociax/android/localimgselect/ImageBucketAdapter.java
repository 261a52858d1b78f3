/*
 * Adapter for the album picker list. Each row shows a bucket's name, its image count and a cover,
 * loaded through the shared local ImageLoader from the bucket's first image, which is its newest.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.localimage.ImageLoader;

import java.util.List;

/**
 * 相册列表：封面（相册里的第一张图）、相册名和图片张数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView still assume the list is not null.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.listitem_image_bucket, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
			// Stored under a keyed tag, which leaves the plain view tags alone;
			// ImageLoader.loadImage sets the plain tag on the cover view.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (Holder) convertView.getTag(R.id.tag_viewholder);
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		holder.count.setText("" + item.count);
		// The placeholder is set first, so a recycled row does not keep the previous album's cover
		// while the new one loads.
		holder.iv.setImageResource(R.drawable.default_image_small);
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					item.imageList.get(0).imagePath, holder.iv);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
