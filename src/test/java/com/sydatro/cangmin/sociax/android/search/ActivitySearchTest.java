package com.sydatro.cangmin.sociax.android.search;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

	@Test
	public void searchesPostsByKey() throws Exception {
		TestSupport.newUser();
		String word = TestSupport.name("瓶");
		ModelWeibo weibo = new ModelWeibo();
		weibo.setContent("青花" + word + " #" + word + "#");
		new Api.StatusesApi().createNewTextWeibo(weibo);
		Bundle extras = new Bundle();
		extras.putInt("type", 0);
		extras.putString("key", word);
		final ActivitySearch search = TestSupport.open(ActivitySearch.class, extras);
		final View root = search.getWindow().getDecorView();
		TestSupport.waitFor(() -> { TestSupport.layout(search); return TestSupport.texts(root).contains("青花" + word); });
		System.out.println(TestSupport.texts(root));
		search.findViewById(R.id.tv_search_topic).performClick();
		TestSupport.waitFor(() -> { TestSupport.layout(search); return TestSupport.texts(root).contains("#" + word + "#"); });
		System.out.println(TestSupport.texts(root));
		search.findViewById(R.id.tv_search_tags).performClick();
		search.findViewById(R.id.tv_search_friends).performClick();
	}
}
