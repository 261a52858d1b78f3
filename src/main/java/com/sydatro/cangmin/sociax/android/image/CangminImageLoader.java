/*
 * Shows remote images in Android ImageView widgets through the shared Universal Image Loader
 * singleton. The constructor configures and initializes that singleton, so an instance must be
 * created before any display method runs. Each display method then builds its own
 * DisplayImageOptions and hands the URL and view to the singleton. The methods differ in their
 * placeholder drawables, circular display, start delay, scaling and listeners.
 */
package com.sydatro.cangmin.sociax.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.glide.UILCircleDisplayer;

public class CangminImageLoader {
	
	private Context context;

	public CangminImageLoader(Context context) {
		super();
		this.context = context;

		// Decoded images kept in the memory cache are limited to 480 by 800 pixels. Network
		// fetches time out after 5000 ms when connecting and 20000 ms when reading.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // default = device screen dimensions
				.threadPoolSize(3) // default
				.threadPriority(5)
				.imageDownloader(
						new BaseImageDownloader(context,
								5 * 1000, 20 * 1000))
				.build();
		// The loader is a process-wide singleton, so every CangminImageLoader instance calls init
		// on the same object.
		ImageLoader.getInstance().init(config);
	}
	public void DisplayImage(String url, ImageView imageView,
			boolean isLoadOnlyFromCache) {
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, at the cost of
		// alpha. A 480 by 800 bitmap therefore takes 768000 bytes rather than 1536000.
		DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_small)
				.showImageOnFail(R.drawable.default_image_un_read_small)
				.cacheInMemory(true)
			    .cacheOnDisk(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader.getInstance().displayImage(url, imageView,
				optionsDefault);
	}

	public void DisplayUserHeader(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// The header drawable is used both while loading and on failure, and the result is drawn
		// through UILCircleDisplayer.
		DisplayImageOptions optionsHeader = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.header)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.header)
				.displayer(new UILCircleDisplayer())
			    .cacheOnDisk(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView,
				optionsHeader);
	}
	public void DisplayUserHeaderNoDefauult(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// No loading image is set here, so while the request is pending the view keeps whatever it
		// already shows.
		DisplayImageOptions optionsHeader = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.header)
				.cacheInMemory(true)
				.displayer(new UILCircleDisplayer())
			    .cacheOnDisk(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView,
				optionsHeader);
	}
	public void DisplayChatHeader(boolean isGroup, String url, ImageView imageView){
		// Waits 100 ms before the load starts.
		DisplayImageOptions optionsHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.header)
				.displayer(new UILCircleDisplayer())
				.showImageOnFail(R.drawable.header)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.delayBeforeLoading(100)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView,
				optionsHeader);
	}
	public void displayImage(final String url, final ImageView imageView, ImageLoadingListener imageLoadingListener){
		// ImageScaleType.NONE decodes the image at full size without scaling it down. The caller's
		// listener receives the loading callbacks.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_small)
				.showImageOnFail(R.drawable.default_image_un_read_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.delayBeforeLoading(100)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options, imageLoadingListener);
	}

	public void DisplayImage(String url, ImageView imageView,
			ImageLoadingListener imageLoadingListener,
			ImageLoadingProgressListener imageLoadingProgressListener) {
		// Uses the same options as the cache-flag overload and adds both a loading listener and a
		// progress listener.
		DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_small)
				.showImageOnFail(R.drawable.default_image_un_read_small)
				.cacheInMemory(true)
			    .cacheOnDisk(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader.getInstance().displayImage(url, imageView, optionsDefault, imageLoadingListener, imageLoadingProgressListener);
	}
	
	
}
