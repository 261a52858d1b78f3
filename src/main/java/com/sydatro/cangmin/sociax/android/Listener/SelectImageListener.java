/*
 * Gets a photo for a screen from the camera or the gallery, chosen by the item index that onClick
 * receives from a dialog. Each path starts another activity for a result with its own request
 * code. The host activity must handle CAMERA, GALLERY and CROP in its own onActivityResult,
 * because this class only starts the requests. The camera path stores the output file in imagePath
 * before starting, so the host reads getImagePath() when the result comes back. getPath turns a
 * gallery Uri into a file path, and startPhotoZoom can follow with a square crop.
 */
package com.sydatro.cangmin.sociax.android.Listener;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The items of the R.array.camera dialog: 0 takes a photo, 1 picks one from the gallery. The
 * screen gets the photo back in onActivityResult under 155 (camera, written to getImagePath()),
 * 156 (gallery, the picked Uri in the result data) and 157 (the square crop of startPhotoZoom,
 * the bitmap in the "data" extra).
 */
public class SelectImageListener implements DialogInterface.OnClickListener {
	private static final String TAG = "SelectImageListener";

	/**
	 * These request codes must not clash with any other request code the host activity uses, since
	 * its onActivityResult tells the results apart by them.
	 */
	public static final int CAMERA = 155;
	public static final int GALLERY = 156;
	public static final int CROP = 157;

	private Activity context;
	/**
	 * The file of the last photo: the camera's output, or the picked gallery image once the
	 * screen has resolved it with getPath.
	 */
	private String imagePath;

	public SelectImageListener(Activity context) {
		this.context = context;
	}

	/**
	 * @param uploadView
	 *            the screen's upload label; the screen sets its text itself once the photo is in
	 */
	public SelectImageListener(Activity context, TextView uploadView) {
		this(context);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 or 1, such as a cancel item, only dismisses the dialog.
		switch (which) {
		case 0:
			cameraImage();
			break;
		case 1:
			albumImage();
			break;
		default:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 拍照：照片写到存储卡 CangMin 目录下以当前毫秒数命名的 jpg
	 */
	public void cameraImage() {
		// The check runs before any file is made, so with no storage card the camera is never
		// started.
		if (!ImageUtil.isHasSdcard()) {
			CMToast.showToast(context, "请检查存储卡");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// On FileNotFoundException only a log is written: imagePath keeps its earlier value, no
		// EXTRA_OUTPUT is added, and the camera is still started.
		try {
			// The file is named by the current millisecond count, so two photos taken in the same
			// millisecond would share a name.
			String path = ImageUtil.saveFilePaht(System.currentTimeMillis() + ".jpg");
			setImagePath(path);
			// The camera is told to write the full picture to this file, which the host then finds
			// through getImagePath().
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		} catch (FileNotFoundException e) {
			CMLog.e(TAG, "file saving..." + e);
		}
		context.startActivityForResult(intent, CAMERA);
	}

	/**
	 * 从相册选择一张图片
	 */
	public void albumImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream. The
		// chooser lets the user pick which app supplies the image.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		context.startActivityForResult(Intent.createChooser(intent, "选择照片"), GALLERY);
	}

	/**
	 * 裁剪成 300x300 的正方形，结果在 157 的 "data" 里
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1:1 with a 300x300 output gives a square image. return-data true asks for
		// the bitmap in the result's "data" extra instead of a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, CROP);
	}

	/**
	 * The file path of a picked image: a file Uri gives its path, a content Uri the media
	 * store's DATA column.
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path, so no query is needed.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// A null cursor, or one with no rows, leaves path null. The cursor is closed in finally,
		// even when getColumnIndexOrThrow throws IllegalArgumentException.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
