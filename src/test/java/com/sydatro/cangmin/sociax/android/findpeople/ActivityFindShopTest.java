package com.sydatro.cangmin.sociax.android.findpeople;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindShopTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** The shop entry shows the site's shop page under its title. */
	@Test
	public void shopPage() throws Exception {
		TestSupport.newUser();
		ActivityFindShop a = TestSupport.open(ActivityFindShop.class);
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals(Api.getHost() + "/index.php?app=shop", shadowOf(web).getLastLoadedUrl());
		assertEquals("示例移动商城", a.getTitleCenter());
	}
}
