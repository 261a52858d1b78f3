/*
 * A long-press menu for an image with four actions, each forwarded to ClickListenerInterface. The
 * two animations are loaded in the constructor. The view is inflated in onCreate, the enter
 * animation plays in onStart, and dismissWithAnimation plays the exit animation. The listener on
 * that exit animation hides the content and posts the real Dialog.dismiss, so the window closes
 * only after the animation has finished.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sydatro.cangmin.sociax.R;

/**
 * 长按图片的操作菜单：百度识图、设为壁纸、保存图片、取消，点击交给 ClickListenerInterface。
 * 弹出时播放 modal_in，dismissWithAnimation() 播放 modal_out 后再关闭。
 */
public class HandleImageDialog extends Dialog {

	/**
	 * Used to inflate the layout and read the display metrics.
	 */
	private Context context;
	/**
	 * The inflated root; null until onCreate, so dismissWithAnimation needs the dialog to have
	 * been shown.
	 */
	private View view;
	private Animation mModalInAnim;
	private Animation mModalOutAnim;
	/**
	 * Must be set before a menu item is tapped.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void goBaiduSearch();

		public void downloadImage();

		public void setWallPage();

		public void doCancel();
	}

	/**
	 * The animations are created once here and replayed on every show and close.
	 */
	public HandleImageDialog(Context context) {
		super(context, R.style.customAlertDialog);
		this.context = context;
		// Played in onStart, that is, every time the dialog is shown.
		this.mModalInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
		this.mModalOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
		// 退出动画结束后隐藏内容，真正的 dismiss 放到回调之后执行
		this.mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Fires when the exit animation finishes.
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the content at once so nothing flashes before the window goes away.
				view.setVisibility(View.GONE);
				// Posting defers the dismiss until this animation callback has returned.
				view.post(new Runnable() {
					public void run() {
						// Calls Dialog.dismiss directly; a plain dismiss() elsewhere closes the
						// dialog at once without the exit animation.
						HandleImageDialog.super.dismiss();
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Inflated with a null parent so the dialog window supplies the layout params.
		view = LayoutInflater.from(context).inflate(R.layout.handle_image_dialog, null);
		setContentView(view);
		// One listener serves all four items and dispatches by view id.
		ClickListener listener = new ClickListener();
		view.findViewById(R.id.tv_baidu_search).setOnClickListener(listener);
		view.findViewById(R.id.tv_wall_page).setOnClickListener(listener);
		view.findViewById(R.id.tv_download_image).setOnClickListener(listener);
		view.findViewById(R.id.tv_cancle).setOnClickListener(listener);

		// 宽度为屏幕宽度的 80%
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Example: 1080 px screen gives lp.width = 864.
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on each show(), so the enter animation replays every time.
		view.startAnimation(mModalInAnim);
	}

	/**
	 * 播放退出动画后关闭
	 */
	public void dismissWithAnimation() {
		// Only starts the animation; the dialog closes later, in onAnimationEnd.
		view.startAnimation(mModalOutAnim);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// tv_cancle only notifies doCancel; the listener must close the dialog itself.
			switch (v.getId()) {
			case R.id.tv_baidu_search:
				clickListenerInterface.goBaiduSearch();
				break;
			case R.id.tv_wall_page:
				clickListenerInterface.setWallPage();
				break;
			case R.id.tv_download_image:
				clickListenerInterface.downloadImage();
				break;
			case R.id.tv_cancle:
				clickListenerInterface.doCancel();
				break;
			}
		}
	}
}
