/*
 * Shows the attached images of a post passed in as the "mdlweibo" extra in a swipeable pager under
 * a caption, and hands the viewer's like choice back to the caller when the screen closes.
 * onCreate turns the post's attachments into photolist from their origin URLs, and only after that
 * attaches SamplePagerAdapter, whose page count comes from that list. Each page's PhotoView is
 * tagged with its URL on a worker thread and then drawn by ResultHandler on the main thread.
 * likeFlag is shared by the like and dislike buttons and backLike, which the back key, the title's
 * left button and a tap on an image all call. Pulling past the last page opens
 * ActivityOtherGoodFeed, at most once until that screen returns.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.erweima.ActivityBaiduSearch;
import com.sydatro.cangmin.sociax.android.localimgselect.HackyViewPager;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.photoview.PhotoView;
import com.sydatro.cangmin.sociax.android.photoview.PhotoViewAttacher;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.HandleImageDialog;
import com.sydatro.cangmin.sociax.unit.ImageUtil;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝缘大图展示界面
 */

public class ActivityGoodFeedViewPager extends ThinksnsAbscractActivity {

    /**
     * Pager with one PhotoView per photo; each page's view id is set to its position, and
     * saveImage finds the visible page by that id.
     */
    private HackyViewPager mViewPager;
    /**
     * Built in onCreate; each entry's id is the attachment index and its URL is that attachment's
     * origin URL.
     */
    private List<ModelPhoto> photolist;
    /**
     * index is set to 0 in onCreate, so the pager always opens on the first photo.
     */
    private int index, uid;
    private boolean isDig = false;// 是否点赞
    /**
     * Post received from the caller; it is passed on to ActivityOtherGoodFeed and returned in
     * backLike's result.
     */
    private ModelWeibo mdlweibo;
    private TextView weibo_content;
    private ImageView image_photo;

    private TextView unnames;
    private ImageView image_add;

    private LinearLayout ll_weibo_content;

    private ImageButton imgbtn_like;
    private ImageButton imgbtn_dislike;
    private TextView tv_like_anim;
    private String uname;//用户名

    /**
     * Created on the main thread in onCreate, so messages sent from the threads in getDrawable are
     * handled on the main thread.
     */
    private Handler resultHandler;
    /**
     * Written by getDrawable with each URL it tags and by goSearch with the current page's URL;
     * goSearch reads it fresh from photolist before using it.
     */
    private String currentUrl;//当前展示的大图地址

    /**
     * Set only in backLike, to true when likeFlag is 2, and sent as the "isLike" extra.
     */
    private boolean isLike = false;

    //加载中视图
    public LinearLayout lyLoading;

    /**
     * Becomes true when ActivityOtherGoodFeed is launched and blocks further launches until
     * onActivityResult sets it from the returned extra.
     */
    private boolean canGoOtherGoodFeed = false;

