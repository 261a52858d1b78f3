/*
 * Builds the window from popupwindows_selectimg, animates it in, and wires the camera, album and
 * cancel rows to one click handler. The camera row goes through takePhoto, and the album row
 * passes the picture limit in the extra "maxImageCount". Results arrive in the activity's
 * onActivityResult, which tells the two sources apart by the request codes.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageGridActivity;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Bottom sheet for picking a picture: take a photo, choose from the albums, or cancel. The
 * constructor shows the window itself. A photo is saved to a path kept in the SelectImageListener
 * and comes back to the activity with request code 155; the albums open ImageGridActivity, which
 * puts the chosen pictures in Bimp.addressList, with request code 156.
 */
public class PopupWindowSelectImage extends PopupWindow implements
		View.OnClickListener {
	private static final int TAKE_PICTURE = 155;
	private static final int SELECT_PICTURE = 156;

	private Activity context;
	private SelectImageListener imageListener;
	/**
	 * How many pictures may be chosen from the albums
	 */
	private int maxImageCount;

	public PopupWindowSelectImage(Activity mContext, View parent,
			SelectImageListener imageListener, int maxImageCount) {
		this.context = mContext;
		this.imageListener = imageListener;
		this.maxImageCount = maxImageCount;

		View view = View.inflate(mContext, R.layout.popupwindows_selectimg, null);
		// The whole view fades in while the inner panel slides up from the bottom.
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Calling update after showing pushes the focus and touch settings to the window already
		// on screen.
		update();

		((TextView) view.findViewById(R.id.tv_camera)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_album)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_cancle)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_camera:
			takePhoto();
			break;
		case R.id.tv_album:
			Intent intent = new Intent(context, ImageGridActivity.class);
			intent.putExtra("maxImageCount", maxImageCount);
			context.startActivityForResult(intent, SELECT_PICTURE);
			break;
		}
		// Every click closes the window, and the cancel row does nothing else; for the other two
		// rows, the new activity is started first.
		dismiss();
	}

	/**
	 * The system camera saves the photo to a new file in the CangMin folder of the SD card.
	 */
	private void takePhoto() {
		// Without external storage there is nowhere to save the photo, so the camera is not
		// started.
		if (!ImageUtil.isHasSdcard()) {
			CMToast.showToast(context, "使用相机前先插入SD卡");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// A millisecond timestamp names each photo, so successive shots go to separate files.
			String path = ImageUtil.saveFilePaht(System.currentTimeMillis() + ".jpg");
			// The path is handed to the listener before launching, because with EXTRA_OUTPUT the
			// camera writes the photo to this file and the result intent need not carry the image.
			imageListener.setImagePath(path);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		} catch (FileNotFoundException e) {
			CMLog.e("PopupWindowSelectImage", "no path for the photo: " + e.getMessage());
		}
		context.startActivityForResult(intent, TAKE_PICTURE);
	}
}
