/*
 * One album: its name, a count field and the image items it holds.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import java.util.List;

/**
 * 专辑内的数据模型
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
