/*
 * Full-screen image browser that reads a start index and a photo list from the launching intent
 * and pages through them as zoomable photo views. Each new page starts a background thread that
 * loads the image from its URL, stores the result in the view's tag and posts the view to a
 * handler on the main thread. The handler hides the loading overlay and either shows the image or
 * an error toast. A long press on a loaded image asks before saving the current page to storage,
 * and a tap closes the screen.
 */
package com.sydatro.cangmin.sociax.android.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.localimgselect.HackyViewPager;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.photoview.PhotoView;
import com.sydatro.cangmin.sociax.android.photoview.PhotoViewAttacher;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.AsyncImageLoader;
import com.sydatro.cangmin.sociax.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.unit.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ActivityViewPager extends ThinksnsAbscractActivity {

	private ResultHandler resultHandler;
	private LinearLayout lyLoading; // 加载
	private ViewPager mViewPager;
	private int index;
	private List<ModelPhoto> photolist;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreateNoTitle(savedInstanceState);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// The index extra is read as a string and parsed, so a non-numeric value throws; when the
		// extra is absent, index stays 0.
		if (getIntent().hasExtra("index"))
			index = Integer.valueOf(getIntent().getStringExtra("index"));

		// The adapter's getCount reads this list's size, so the screen needs this extra.
		if (getIntent().hasExtra("photolist"))
			photolist = getIntent().getParcelableArrayListExtra("photolist");
		// Created on the main thread, so the handler binds to the main looper and its
		// handleMessage runs there.
		resultHandler = new ResultHandler();
		lyLoading = (LinearLayout) findViewById(R.id.ly_loading);
		lyLoading.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Set after the adapter so the pager can move to that page.
		mViewPager.setCurrentItem(index);
		System.err.println("index"+index);
		
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param photoView
	 */
	private void getDrawable(final String url, final PhotoView photoView) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// Obtaining the message from the handler makes it the target, so sendToTarget
				// delivers it to resultHandler.
				Message msg = resultHandler.obtainMessage();
				System.err.println("url  "+ url);
				// The tag carries the loaded drawable, or null when loading fails, from this
				// thread to the handler.
				photoView.setTag(AsyncImageLoader.loadImageFromUrl(url));
				msg.obj = photoView;
				msg.what = 1;
				msg.sendToTarget();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any result hides the overlay, so the first page to finish loading hides it even if
			// other pages are still loading.
			lyLoading.setVisibility(View.GONE);
			PhotoView photoView = (PhotoView) msg.obj;
			switch (msg.what) {
			case 1:
				if (photoView.getTag() == null) {
					Toast.makeText(ActivityViewPager.this,
							R.string.wc_itme_img_error,
							Toast.LENGTH_LONG).show();
				} else {
					photoView.setImageDrawable((Drawable) photoView.getTag());
					// The save-on-long-press action is attached only once an image is shown.
					photoView.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View view) {
							final ConfirmDialog confirmDialog = new ConfirmDialog(ActivityViewPager.this, "保存图片", "是否将图片保存到手机？", "确认", "取消");
							confirmDialog.show();
							confirmDialog.setCanceledOnTouchOutside(false);
							confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
								
								@Override
								public void doConfirm() {
									confirmDialog.dismiss();
									saveImage();
								}
								
								@Override
								public void doCancel() {
									confirmDialog.dismiss();
								}
							});
							return true;
						}
					});
				}
				break;				
			default:
				break;
			}
		}
	}
	
	/**
	 * 把当前显示的图片保存到SD卡
	 */
	private void saveImage(){
		ImageUtil imageUtil = new ImageUtil();
		boolean isSuccess = false;
		// The file name is the current time in milliseconds with a .jpg suffix.
		String urlName = System.currentTimeMillis()+".jpg";
		try {
			// Finds the current page by view id, which instantiateItem sets to the page position,
			// so page 3 is the view with id 3; its tag holds the drawable.
			isSuccess = imageUtil.saveImage(urlName, drawableToBitmap((Drawable)mViewPager.findViewById(mViewPager.getCurrentItem()).getTag()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(isSuccess){
			if (ImageUtil.getSDPath() == null)
				Toast.makeText(this, "保存失败,没有获取到SD卡", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "保存成功, 目录"+ImageUtil.getSDPath()+File.separator+"CangMin", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photolist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is built each time a page is instantiated, so a page that was destroyed
			// and comes back downloads its image again.
			PhotoView photoView = new PhotoView(container.getContext());
			lyLoading.setVisibility(View.VISIBLE);
			getDrawable(photolist.get(position).getUrl(),
					photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// saveImage relies on this id matching the position.
			photoView.setId(position);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, so a view matches only itself.
			return view == object;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_view_pager;
	}

	/**
	 * 把Drawable转化成Bitmap类型
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		// Opaque drawables use RGB_565 at 2 bytes per pixel, so a 100x50 drawable takes 10,000
		// bytes; anything else uses ARGB_8888 to keep alpha.
		int h = drawable.getIntrinsicHeight();
	 
		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
	 
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
	 
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap size so the drawing fills the whole canvas.
		drawable.setBounds(0, 0, w, h);
	 
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public View.OnClickListener getRightListener() {
		// Returns no listener for the right title button.
		return null;
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.imageshow);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// The title has a back icon on the left and the text "保存" on the right.
		return new LeftAndRightTitle(ActivityViewPager.this, R.drawable.img_back, "保存");
	}
}
