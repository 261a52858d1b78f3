/*
 * Tag goods list screen. It embeds a FragmentTagGoods and reads the tag's feed_category_id and
 * title from the launching intent. The bottom bar offers publishing and sharing. Publishing opens
 * ActivityCreateWeibo under request code 252, and a successful return refreshes the list header.
 * Sharing opens a PopupWindowTagMore for a ModelInterest built from the tag and the adapter's
 * cover. The bar slides out and back in through two animators, which are rebuilt whenever the
 * window gains focus and are started through startHiddenAnimation and startApperaAnimation.
 */
package com.sydatro.cangmin.sociax.android.tags;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTagGoods;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTagGoodsList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentTagGoods;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowTagMore;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 标签商品列表页面
 */
public class ActivityTagsGoods extends ThinksnsAbscractActivity {
	private String feed_category_id;
	FragmentTagGoods frgment;
	private RelativeLayout rl_tag_publish, rl_tag_share;
	private PopupWindow popupWindow;
	private String title;
	private ValueAnimator hiddenAnim;
	private ValueAnimator apperaAnim;
	/**
	 * This flag is true from the start of the hide animation until the start of the show
	 * animation. It decides which of the two animations may run.
	 */
	private boolean isHidding = false;
	private boolean flagShow = true;
	private View bottom_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frgment = new FragmentTagGoods();
		fragmentManager.beginTransaction()
				.replace(R.id.linear_fragment, frgment).commit();
		bottom_view = findViewById(R.id.bottom_view);
		rl_tag_publish = (RelativeLayout) findViewById(R.id.rl_tag_publish);
		rl_tag_share = (RelativeLayout) findViewById(R.id.rl_tag_share);
		bottom_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Every touch on the bottom bar is consumed, so taps on its empty areas never
				// reach the views beneath it.
				return true;
			}
		});

		if (getIntent().hasExtra("feed_category_id")) {
			feed_category_id = getIntent().getStringExtra("feed_category_id");
		}
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		rl_tag_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityTagsGoods.this,
						ActivityCreateWeibo.class);
				// Opens the post editor with type 206. The tag's id and title are passed on only
				// when the incoming intent carried them.
				intent.putExtra("type", 206);
				if (getIntent().hasExtra("feed_category_id")) {
					intent.putExtra("feed_category_id", getIntent()
							.getStringExtra("feed_category_id"));
				}
				if (getIntent().hasExtra("title")) {
					intent.putExtra("title", getIntent().getStringExtra("title"));
				}
				// The fragment is flagged for refresh before leaving. onActivityResult also
				// refreshes the header when the editor returns RESULT_OK for code 252.
				frgment.setNeedRefresh();
				// Only this button adds the topicortag flag; the title-bar listener launches the
				// same editor without it.
				intent.putExtra("topicortag", true);// 从话题或标签发布的标识
				startActivityForResult(intent, 252);
			}
		});
		rl_tag_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ModelInterest mdlInterest = new ModelInterest();
				mdlInterest.setFeedCategoryId(feed_category_id);
				mdlInterest.setTitle(title);
				if (frgment.getAdapter() instanceof AdapterTagGoodsList) {
					if (((AdapterTagGoodsList) frgment.getAdapter())
							.getCover() != null) {

						String cover = ((AdapterTagGoodsList) frgment
								.getAdapter()).getCover();
						mdlInterest.setCover(cover);
					}
				}
				if (frgment.getAdapter() instanceof AdapterTagGoods) {
					if (((AdapterTagGoods) frgment.getAdapter()).getCover() != null) {

						String cover = ((AdapterTagGoods) frgment.getAdapter())
								.getCover();
						mdlInterest.setCover(cover);
					}
				}

				// The popup is built on the first share click and reused afterwards, so it keeps
				// the ModelInterest from that click. Each later click toggles it between shown and
				// dismissed, anchored to the bottom of the window.
				if (popupWindow == null) {
					PopupWindowTagMore pop = new PopupWindowTagMore(
							ActivityTagsGoods.this, mdlInterest);
					popupWindow = pop.getPopupWindowInstance();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();

				} else {
					popupWindow
							.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	public String getTitleCenter() {
		// The center title is always empty, even when a title extra was passed.
		return "";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back,this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_hot_tags;
	}

	@Override
	public void refreshHeader() {
		// These forwarders assume the fragment's adapter exists; onActivityResult is the only
		// method here that checks it for null.
		frgment.getAdapter().doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		frgment.getAdapter().doRefreshFooter();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return frgment.getListView();
	}

	@Override
	public void refreshList() {
		frgment.getAdapter().doUpdataList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityTagsGoods.this,
						ActivityCreateWeibo.class);
				intent.putExtra("type", 206);
				if (getIntent().hasExtra("feed_category_id")) {
					intent.putExtra("feed_category_id", getIntent()
							.getStringExtra("feed_category_id"));
				}
				if (getIntent().hasExtra("title")) {
					intent.putExtra("title", getIntent().getStringExtra("title"));
				}
				frgment.setNeedRefresh();
				startActivityForResult(intent, 252);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results for request code 252, which both publish paths use, trigger a
		// header refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 252:
				if (frgment.getAdapter() != null) {
					frgment.getAdapter().doRefreshHeader();
				}
				break;
			}
		}
	}

	// ==================================隐藏/滚出控件动画==================================
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animators are built on focus gain because the bar's height is known only after
		// layout. A height of 0 would make both animations move nothing.
		if (hasFocus) {
			setAnimationView(bottom_view);
		}
	}

	public void setAnimationView(final View animationView) {
		// The hide animation slides the bar down by its own height over 500 ms. For a 120 px bar,
		// translationY goes from 0 to 120, and the show animation runs from 120 back to 0.
		hiddenAnim = ValueAnimator.ofFloat(0.0f, (float) animationView.getHeight());
		hiddenAnim.setDuration(500);
		hiddenAnim.setTarget(animationView);
		hiddenAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animationView.setTranslationY((Float) animation.getAnimatedValue());
			}
		});
		hiddenAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				animationView.clearAnimation();
			}

			@Override
			public void onAnimationStart(Animator animation) {

				isHidding = true;
			}
		});
		apperaAnim = ValueAnimator.ofFloat((float) animationView.getHeight(), 0.0f);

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
			public void onAnimationEnd(Animator animation) {
				animationView.clearAnimation();
			}

			@Override
			public void onAnimationStart(Animator animation) {

				isHidding = false;
			}
		});
	}

	public void startHiddenAnimation() {// 执行隐藏动画
		// setAnimationView must have run first. The hide starts only when it is not running and
		// the bar is not already hidden, so repeated calls while scrolling do nothing.
		if (!hiddenAnim.isRunning() && !isHidding) {
			hiddenAnim.start();
		}
	}

	public void startApperaAnimation() {// 执行出现动画

		// The show starts only after a hide has started and while no show is in progress.
		if (!apperaAnim.isRunning() && isHidding) {
			apperaAnim.start();
		}
	}

	public View getBottom() {
		return bottom_view;
	}
}
