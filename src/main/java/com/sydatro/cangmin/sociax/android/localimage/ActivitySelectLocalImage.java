/*
 * Lets the user pick local images for a share, one album at a time in a grid, with a camera
 * shortcut. The albums load off the main thread, and a popup list switches between them. The
 * selection lives in the shared StaticSelectImages list, and onCreate snapshots it. Done keeps the
 * list as it is, while the back key and the back icon restore the snapshot. A captured photo is
 * added and the picker closes at once.
 */
package com.sydatro.cangmin.sociax.android.localimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.localimgselect.AlbumHelper;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageBucket;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageBucketAdapter;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageItem;
import com.sydatro.cangmin.sociax.android.popupwindow.PathPopupWindowDialog;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ImageUtil;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发分享时选本地图片：一个相册的图片排成网格，第一格拍照，点图片选中或取消，最多 MAX_PIC_SIZE
 * 张。点相册名换相册。选择直接记在 StaticSelectImages.listSelectedImages 里；"完成"保留，
 * 返回则恢复成打开时的选择。拍的照片加入选择后直接回到发分享页。
 */
public class ActivitySelectLocalImage extends ThinksnsAbscractActivity {

	private static final String TAG = "ActivitySelectLocalImage";
	/**
	 * The cap counts the whole selection, including images already picked before this screen
	 * opened. It is also passed to the grid adapter and shown in the done label.
	 */
	private static final int MAX_PIC_SIZE = 9;
	/**
	 * Request code that ties the camera result back to takePhoto in onActivityResult.
	 */
	private static final int TAKE_PHOTO = 155;

	private GridView gv_images;
	private TextView tv_choose_dir, tv_ok;
	private ImageView img_back;
	private List<ImageBucket> bucketList;
	private PathPopupWindowDialog ppwDialog;
	/**
	 * 打开时已选的图片，返回时恢复
	 */
	private List<String> oldSelected;
	/**
	 * 拍照保存的路径
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// A copy, not the shared list itself, so later picks do not reach the snapshot that
		// cancelSelect restores.
		oldSelected = new ArrayList<String>(StaticSelectImages.listSelectedImages);
		gv_images = (GridView) findViewById(R.id.gv_images);
		tv_choose_dir = (TextView) findViewById(R.id.tv_choose_dir);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		img_back = (ImageView) findViewById(R.id.img_back);
		// Shows the count at open: with three images already chosen it reads "(3/9)完成". tv_ok is
		// also handed to the grid adapter in showBucket.
		tv_ok.setText("(" + StaticSelectImages.listSelectedImages.size() + "/"
				+ MAX_PIC_SIZE + ")完成");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done keeps whatever the shared list holds now.
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSelect();
			}
		});
		// The grid and the album popup are built only when this task finishes; until then
		// ppwDialog is null.
		new LoadBucketsTask().execute();
	}

	/**
	 * 调用系统相机拍照，照片存到存储卡 CangMin 目录
	 */
	public void takePhoto(Activity context) {
		// Checked before the camera is launched, so a capture does not push the selection past
		// MAX_PIC_SIZE.
		if (StaticSelectImages.listSelectedImages.size() >= MAX_PIC_SIZE) {
			CMToast.showToast(this, "最多选择" + MAX_PIC_SIZE + "张照片");
			return;
		}
		if (!ImageUtil.isHasSdcard()) {
			CMToast.showToast(this, "使用相机前先插入SD卡");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// Named by the current time in milliseconds, so each capture gets a new file.
			photoPath = ImageUtil.saveFilePaht(System.currentTimeMillis() + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		} catch (FileNotFoundException e) {
			// Without an output path the camera still launches, but onActivityResult ignores the
			// result because photoPath is null.
			photoPath = null;
			CMLog.e(TAG, "no path for the photo: " + e.getMessage());
		}
		// The result goes to context's onActivityResult, so the handler below sees TAKE_PHOTO only
		// when context is this activity.
		context.startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK alone is not enough: takePhoto must have set the path, because the camera was
		// told to write its image there.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK
				&& photoPath != null) {
			StaticSelectImages.listSelectedImages.add(photoPath);
			// Finishing here works like done: the new photo is kept and oldSelected is not
			// restored.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back discards this visit's picks. Returning true stops the default handling of the
			// key.
			cancelSelect();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelSelect() {
		// Clear then addAll restores the contents in place instead of swapping in another list.
		StaticSelectImages.listSelectedImages.clear();
		StaticSelectImages.listSelectedImages.addAll(oldSelected);
		finish();
	}

	/**
	 * 显示一个相册：相册即图片所在的目录，网格里放目录下的文件名
	 */
	private void showBucket(ImageBucket bucket) {
		// When bucket is null or empty, dirPath stays empty and there are no names. The grid is
		// then empty and the album label is left unchanged.
		String dirPath = "";
		List<String> names = new ArrayList<String>();
		if (bucket != null && bucket.imageList != null
				&& bucket.imageList.size() > 0) {
			// The directory of the first image, the newest one, stands for the album. Images of
			// the same bucket that sit in other directories are left out of the grid.
			dirPath = new File(bucket.imageList.get(0).imagePath).getParent();
			for (ImageItem item : bucket.imageList) {
				File f = new File(item.imagePath);
				if (dirPath.equals(f.getParent())) {
					names.add(f.getName());
				}
			}
			tv_choose_dir.setText(bucket.bucketName);
		}
		// Each album gets a new adapter, built from its directory, the bare file names, the done
		// label and the cap.
		gv_images.setAdapter(new AdapterSelectImage(this, names,
				R.layout.grid_item, dirPath, tv_ok, MAX_PIC_SIZE));
	}

	/**
	 * Reads the albums off the main thread, then builds the grid and the popup on it.
	 */
	private class LoadBucketsTask extends AsyncTask<Void, Void, List<ImageBucket>> {

		@Override
		protected List<ImageBucket> doInBackground(Void... params) {
			AlbumHelper helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			// true forces a fresh media query each time the picker opens, so new photos appear.
			return helper.getImagesBucketList(true);
		}

		@Override
		protected void onPostExecute(List<ImageBucket> result) {
			bucketList = result;
			// The first album is shown by default; AlbumHelper puts the album with the newest
			// image first. With no images the grid is empty.
			showBucket(bucketList.size() > 0 ? bucketList.get(0) : null);
			int[] screenWH = UnitSociax.getDevicePix(getApplicationContext());
			ppwDialog = new PathPopupWindowDialog(ActivitySelectLocalImage.this,
					screenWH[1], tv_choose_dir, bucketList);
			ppwDialog.create(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The popup's list uses an ImageBucketAdapter, so getItem returns the chosen
					// album directly.
					ImageBucketAdapter bucketAdapter = (ImageBucketAdapter) parent
							.getAdapter();
					showBucket(bucketAdapter.getItem(position));
					ppwDialog.dismiss();
				}
			});
		}
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_selectimg;
	}
}
