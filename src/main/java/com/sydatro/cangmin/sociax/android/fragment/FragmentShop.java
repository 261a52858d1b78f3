/*
 * Shows the site's shop page in a WebView with JavaScript on, and loads the page from the API host
 * once the view is made.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.api.Api;

/**
 * 示例移动商城：网站的商城网页，页内的链接在这里打开。
 */
public class FragmentShop extends FragmentSociax {

	private WebView webView;

	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The default client keeps tapped links loading in this WebView; without any client they
		// would go to another app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// The address is built on Api.getHost(), so the page follows whichever host the API is set
		// to.
		webView.loadUrl(Api.getHost() + "/index.php?app=shop");
	}

	/**
	 * 网页没有下拉刷新的列表
	 */
	@Override
	public ListenerOnTouchList getListView() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_webview;
	}
}
