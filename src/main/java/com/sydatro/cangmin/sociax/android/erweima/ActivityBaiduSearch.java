/*
 * Shows the image-search page whose address arrives in the "path" extra, inside an in-app WebView
 * with JavaScript turned on, under a title with a back button.
 */
package com.sydatro.cangmin.sociax.android.erweima;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 百度识图：打开 intent 的 "path"（带图片地址的识图网址）。
 */
public class ActivityBaiduSearch extends ThinksnsAbscractActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes pages that the site opens load in this WebView instead of
		// being handed to another app.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("path"));
	}

	@Override
	public String getTitleCenter() {
		return "百度识图";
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
