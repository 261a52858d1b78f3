/*
 * A Robolectric test of CaptureLoadUrlActivity. It opens the activity with a "path" extra, then
 * calls the WebViewClient callbacks by hand to check the loading overlay, the error toast and the
 * back button.
 */
package com.sydatro.cangmin.sociax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureLoadUrlActivityTest {

	@After
	public void settle() {
		// Drains queued main-looper work so that callbacks started by this test don't run during
		// the next one.
		TestSupport.settle();
	}

	/** The URL in "path" is loaded with JavaScript on; loading shows while a page loads; a bad address says so; back closes. */
	@Test
	public void loadsTheUrl() {
		String url = "http://localhost:8241/scan/result";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureLoadUrlActivity.class).putExtra("path", url);
		CaptureLoadUrlActivity screen = Robolectric.buildActivity(CaptureLoadUrlActivity.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		View loading = screen.findViewById(R.id.dialog_loading_fl);
		// Robolectric's WebView records the loadUrl call instead of fetching anything, so nothing
		// needs to listen at this address.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The callbacks are called directly, in the order a real load would fire them. Started
		// shows the overlay and hides the page; finished swaps them back.
		client.onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		client.onPageFinished(web, url);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		// This uses the four-argument onReceivedError form, and the toast text must match exactly.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", url);
		assertEquals("地址出错！", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.capture_title_left).performClick();
		// isFinishing shows that tapping the left title button called finish().
		assertTrue(screen.isFinishing());
	}
}
