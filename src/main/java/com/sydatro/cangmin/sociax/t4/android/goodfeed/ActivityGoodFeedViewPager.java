/*
 * Shows a post's attached images full screen in a swipeable pager, lets the user toggle a like on
 * it, and hands the post and like state back to the caller on leaving. onCreate reads the
 * serialized post from the intent, turns each attachment's origin URL into a ModelPhoto, and shows
 * the post text. Each page's image is fetched on its own thread, which stores the drawable in the
 * PhotoView's tag and posts the view to ResultHandler to display it on the main thread. saveImage
 * later reads that same tag. Dragging past the last page opens ActivityOtherGoodFeed, and the
 * result it returns decides whether that jump may happen again.
 */
package com.sydatro.cangmin.sociax.t4.android.goodfeed;

import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.modle.ImageAttach;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.img.HackyViewPager;
import com.sydatro.cangmin.sociax.t4.android.photoview.PhotoView;
import com.sydatro.cangmin.sociax.t4.android.photoview.PhotoViewAttacher;
import com.sydatro.cangmin.sociax.t4.model.ModelPhoto;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.Anim;
import com.sydatro.cangmin.sociax.t4.unit.AsyncImageLoader;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.t4.unit.ImageUtil;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 好圈
 *   
 */
public class ActivityGoodFeedViewPager extends ThinksnsAbscractActivity {
	/**
	 * Pages come from SamplePagerAdapter, and each page view's id equals its position, which lets
	 * saveImage find the current page with findViewById(getCurrentItem()).
	 */
	private HackyViewPager mViewPager;
	private LinearLayout ll_weibo_content;
	private TextView weibo_content;
	private SmartImageView image_photo;// 原创用户头像
	private TextView unnames;// 加黑用户名
	private ImageView image_add;// 加好友标志
	/**
	 * Starting page of the pager; onCreate always sets it to 0.
	 */
	private int index;
	private TextView tv_like_anim;
	private ImageButton imgbtn_like, imgbtn_dislike;
	private boolean isDig = false;// 默认为未发送
	private boolean isLike= false;// 默认为不喜欢
	/**
	 * Set true as soon as ActivityOtherGoodFeed is started, so repeated idle events on the last
	 * page launch it only once. It is reset only by the boolean extra in that activity's OK
	 * result.
	 */
	private boolean canGoOtherGoodFeed = false;//默认为不能看他人好圈
	/**
	 * Only 1 (not liked) and 2 (liked) are used; backLike reports 2 as isLike true and 1 as false.
	 */
	private int likeFlag = 1;//默认不喜欢
	private List<ModelPhoto> photolist;
	private String uname;
	private int uid;
	public LinearLayout lyLoading;
	private ModelWeibo mdlweibo;
	private ResultHandler resultHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		
		initView();

		if(getIntent().hasExtra("mdlweibo")){
			mdlweibo = (ModelWeibo) getIntent().getSerializableExtra(
					"mdlweibo");
			photolist = new ArrayList<ModelPhoto>();
			// Each attachment is cast to ImageAttach, and the new ModelPhoto gets its list index
			// as id, so page order follows attachment order.
			if(mdlweibo .getAttachs() != null)//有图片
			{
				for (int pindex = 0; pindex < mdlweibo.getAttachs().size(); pindex++) {
					ModelPhoto mdlphoto = new ModelPhoto();
					mdlphoto.setId(pindex);
					mdlphoto.setUrl(((ImageAttach) mdlweibo.getAttachs().get(pindex))
							.getOrigin());
					photolist.add(mdlphoto);
				}
			}
			
			// The text block stays at its layout visibility unless the post has content.
			if(mdlweibo.getContent() != null)//有文字
			{
				ll_weibo_content.setVisibility(View.VISIBLE);
				weibo_content.setText(mdlweibo.getContent());
			}
		}

