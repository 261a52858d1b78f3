/*
 * Shows a web page whose address arrives as the "path" intent extra, inside a WebView with
 * JavaScript and built-in zoom enabled. onCreate inflates the layout, initViews binds the views,
 * and getViews then loads the address and installs a client. That client keeps link navigation
 * inside the WebView, shows a toast on load errors, and shows or hides the loading overlay around
 * each page load. The left title view closes the activity.
 */
package com.sydatro.cangmin.sociax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.CMToast;

public class CaptureLoadUrlActivity extends Activity{

	private TextView capture_title_left;
	private WebView webView;
	private LoadingView loadingView;
	private Intent it;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; Android throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture_load_url);
		initViews();
		// getViews uses the fields that initViews has just bound, so the two calls must stay in
		// this order.
		getViews();
	}



	private void initViews() {
		capture_title_left = (TextView) findViewById(R.id.capture_title_left);
		webView = (WebView) findViewById(R.id.webview);
		loadingView = (LoadingView) findViewById(R.id.dialog_loading_fl);
	}

	private void getViews() {
		it = getIntent();
		path = it.getStringExtra("path");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(path);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the URL here and returning true keeps every followed link in this
				// WebView instead of handing it to another app.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				CMToast.showToast(CaptureLoadUrlActivity.this, "地址出错！");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The overlay shown when a page starts stays up until onPageFinished hides it.
				loadingView.show(webView);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.hide(webView);
			}
			
		});
		capture_title_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
}
