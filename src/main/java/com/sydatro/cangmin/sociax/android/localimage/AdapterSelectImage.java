/*
 * Fills a grid whose first cell is a camera button and whose other cells show the images in one
 * directory. Tapping an image adds it to, or removes it from, the shared list
 * StaticSelectImages.listSelectedImages. Entries are full paths (dirPath plus "/" plus the file
 * name), so the same file name in two folders counts as two images. Each tap updates the check
 * icon, a dark overlay and the count text on the done button, and a new selection is refused once
 * maxPicSize paths are chosen.
 */
package com.sydatro.cangmin.sociax.android.localimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.unit.CMToast;

import java.util.List;

// 适配器
public class AdapterSelectImage extends CommonAdapter<String> {

	/**
	 * 用户选择目录路径
	 */
	private String mDirPath;
	private int maxPicSize;
	private TextView btn_ok;

	public AdapterSelectImage(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath, TextView btn_ok, int maxPicSize) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.btn_ok = btn_ok;
		this.maxPicSize = maxPicSize;
	}

	/**
	 * One extra cell holds the camera slot at position 0, so 12 file names give 13 cells.
	 */
	@Override
	public int getCount() {
		// 因为应用程序第一个默认满足点击拍照，所有比正常的多加一个
		return mDatas.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// Positions shift by one to skip the camera slot: position 0 yields "" and position 3
		// yields mDatas.get(2).
		return (position == 0) ? "" : mDatas.get(position - 1);
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		// 设置默认展示的图片
		helper.setImageResource(R.id.id_item_image, R.drawable.default_image_small);
		// 设置默认图片未选中
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		// Cell 0 is the camera slot: its check icon is hidden and a tap asks
		// ActivitySelectLocalImage to take a photo. The early return keeps it out of the selection
		// logic below.
		if (helper.getPosition() == 0) {
			// 让选择图片的按钮不可见
			mSelect.setVisibility(View.GONE);
			mImageView.setColorFilter(null);
			mImageView.setTag("");
			// 点击图片调用系统拍照
			helper.setImageResource(R.id.id_item_image, R.drawable.img_tack_pics);
			
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap does nothing unless the adapter was built with an
					// ActivitySelectLocalImage as its context.
					if(mContext instanceof ActivitySelectLocalImage){
						((ActivitySelectLocalImage)mContext).takePhoto((Activity) mContext);
					}
				}
			});
			return;
		} else {
			// 让选择图片的按钮可见
			mSelect.setVisibility(View.VISIBLE);
		}

		// 加载图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {
				if (StaticSelectImages.listSelectedImages.contains(mDirPath + "/" + item)) {
					StaticSelectImages.listSelectedImages.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else {
					// 已经选择的图片超过限定值
					if (StaticSelectImages.listSelectedImages.size() >= maxPicSize) {
						CMToast.showToast(mContext, "最多选择"+maxPicSize+"张照片");
						return;
					}
					StaticSelectImages.listSelectedImages.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				btn_ok.setText("(" + StaticSelectImages.listSelectedImages.size() + "/"+maxPicSize+")完成");
			}
		});

		// 已经选择过的图片，显示出选择过的效果
		if (StaticSelectImages.listSelectedImages.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}
	
}