		imgbtn_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the two states; the floating like animation plays only when
				// switching from 1 to 2.
				switch (likeFlag) {
				case 1://不喜欢
					likeFlag = 2;//改为喜欢
					imgbtn_like.setBackgroundResource(R.drawable.like);
					startAnim(tv_like_anim);
					break;
				case 2://喜欢
					likeFlag = 1;//改为不喜欢
					imgbtn_like.setBackgroundResource(R.drawable.like_transprent);
					break;
				default:
					break;
				}
			}
		});
		
		imgbtn_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces the not-liked state and updates the selected flags of both buttons; the
				// like button's background is left as it was.
				likeFlag = 1;// dislike
				imgbtn_like.setSelected(false);
				imgbtn_dislike.setSelected(true);
			}
		});
		index = 0;
		resultHandler = new ResultHandler(this);
		lyLoading = (LinearLayout) findViewById(R.id.ly_loading);
		// Loading indicator stays visible until ResultHandler receives the first finished image.
		lyLoading.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(index);
		mViewPager.setOnPageChangeListener(pageChangeListener); 
		System.err.println("index" + index);
	}

	private void initView() {
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		ll_weibo_content = (LinearLayout)findViewById(R.id.ll_weibo_content);
		weibo_content =(TextView)findViewById(R.id.weibo_content);
		image_photo = (SmartImageView) findViewById(R.id.image_photo);
		unnames = (TextView) findViewById(R.id.unnames);
		image_add = (ImageView) findViewById(R.id.image_add);
		imgbtn_like = (ImageButton) findViewById(R.id.imgbtn_like);
		imgbtn_dislike = (ImageButton) findViewById(R.id.imgbtn_dislike);
		tv_like_anim = (TextView)findViewById(R.id.tv_like_anim);
	}

	/**
	 * One PhotoView per photo; pages are created fresh and removed on destroy, so each time a page
	 * is instantiated its image is downloaded again.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photolist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext(),
					null, 0);
			// Shown again for every new page; whichever load finishes next hides it.
			lyLoading.setVisibility(View.VISIBLE);
			// 加载大图片
			getDrawable(photolist.get(position).getUrl(), photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Id equals position so saveImage can locate the page that is currently shown.
			photoView.setId(position);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					backLike();
				}
			});
			
			// A long press asks for confirmation, and saveImage runs only after the user confirms.
			photoView.setOnLongClickListener(new View.OnLongClickListener() {//长按弹出对话框保存图片
				
				@Override
				public boolean onLongClick(View v) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(
							ActivityGoodFeedViewPager.this, "保存图片",
							"是否将图片保存到手机？", "确认", "取消");
					confirmDialog.show();
					confirmDialog.setCanceledOnTouchOutside(false);
					confirmDialog
							.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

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

			// Now just add PhotoView to ViewPager and return it
			return photoView;
		}
		

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the PhotoViews themselves, so identity comparison is enough.
			return view == object;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Holds the index of the leftmost visible page during a scroll; it reaches the last
			// index only when the last page is in view.
			curPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Uses ViewPager's scroll states: 1 is dragging and 0 is idle. For example, with 3
			// photos, a drag that settles while curPage is 2 opens the other feed.
			if (preState == 1 && state == 0
					&& curPage == photolist.size()-1) {// 最后一页，可以继续向左滑动
				Intent intent = new Intent(ActivityGoodFeedViewPager.this,
						ActivityOtherGoodFeed.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mdlweibo", mdlweibo);
				intent.putExtras(bundle);
				if(!canGoOtherGoodFeed)//true时防止重复跳转页面
				{
					canGoOtherGoodFeed = true;
					startActivityForResult(intent, 188);
				}
				// The transition animation runs whenever this branch is taken, even when the
				// launch was skipped.
				Anim.in(ActivityGoodFeedViewPager.this);
			}
			// Remembered so the next state change can tell that a drag has just ended.
			preState = state;
		}
	};
	int curPage;
	int preState;

	/**
	 * drawable to Bitmap
	 * 
	 * @param drawable
	 * @return Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Bitmap size is the drawable's intrinsic size; a drawable that is not opaque gets
		// ARGB_8888 to keep alpha, and an opaque one gets RGB_565.
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		// canvas to bitmap
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap so the drawable fills it when drawn onto the canvas.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void saveImage() {
		ImageUtil iu = new ImageUtil();
		boolean result = false;
		// File name comes from the current time in milliseconds, for example 1700000000000.jpg.
		String urlName = System.currentTimeMillis() + ".jpg";
		try {
			// The tag is the drawable stored by getDrawable's thread; it stays null when the load
			// failed or has not finished.
			Drawable drawable = (Drawable) mViewPager.findViewById(
					mViewPager.getCurrentItem()).getTag();
			if (drawable != null)// 图片未加载成功时不保存
				result = iu.saveImage(urlName, drawableToBitmap(drawable));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (result) {
			// A true result with no SD path found is still reported to the user as a failure.
			if (ImageUtil.getSDPath() == null)
				CMToast.showToast(this, "保存失败,没有获取到SD卡");
			else
				CMToast.showToast(this,
						"保存成功, 目录" + ImageUtil.getSDPath() + File.separator
								+ "CangMin");
		} else {
			CMToast.showToast(this, "保存失败");
		}
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
	 */
	private static class ResultHandler extends Handler {
		private final WeakReference<ActivityGoodFeedViewPager> mActivity;

		public ResultHandler(ActivityGoodFeedViewPager activity) {
			mActivity = new WeakReference<ActivityGoodFeedViewPager>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity != null) {
				// Any message hides the loading indicator, whether or not the image loaded.
				mActivity.get().lyLoading.setVisibility(View.GONE);
				PhotoView photoView = (PhotoView) msg.obj;
				// what 1 is set by getDrawable, and a null tag there means the download returned
				// nothing.
				if (msg.what == 1) {
					if (photoView.getTag() == null)// 加载错误
						CMToast.showToast(mActivity.get(),
								R.string.wc_itme_img_error);
					else {
						photoView.setImageDrawable((Drawable) photoView.getTag());
					}
				}

			}
		}
	}

	/**
	 * Runs the download on a new thread. The tag is set before the message is sent, so the handler
	 * sees the final drawable.
	 */
	private void getDrawable(final String url, final PhotoView photoView) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Message msg = resultHandler.obtainMessage();
				System.err.println("url  " + url);
				photoView.setTag(AsyncImageLoader.loadImageFromUrl(url));
				msg.obj = photoView;
				msg.what = 1;
				msg.sendToTarget();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();

	}

	/**
	 * Spins in its loop until stopThread clears the flag.
	 */
	private static class BetterThread extends Thread {
		private boolean isRunning = true;

		@Override
		public void run() {
			super.run();
			while (isRunning) {
			}
		}

		public void stopThread() {
			isRunning = false;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_good_feed_view_pager;
	}

	@Override
	public String getTitleCenter() {
		return "宝缘";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back,
				ActivityGoodFeedViewPager.this);
	}

	@Override
	public View.OnClickListener getLeftListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backLike();
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == RESULT_OK) 
	    {
	        switch (requestCode) 
	        {
		        case 188:
			            // A missing extra defaults to false, which allows the jump again.
			            canGoOtherGoodFeed = data.getBooleanExtra("canGoOtherGoodFeed", false);
		        	   break;
		        default:
		        	break;
	        }
	    }
	}
	
	/**
	 * Back is routed through backLike so the caller receives the like state, and returning false
	 * stops the default back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			backLike();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Flags 1 and 2 both return RESULT_OK with the post and isLike; any other value finishes
	 * without setting a result.
	 */
	private void backLike()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (likeFlag) {
		case 1://不喜欢
			isLike = false;
			bundle.putSerializable("mdlweibo", mdlweibo);
			intent.putExtras(bundle);
			intent.putExtra("isLike", isLike);
			setResult(RESULT_OK, intent);
			break;
		case 2://喜欢
			isLike = true;
			bundle.putSerializable("mdlweibo", mdlweibo);
			intent.putExtras(bundle);
			intent.putExtra("isLike", isLike);
			setResult(RESULT_OK, intent);
			break;
		default:
			break;
		}

		finish();
	}
	
	/**
	 * Within one second the label rises 100dp, fades from 1 to 0.1 and grows from 0.5x to 1.2x
	 * around its centre, then is hidden when the animation ends.
	 */
	public void startAnim(TextView v) {
		v.clearAnimation();
		v.setVisibility(View.VISIBLE);

		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -UnitSociax.dip2px(
						ActivityGoodFeedViewPager.this, 100));// 位移动画

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);// 渐变

		ScaleAnimation maxAnimation = new ScaleAnimation(0.5f, 1.2f, 0.5f,
				1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);// 缩放
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.addAnimation(maxAnimation);
		set.setDuration(1000);
		v.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}
}
