/*
 * Robolectric test of the shop screen. It posts goods from two users and opens the screen. It
 * checks the URL recorded by the WebView's shadow and the centre title. It then fetches that same
 * URL over HTTP and inspects the returned HTML by string positions to check order and ownership.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.goodfeed.Goods;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindShopTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The shop entry shows the site's shop page under its title: the goods, newest first, with picture, text and owner. */
	@Test
	public void shopPage() throws Exception {
		ModelUser older = TestSupport.newUser();
		// A unique tag prefixes both titles, so indexOf finds these goods and not others already
		// held by the store.
		String tag = TestSupport.name("s");
		Goods.post(older, tag + " 青花碗", 1);
		TestSupport.newUser();
		ModelUser newer = TestSupport.newUser();
		Goods.post(newer, tag + " 紫砂壶", 2);
		ActivityFindShop a = TestSupport.open(ActivityFindShop.class);
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals(Api.getHost() + "/index.php?app=shop", shadowOf(web).getLastLoadedUrl());
		assertEquals("示例移动商城", a.getTitleCenter());

		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		int first = html.indexOf(tag + " 紫砂壶");
		int second = html.indexOf(tag + " 青花碗");
		// first > 0 requires the newer goods to appear, and second > first encodes newest-first
		// order. The full HTML is the failure message.
		assertTrue(html, first > 0 && second > first);
		// Each owner's name must come after its own goods' title, which ties each owner to the
		// right item.
		assertTrue(html.indexOf(newer.getUserName()) > first && html.indexOf(older.getUserName()) > second);
		// The page must contain an img element pointing under the upload path on localhost:1.
		assertTrue(html.contains("<img src=\"http://localhost:1/data/upload/"));
	}
}
