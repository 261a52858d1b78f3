/*
 * Checks that a web address in a post's text becomes a single ClickableSpan on the detail screen,
 * and that clicking it starts ActivityWebView. That screen must load the same address into its
 * WebView. The post and detail screen come from ActivityWeiboDetailTest's helpers, and the started
 * intent is built into a real activity so the WebView's last loaded address can be read.
 */
package com.sydatro.cangmin.sociax.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A web address in a post's text is a link; tapping it opens the page in the app. */
	@Test
	public void linkInAPostOpensThePage() throws Exception {
		TestSupport.newUser();
		String url = "http://example.com/cangmin/page.html";
		ActivityWeiboDetail detail = ActivityWeiboDetailTest.open(ActivityWeiboDetailTest.post("看看这个 " + url), false);
		TestSupport.waitForText(detail, "看看这个 " + url);
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		// Spans are taken over the whole text; exactly one means only the address is linked, not
		// the text before it.
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// The span's onClick is called directly instead of touching its place in the text.
		links[0].onClick(content);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());
		ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
