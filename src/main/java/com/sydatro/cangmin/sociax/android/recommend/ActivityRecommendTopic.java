/*
 * Shows a FragmentRecommendTopic inside ll_content above a bottom bar whose two buttons open the
 * topic search and hot topics screens. refreshHeader and refreshFooter pass straight through to
 * the fragment once it exists. After the window gains focus and the bar has a measured height,
 * setAnimationView builds a pair of 500 ms animators that slide the bar down out of place and back
 * up. startHiddenAnimation and startApperaAnimation drive these animators, and isHidding records
 * which way the bar last moved.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.topic.ActivityHotTopics;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivityRecommendTopic extends ThinksnsAbscractActivity {
    FragmentRecommendTopic fragmenttopic ;

    private boolean flagShow = true;
    private boolean isHidding = false;
    private View bottom_view;
    private Button btn_create_topic;
    private Button btn_hot_topic;

    private RelativeLayout rl_create_topic;
    private RelativeLayout rl_hot_topic;

    private ValueAnimator hiddenAnim;
    private ValueAnimator apperaAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmenttopic == null){
            fragmenttopic = new FragmentRecommendTopic();
        }
        //替换fragment
        fragmentManager.beginTransaction().replace(R.id.ll_content,fragmenttopic).commit();
        // Views are looked up after the fragment transaction is queued. commit() runs
        // asynchronously, so the fragment's own views are not attached yet at this point.
        initView();
        initListener();
    }

    /**
     * Binds the bar and its buttons and makes the bar visible. The bar has no height yet, which is
     * why the animators are built later.
     */
    public void initView(){
        bottom_view = findViewById(R.id.bottom_view);
        rl_create_topic = (RelativeLayout) findViewById(R.id.rl_create_topic);
        rl_hot_topic = (RelativeLayout) findViewById(R.id.rl_hot_topic);
        btn_create_topic = (Button) findViewById(R.id.btn_create_topic);
        btn_hot_topic = (Button) findViewById(R.id.btn_hot_topic);

        bottom_view.setVisibility(View.VISIBLE);



    }
    /**
     * Must run after initView, because it dereferences the two buttons found there.
     */
    public void initListener(){
        btn_create_topic.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityRecommendTopic.this,ActivitySearchTopics.class);
                startActivity(intent);
            }
        });
        btn_hot_topic.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityRecommendTopic.this,ActivityHotTopics.class);
                // The title text and the type code 181 are fixed values here, not taken from any
                // user selection.
                intent.putExtra("topic_name" , "热门专辑榜");
                intent.putExtra("type" , 181);
                startActivity(intent);
            }
        });

    }

    @Override
    public String getTitleCenter() {
        return "相关专辑";
    }

    @Override
    public void refreshFooter() {
        // The null check makes the call do nothing if the fragment was never created.
        if (fragmenttopic != null){
            fragmenttopic.doRefreshFooter();
        }
    }

    @Override
    public void refreshHeader() {
        if (fragmenttopic != null){
            fragmenttopic.doRefreshHeader();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_topic;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getHeight() is 0 before layout, so waiting for focus gives a real height; with a height
        // of 0, both animators would run from 0 to 0 and move nothing. Each focus gain rebuilds
        // both animators from the current height.
        if(hasFocus) {
            setAnimationView(bottom_view);
        }
    }

    /**
     * Builds the hide animator (translationY from 0 to the height) and the appear animator (from
     * the height to 0). For a 120 px bar, hiding ends with the bar shifted 120 px below its
     * laid-out position, and appearing brings it back to 0.
     */
    public void setAnimationView(final View animationView) {
        hiddenAnim = ValueAnimator.ofFloat(0, animationView.getHeight());
        hiddenAnim.setDuration(500);
        hiddenAnim.setTarget(animationView);
        hiddenAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat produces Float values, so the cast matches what getAnimatedValue
                // returns.
                animationView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        hiddenAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // clearAnimation only drops a view Animation. The translationY set by the update
                // listener stays, so the bar remains where the animator left it.
                animationView.clearAnimation();
            }
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag flips when the animation starts, not when it ends. A second hide
                // request is therefore refused as soon as hiding begins.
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
     * hiddenAnim is null until setAnimationView has run on first focus, so this call must come
     * after that. It does nothing if the animator is already running or the bar is already hidden.
     */
    public void startHiddenAnimation() {
        if(hiddenAnim.isRunning() || isHidding)
            return;
        hiddenAnim.start();
    }

    /**
     * Starts only when the bar was last hidden and this animator is idle.
     */
    public void startApperaAnimation() {
        if (apperaAnim.isRunning() || !isHidding)
            return;
        apperaAnim.start();
    }

    /**
     * Gives other code access to the bar that the animators move.
     */
    public View getBottom() {
        return bottom_view;
    }
}
