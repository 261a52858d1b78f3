/*
 * Builds the device's image albums from the MediaStore, one bucket per bucket id, and keeps the
 * last result in a singleton. init must run before the first read, so that the resolver is set.
 * getImagesBucketList rebuilds when asked and hands out a copy of the list.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机里的图片，按相册（所在目录）分组。相册的顺序按其中最新一张图片的时间，最新的在前，
 * 相册内的图片也是新的在前。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	private final List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			// Keeps the application context's resolver, so the singleton does not hold on to an
			// activity.
			cr = context.getApplicationContext().getContentResolver();
		}
	}

	/**
	 * @param refresh
	 *            重新读取；为 false 时用上次读到的结果
	 * @return 各个相册，没有图片时为空列表
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Each call returns a new list, so callers cannot change the cached one; the bucket
		// objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketList);
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		// Insertion order keeps buckets in the order their newest image was met, which with the
		// DESC sort puts the newest first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED
						+ " DESC");
		// A null cursor leaves an empty list, which is still marked as built.
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String path = cur.getString(cur
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// Rows without a file path are skipped and do not create a bucket.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(cur
							.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						// The name comes from the bucket's first row, its newest image.
						bucket.bucketName = cur.getString(cur
								.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(cur
							.getColumnIndex(MediaStore.Images.Media._ID));
					item.imagePath = path;
					bucket.imageList.add(item);
					// count equals imageList.size() for every bucket built here.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		bucketList.addAll(buckets.values());
		hasBuildImagesBucketList = true;
	}
}
