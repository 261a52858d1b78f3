/*
 * Shows the weibo posts under one topic, named by the "topic_name" intent extra, inside a
 * FragmentTopicWeibo, with its own title bar and a bottom bar for posting and sharing. Posting
 * flags the fragment and opens the create screen with the topic name; sharing opens a popup only
 * once the fragment's adapter holds a topic with a nonzero id. When the window gains focus, slide
 * animators are built for the bottom bar, which callers then hide and show through
 * startHiddenAnimation and startApperaAnimation. Request code 229 returning OK refreshes the list
 * from the header.
 */
package com.sydatro.cangmin.sociax.android.topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopicWeiboList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentTopicWeibo;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowWeiboMore;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.FadingViewHelper;

/**
 * 话题下面微博
 *
 */
public class ActivityTopicWeibo extends ThinksnsAbscractActivity {
    FragmentTopicWeibo fragment;

    private RelativeLayout rl_back, rl_topic_publish, rl_topic_share;
    private ImageView img_back;
    private View bottom_view;
    private TextView tv_title_center;
    private FadingViewHelper mFadingViewHelper;

    String topicImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        fragment = new FragmentTopicWeibo();
        // fragmentTransaction comes from the base activity; the fragment is committed before
        // initView so getListView and the refresh calls have a fragment to delegate to.
        fragmentTransaction.replace(R.id.ll_content, fragment);
        fragmentTransaction.commit();

        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_topic_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment is flagged before the create screen starts; the extras carry type
                // 206, the topic name and topicortag set to true.
                fragment.setNeedRefresh();
                Thinksns app = (Thinksns) getApplicationContext();
                Bundle data = new Bundle();
                data.putInt("type", 206);
                data.putString("topic_name", getIntent().getStringExtra("topic_name"));
                data.putBoolean("topicortag", true);
                app.startActivity(ActivityTopicWeibo.this,
                        ActivityCreateWeibo.class, data);
                Anim.exit(ActivityTopicWeibo.this);
            }
        });

        rl_topic_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sharing needs the topic's id, so until the adapter holds a topic whose id is not
                // 0 a toast is shown instead; getRight1Listener applies the same check.
                if (fragment != null && fragment.getAdapter() != null && ((AdapterTopicWeiboList) fragment.getAdapter()).getMdTopic() != null &&
                        ((AdapterTopicWeiboList) fragment.getAdapter()).getMdTopic().getTopic_id() != 0) {
                    String topicName = getIntent().getStringExtra("topic_name");
                    topicImgUrl = ((AdapterTopicWeiboList) fragment.getAdapter()).getTopicImgUrl();
                    PopupWindowWeiboMore pop = new PopupWindowWeiboMore(ActivityTopicWeibo.this, topicName, ActivityTopicWeibo.this.topicImgUrl,
                            ((AdapterTopicWeiboList) fragment.getAdapter()).getMdTopic().getTopic_id());
                    pop.getSharePopupWindowInstance().showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    CMToast.showToast(ActivityTopicWeibo.this, "未获取专辑详情");
                }
            }
        });

        // Returning true consumes touches on the bar itself, so they are not passed on to views
        // behind it.
        bottom_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 空实现
                return true;
            }
        });

        // Same for the title bar, which FadingViewHelper was built around in initView.
        rl_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        bottom_view = findViewById(R.id.bottom_view);
        rl_topic_publish = (RelativeLayout) findViewById(R.id.rl_topic_publish);
        rl_topic_share = (RelativeLayout) findViewById(R.id.rl_topic_share);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        mFadingViewHelper = new FadingViewHelper(rl_back, getResources().getDrawable(R.drawable.actionbar_bg), this);
        // The title shows the topic wrapped in hashes, so "travel" becomes "#travel#";
        // getTitleCenter returns an empty string because this text view carries the title.
        tv_title_center.setText("#" + getIntent().getStringExtra("topic_name") + "#");
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The two right icons match the listeners by position: the first gets getRight1Listener
        // (share), the second getRight2Listener (post).
        int[] left_resource = {R.drawable.img_back};
        int[] right_resource = {R.drawable.icon_menu_01, R.drawable.icon_create_new_01};
        View.OnClickListener[] LeftListenerArray = {getLeftListener()};
        View.OnClickListener[] RightListenerArray = {getRight1Listener(), getRight2Listener()};
        return new LeftAndRightTitle(this, left_resource,
                right_resource, LeftListenerArray, RightListenerArray);
    }

    @Override
    public View.OnClickListener getRight1Listener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fragment != null && fragment.getAdapter() != null && ((AdapterTopicWeiboList) fragment.getAdapter()).getMdTopic() != null &&
                        ((AdapterTopicWeiboList) fragment.getAdapter()).getMdTopic().getTopic_id() != 0) {
                    String topicName = getIntent().getStringExtra("topic_name");
                    topicImgUrl = ((AdapterTopicWeiboList) fragment.getAdapter()).getTopicImgUrl();
                    PopupWindowWeiboMore pop = new PopupWindowWeiboMore(ActivityTopicWeibo.this, topicName, ActivityTopicWeibo.this.topicImgUrl,
                            ((AdapterTopicWeiboList) fragment.getAdapter()).getMdTopic().getTopic_id());
                    pop.getSharePopupWindowInstance().showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    CMToast.showToast(ActivityTopicWeibo.this, "未获取专辑详情");
                }
            }
        };
    }

    @Override
    public View.OnClickListener getRight2Listener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.setNeedRefresh();
                Thinksns app = (Thinksns) getApplicationContext();
                // Same as the bottom bar's post button except that no topicortag extra is passed.
                Bundle data = new Bundle();
                data.putInt("type", 206);
                data.putString("topic_name", getIntent().getStringExtra("topic_name"));
                app.startActivity(ActivityTopicWeibo.this,
                        ActivityCreateWeibo.class, data);
                Anim.exit(ActivityTopicWeibo.this);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_weibo;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return fragment.getListView();
    }

    @Override
    public void refreshHeader() {
        fragment.doRefreshHeader();
    }

    @Override
    public void refreshFooter() {
        fragment.doRefreshFooter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request 229 with RESULT_OK reloads the list from the header, and only if
                // the fragment exists.
                case 229:
                    if (fragment != null)
                        fragment.doRefreshHeader();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View heights are 0 until layout, so the animators are built once the window has focus;
        // each later regain of focus rebuilds them with the bar's current height.
        if (hasFocus) {
            setAnimationView(bottom_view);
        }
    }

    /**
     * Built in setAnimationView, so both stay null until the window first gains focus.
     */
    private ValueAnimator apperaAnim;
    private ValueAnimator hiddenAnim;
    private boolean flagShow = true;
    /**
     * True from the start of a hide until the start of the next show; the start methods check it
     * together with isRunning.
     */
    private boolean isHidding = false;

    public void setAnimationView(final View animationView) {
        // 隐藏
        hiddenAnim = ValueAnimator.ofFloat(0f, animationView.getHeight());
        // Hiding slides the bar down by its own height: for a 120 px bar the translation goes from
        // 0 to 120 over 500 ms, moving it fully below its laid-out position.
        hiddenAnim.setDuration(500);
        hiddenAnim.setTarget(animationView);
        hiddenAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setTranslationY(Float.valueOf(animation.getAnimatedValue()
                        .toString()));
            }
        });
        hiddenAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The flag flips when the hide starts, so a further startHiddenAnimation call
                // while it runs or after it ends does nothing.
                isHidding = true;
            }
        });
        // 出现
        apperaAnim = ValueAnimator.ofFloat(animationView.getHeight(), 0);
        // Showing reverses the slide, from the bar's height back to 0, for example 120 to 0 over
        // 500 ms.
        apperaAnim.setDuration(500);
        apperaAnim.setTarget(animationView);
        apperaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setTranslationY(Float.valueOf(animation.getAnimatedValue()
                        .toString()));
            }
        });
        apperaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Clearing the flag when the show starts lets startHiddenAnimation act again.
                isHidding = false;
            }
        });
    }

    public void startHiddenAnimation() {
        // Needs setAnimationView to have run; the hide starts only if it is not already running
        // and the bar is not marked hidden.
        if (!hiddenAnim.isRunning() && !isHidding) {
            hiddenAnim.start();
        }


    }

    public void startApperaAnimation() {
        // Mirrors the hide: it acts only while the bar is marked hidden and no show is running.
        if (!apperaAnim.isRunning() && isHidding) {
            apperaAnim.start();
        }
    }

    /**
     * These accessors give code outside the activity the bottom bar, the fading helper and the
     * title bar built in initView.
     */
    public View getBottom() {
        return bottom_view;
    }

    public FadingViewHelper getFadingViewHelper() {
        return mFadingViewHelper;
    }

    public View getTitleView() {
        return rl_back;
    }
}
