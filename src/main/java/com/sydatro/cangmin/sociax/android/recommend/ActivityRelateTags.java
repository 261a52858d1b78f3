/*
 * Hosts a FragmentRelateTags in ll_content above a bottom bar whose single button opens
 * ActivityHotTags. refreshHeader and refreshFooter forward to the fragment when it exists. After
 * the window gains focus, setAnimationView builds 500 ms animators that slide the bar down by its
 * own height and back. startHiddenAnimation and startApperaAnimation run these animators, guarded
 * by isHidding.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.tags.ActivityHotTags;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivityRelateTags extends ThinksnsAbscractActivity {
    private View bottom_view;
    private Button btn_go_tags;
    /**
     * Set to true from the start of a hide until the start of the next appear; it is never reset
     * when the animators are rebuilt.
     */
    private boolean isHidding = false;

    private ValueAnimator hiddenAnim;
    private ValueAnimator apperaAnim;

    private FragmentRelateTags fragmentRelateTags ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initLisenter();
    }

    /**
     * Queues the fragment into ll_content and binds the bar and button. initLisenter depends on
     * btn_go_tags being set here, so initView must run first.
     */
    private void initView(){
        bottom_view = findViewById(R.id.bottom_view);
        if (fragmentRelateTags == null){
            fragmentRelateTags = new FragmentRelateTags();
        }
        fragmentManager.beginTransaction().replace(R.id.ll_content,fragmentRelateTags).commit();
        btn_go_tags = (Button) findViewById(R.id.btn_go_tags);
        bottom_view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitleCenter() {
        return "相关标签";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_related_tags;
    }

    @Override
    public void refreshFooter() {
        if (fragmentRelateTags != null){
            fragmentRelateTags.doRefreshFooter();
        }

    }

    @Override
    public void refreshHeader() {
        if (fragmentRelateTags != null){
            fragmentRelateTags.doRefreshHeader();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bar is measured only after layout, so the height read on focus is real rather than
        // 0. Each focus gain replaces both animators.
        if(hasFocus) {
            setAnimationView(bottom_view);
        }
    }

    /**
     * For a bar 96 px tall, hiding animates translationY from 0 to 96 and appearing animates it
     * from 96 back to 0, each over 500 ms.
     */
    public void setAnimationView(final View animationView) {
        hiddenAnim = ValueAnimator.ofFloat(0, animationView.getHeight());
        hiddenAnim.setDuration(500);
        hiddenAnim.setTarget(animationView);
        hiddenAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields Float values, so this cast matches what the animator produces.
                animationView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        hiddenAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing a view Animation leaves translationY untouched, so the bar stays at the
                // animator's final offset.
                animationView.clearAnimation();
            }
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is set at start, so a repeated hide call during the slide is already
                // refused.
                isHidding = true;
            }
        });

        apperaAnim = ValueAnimator.ofFloat(animationView.getHeight(), 0);
        apperaAnim.setDuration(500);
        apperaAnim.setTarget(animationView);
        apperaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        apperaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isHidding = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.clearAnimation();
            }
        });
    }

    /**
     * hiddenAnim exists only after setAnimationView, so this must not run before the window first
     * gains focus.
     */
    public void startHiddenAnimation() {
        if(hiddenAnim.isRunning() || isHidding)
            return;
        hiddenAnim.start();
    }

    /**
     * Runs only when the bar was last hidden and the appear animator is idle.
     */
    public void startApperaAnimation() {
        if (apperaAnim.isRunning() || !isHidding)
            return;
        apperaAnim.start();
    }

    public View getBottom() {
        return bottom_view;
    }

    private void initLisenter(){
        btn_go_tags.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the hot topics button in ActivityRecommendTopic, this opens the screen
                // with no extras.
                Intent intent = new Intent(ActivityRelateTags.this,ActivityHotTags.class);
                    startActivity(intent);
            }
        });
    }
}