    // 未喜欢(1)/喜欢(2)
    private int likeFlag = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_feed_view_pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView comes after this call because it looks up views in the layout the activity
        // shows.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        if (getIntent().hasExtra("mdlweibo")) {
            mdlweibo = (ModelWeibo) getIntent().getSerializableExtra("mdlweibo");
            photolist = new ArrayList<ModelPhoto>();
            // A post without attachments leaves photolist empty, so the pager has no pages.
            if (mdlweibo.getAttachs() != null) {
                for (int i = 0; i < mdlweibo.getAttachs().size(); i++) {
                    ModelPhoto mdlphoto = new ModelPhoto();
                    mdlphoto.setId(i);
                    // Each attachment is cast to ModelAttachImage, and its origin URL is the
                    // address the page loads.
                    mdlphoto.setUrl(((ModelAttachImage) mdlweibo.getAttachs().get(i)).getOrigin());
                    photolist.add(mdlphoto);
                }
            }
            // The caption bar is made visible only when the post has text.
            if (mdlweibo.getContent() != null) {
                ll_weibo_content.setVisibility(View.VISIBLE);
                weibo_content.setText(mdlweibo.getContent());
            }
        }

        imgbtn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles likeFlag between 1 (not liked) and 2 (liked). Only the change to liked
                // swaps in the filled icon and plays the floating animation on tv_like_anim.
                switch (likeFlag) {
                    case 1:
                        likeFlag = 2;

                        imgbtn_like.setBackgroundResource(R.drawable.like);
                        startAnim(tv_like_anim);
                        break;
                    case 2:
                        likeFlag = 1;

                        imgbtn_like.setBackgroundResource(R.drawable.like_transprent);
                        break;
                }

            }
        });

        imgbtn_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dislike only resets likeFlag to 1 and the selected states; the like button keeps
                // whichever background the last toggle set.
                likeFlag = 1;

                imgbtn_like.setSelected(false);
                imgbtn_dislike.setSelected(true);
            }
        });


        // The adapter reads photolist, so it is attached only after the list is built above. The
        // loading view stays visible until a ResultHandler message hides it.
        index = 0;
        resultHandler = new ResultHandler(this);
        lyLoading = (LinearLayout) findViewById(R.id.ly_loading);
        lyLoading.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setCurrentItem(index);
        mViewPager.setOnPageChangeListener(pageChangeListener);

        System.err.println("index" + index);
    }

    /**
     * Draws a drawable into a new bitmap of its intrinsic size, using ARGB_8888 unless the
     * drawable reports itself opaque, in which case RGB_565 is used. For example, an opaque
     * 200x100 drawable gives a 200x100 RGB_565 bitmap. createBitmap rejects a width or height of
     * zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap so that draw fills all of it.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        ll_weibo_content = (LinearLayout) findViewById(R.id.ll_weibo_content);
        weibo_content = (TextView) findViewById(R.id.weibo_content);
        image_photo = (ImageView) findViewById(R.id.image_photo);
        unnames = (TextView) findViewById(R.id.unnames);
        image_add = (ImageView) findViewById(R.id.image_add);
        imgbtn_like = (ImageButton) findViewById(R.id.imgbtn_like);
        imgbtn_dislike = (ImageButton) findViewById(R.id.imgbtn_dislike);
        tv_like_anim = (TextView) findViewById(R.id.tv_like_anim);
    }

    /**
     * Last position reported by onPageScrolled; it is read when a drag ends.
     */
    private int curPage;
    /**
     * Scroll state from the previous callback, kept so that a change from dragging (1) straight to
     * idle (0) can be detected.
     */
    int preState;


    @Override
    public String getTitleCenter() {
        return "宝缘";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);

    }

    /**
     * The back arrow in the title ends the screen through backLike, so the like result is set.
     */
    @Override
    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLike();
            }
        };
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            curPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // A drag that goes to idle without a settling phase happens, for example, when the
            // user pulls against the end of the pager. With 3 photos, pulling left on page 2
            // reports 1 then 0 with curPage 2, which opens the other feed.
            if (preState == 1 && state == 0 && curPage == photolist.size() - 1) {
                Intent intent = new Intent(ActivityGoodFeedViewPager.this, ActivityOtherGoodFeed.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mdlweibo", mdlweibo);
                intent.putExtras(bundle);

//              跳转到其它人宝缘界面
                if (!canGoOtherGoodFeed) {
                    canGoOtherGoodFeed = true;
                    startActivityForResult(intent, 188);
                }
                Anim.in(ActivityGoodFeedViewPager.this);
            }
            // preState is updated last, so the next callback compares against this state.
            preState = state;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return leaves canGoOtherGoodFeed true, so later pulls do not launch the
        // screen again.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188://从其它人宝缘界面返回

                // The other screen decides whether another launch is allowed; if the extra is
                // missing, the default false allows launching again.
                canGoOtherGoodFeed = data.getBooleanExtra("canGoOtherGoodFeed", false);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // The back key always goes through backLike so that a result is set before the screen
        // finishes; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLike();
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    /**
     * 保存图片到本地
     */
    private void saveImage() {

        ImageUtil iu = new ImageUtil();
        String urlName = System.currentTimeMillis() + ".jpg";
        boolean result = false;
        try {
            // Finds the visible page by its view id, reads the URL in its tag, loads the bitmap
            // synchronously on the calling thread, and saves it under a name made from the current
            // time in milliseconds.
            result = iu.saveImage(urlName, ImageLoader.getInstance().loadImageSync((String) mViewPager.findViewById(mViewPager.getCurrentItem()).getTag()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The message depends on whether an SD card path can be found after the save succeeded.
        if (result) {
            if (ImageUtil.getSDPath() == null) {
                CMToast.showToast(this, "保存失败,没有获取到SD卡");
            } else {
                CMToast.showToast(this, "保存成功, 目录" + ImageUtil.getSDPath() + File.separator + "CangMin");
            }
        } else {
            CMToast.showToast(this, "保存失败");
        }
    }

    /**
     * 返回喜欢或不喜欢
     */
    private void backLike() {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        // Both cases return RESULT_OK with the post and an "isLike" extra: likeFlag 2 gives true
        // and 1 gives false.
        switch (likeFlag) {
            case 1:
                isLike = false;
                bundle.putSerializable("mdlweibo",mdlweibo);
                it.putExtras(bundle);
                it.putExtra("isLike", isLike);
                setResult(RESULT_OK, it);

                break;
            case 2:
                isLike = true;
                bundle.putSerializable("mdlweibo",mdlweibo);
                it.putExtras(bundle);
                it.putExtra("isLike", isLike);
                setResult(RESULT_OK, it);

                break;
        }
        finish();
    }

    /**
     * On a new thread, records the URL in currentUrl and in the view's tag, then sends the view to
     * resultHandler with what = 1. The image itself is loaded in the handler on the main thread.
     */
    private void getDrawable(final String url, final PhotoView photoView) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                Message msg = resultHandler.obtainMessage();
                System.err.println("url  " + url);
                currentUrl = url;
                photoView.setTag(url);
                msg.obj = photoView;
                msg.what = 1;
                msg.sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    private static class BetterThread extends Thread {

        private boolean isRunning = true;

        @Override
        public void run() {
            super.run();
            while (isRunning) {

            }
        }

        public void stopThread() {
            this.isRunning = false;
        }

    }

    /**
     * Creates one page per photolist entry when the pager needs it; destroyItem removes the page's
     * view from the container.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photolist.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            final PhotoView photoView = new PhotoView(container.getContext(), null, 0);
            // Each new page shows the loading view again until its own handler message hides it.
            lyLoading.setVisibility(View.VISIBLE);
            // Now just add PhotoView to ViewPager and return it
            getDrawable(photolist.get(position).getUrl(), photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // saveImage relies on this id, which equals the page position.
            photoView.setId(position);
            // A single tap on an image closes the screen with the like result.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    backLike();
                }
            });

            // A long press opens a dialog to search for the image or save it. Returning true marks
            // the long press as handled.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final HandleImageDialog handleImageDialog = new HandleImageDialog(ActivityGoodFeedViewPager.this);
                    handleImageDialog.show();
                    handleImageDialog.setCanceledOnTouchOutside(false);
                    handleImageDialog.setClicklistener(new HandleImageDialog.ClickListenerInterface() {
                        @Override
                        public void goBaiduSearch() {
                            handleImageDialog.dismiss();
                            goSearch();
                        }

                        @Override
                        public void downloadImage() {
                            handleImageDialog.dismiss();
                            saveImage();
                        }

                        @Override
                        public void setWallPage() {
                            handleImageDialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            handleImageDialog.dismissWithAnimation();
                        }
                    });
                    return true;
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
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }


    }

    /**
     * Runs on the main thread. Every message hides the loading view. For what == 1, it draws the
     * URL from the view's tag through the application's image loader, or shows an error toast when
     * the tag is null.
     */
    private class ResultHandler extends Handler {

        private final WeakReference<ActivityGoodFeedViewPager> mActivity;

        public ResultHandler(ActivityGoodFeedViewPager activity) {
            mActivity = new WeakReference<ActivityGoodFeedViewPager>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null) {
                mActivity.get().lyLoading.setVisibility(View.GONE);
                PhotoView photoView = (PhotoView) msg.obj;

                if (msg.what == 1) {
                    if (photoView.getTag() == null) {
                        CMToast.showToast(mActivity.get(), R.string.wc_itme_img_error);
                    } else {
                        ((Thinksns) getApplicationContext()).getImageLoader()
                                .DisplayImage((String) photoView.getTag(), photoView, false);
                    }
                }
            }

        }
    }


    /**
     * Moves the label up 100 dp while it fades from full to 10% opacity and grows from half size
     * to 1.2x around its centre, all over one second, and then hides it. clearAnimation first lets
     * quick repeated likes restart the effect.
     */
    public void startAnim(TextView v) {

        v.clearAnimation();
        v.setVisibility(View.VISIBLE);
        //平移
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -UnitSociax.dip2px(this, 100));
        //透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        // 缩放
        ScaleAnimation maxAnimation = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(maxAnimation);
        animationSet.setDuration(1000);
        v.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * 跳转到百度识图
     */
    private void goSearch() {
        String baidusearchurl = "http://stu.baidu.com/n/search?queryImageUrl=";
        // currentUrl is the URL of the page currently shown.
        currentUrl = photolist.get(mViewPager.getCurrentItem()).getUrl();
        String searchurl = baidusearchurl + currentUrl;
        Intent it = new Intent(this, ActivityBaiduSearch.class);

        Bundle bundle = new Bundle();
        // The full search address goes to the search screen as the "path" extra.
        bundle.putString("path", searchurl);
        it.putExtras(bundle);
        startActivity(it);

    }
}
