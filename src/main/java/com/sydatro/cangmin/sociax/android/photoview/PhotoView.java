/*
 * An ImageView that hands all zoom, pan and tap handling to a PhotoViewAttacher. Every way of
 * setting a new image tells the attacher to refit the picture and drop the current zoom.
 */
package com.sydatro.cangmin.sociax.android.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、拖动、双击放大/还原，单击回调 OnViewTapListener。图片换了之后重新按
 * 控件大小居中显示。
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// The attacher switches the view to matrix scaling and installs itself as the touch
		// listener, so replacing either one afterwards bypasses it.
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	/**
	 * 长按由缩放手势一并识别，所以交给 attacher
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Not passed to the superclass, so the view's own long-click handling never sees this
		// listener.
		attacher.setOnLongClickListener(l);
	}

	// ImageView 的构造函数可能在 attacher 建好前就设置图片
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}
}
