/*
 * Shows one chat image full screen with zoom. It reads a local Uri or a remote path from the
 * launching intent and hands it to the app's image loader as a string. A single tap closes the
 * screen.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.photoview.PhotoView;
import com.sydatro.cangmin.sociax.android.photoview.PhotoViewAttacher;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

/**
 * 聊天图片的大图：intent 的 "uri"（本机的图片文件）或 "remotepath"（服务器上的地址）。点一下关闭。
 */
public class ShowBigImage extends ThinksnsAbscractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoView image = (PhotoView) findViewById(R.id.image);
		Uri uri = getIntent().getParcelableExtra("uri");
		// When both extras are present, the local "uri" extra wins. With neither, path is null and
		// is passed to DisplayImage as it is.
		String path = uri != null ? uri.toString() : getIntent().getStringExtra("remotepath");
		app.getImageLoader().DisplayImage(path, image, false);
		// A tap anywhere on the zoomable image ends the activity.
		image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}

	@Override
	public String getTitleCenter() {
		// This screen sets no centre title text.
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_big_image;
	}
}
