/*
 * Moves a web page's full-screen video between two containers and forwards the hosting activity's
 * lifecycle to the WebView. onShowCustomView takes the WebView out of its normal parent, shows the
 * video view in the big-screen parent, hides a chosen group and forces landscape. onHideCustomView
 * reverses these steps and returns to portrait. tempView and viewCallback carry the shown video
 * from the first call to the second. The activity is expected to pass its pause, resume, stop and
 * destroy events to the matching public methods.
 */
package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydatro.cangmin.sociax.unit.CMLog;

public class ChromeWebViewClient extends WebChromeClient {
	/**
	 * Video view currently full screen, or null when none; while set, it stops a second video view
	 * from being attached.
	 */
	View tempView;
	CustomViewCallback viewCallback;
	ViewGroup vg_bigScreenParent;
	ViewGroup vg_originalScreenParent;
	/**
	 * Set only after onPause has reached the WebView, so onResume acts only when this class paused
	 * it.
	 */
	boolean isOnPause = false;
	ViewGroup vg_hideWhenFull;
	WebView wv;
	Activity activity;
	public boolean isFullPlaying = false;

	public ChromeWebViewClient(Activity context, ViewGroup vg_bigScreenParent,
			ViewGroup vg_originalScreenParent, ViewGroup vg_hideWhenFull,
			WebView wv) {
		super();
		this.vg_bigScreenParent = vg_bigScreenParent;
		this.vg_originalScreenParent = vg_originalScreenParent;
		this.vg_hideWhenFull = vg_hideWhenFull;
		this.wv = wv;
		this.activity = context;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		try {
			isFullPlaying = true;
			// Landscape while the video is full screen; onHideCustomView returns to portrait.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			vg_bigScreenParent.setVisibility(View.VISIBLE);
			vg_hideWhenFull.setVisibility(View.GONE);
			// A view is already full screen, so the new one is declined at once through its own
			// callback and the layout is left in place.
			if (tempView != null) {
				callback.onCustomViewHidden();
			} else {
				// The WebView leaves its parent so only the video shows; onHideCustomView adds it
				// back.
				vg_originalScreenParent.removeView(wv);
				vg_bigScreenParent.addView(view);
				tempView = view;
				viewCallback = callback;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHideCustomView() {
		try {
			vg_bigScreenParent.setVisibility(View.GONE);
			vg_originalScreenParent.setVisibility(View.VISIBLE);
			vg_hideWhenFull.setVisibility(View.VISIBLE);
			viewCallback.onCustomViewHidden();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullPlaying = false;
			if (tempView != null) {
				vg_bigScreenParent.removeView(tempView);
				tempView = null;
				vg_originalScreenParent.addView(wv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		CMLog.v("wztest onDestroy");
		if (tempView != null) {
			vg_bigScreenParent.removeView(tempView);
			vg_originalScreenParent.removeView(tempView);
			tempView = null;
		}
		if (wv != null) {
			vg_bigScreenParent.removeView(wv);
			vg_originalScreenParent.removeView(wv);
			wv.clearCache(true);
			wv.clearView();
			wv.removeAllViews();
			// Nulled after destroy so that later onPause, onResume and onStop calls skip the
			// WebView.
			wv.destroy();

			wv = null;
		}
	}

	public void onPause() {
		try {
			if (wv != null) {
				// Called by name through reflection; any failure is caught and printed, and
				// isOnPause is then left unchanged.
				wv.getClass().getMethod("onPause").invoke(wv, (Object[]) null);
				isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		try {
			if (isOnPause) {
				if (wv != null) {
					wv.getClass().getMethod("onResume")
							.invoke(wv, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStop() {
		if (wv != null) {
			wv.stopLoading();
		}
	}

}
