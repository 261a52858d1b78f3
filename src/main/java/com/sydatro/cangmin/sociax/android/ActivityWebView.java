/*
 * Opens the intent's "url" extra in an in-app WebView with JavaScript enabled. Setting a plain
 * WebViewClient keeps tapped links inside this view instead of handing them to another app.
 * onKeyDown makes Back walk the view's history first and leave the screen only when there is no
 * earlier page.
 */
package com.sydatro.cangmin.sociax.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 在应用里打开网页：intent 的 "url"（微博里的链接、视频页）。链接在本页打开，返回键先回到上一页。
 */
public class ActivityWebView extends ThinksnsAbscractActivity {

	private WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken here only while the WebView has history. Every other key, or Back on the
		// first page, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTitleCenter() {
		// The title bar stays blank; the page itself is not used to name it.
		return "";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}
}
