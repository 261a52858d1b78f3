/*
 * Data for one grid cell: an image's id, its paths and its selection flag, or the camera tile when
 * built with the string constructor.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class ImageItem extends SociaxItem {
	public String imageId;
	public String imagePath;
	public String thumbnailPath;
	public boolean isSelected = false;
	public ImageItem() {

	}

	/**
	 * Sets the imageId that ImageGridAdapter checks to draw and handle the camera tile.
	 */
	public ImageItem(String type) {
		this.imageId = "cmtakepicid";
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
