/*
 * Fills a page built on BasePageLayout, with true passed to its constructor, with a single
 * CountryListView that carries a fixed numeric id. onCreateContent builds the list and adds it to
 * the inner layout that the base class supplies.
 */
package com.sydatro.cangmin.sociax.smssdk;

import android.content.Context;
import android.widget.LinearLayout;

public class CountryListPageLayout extends BasePageLayout {

	public CountryListPageLayout(Context c) {
		super(c, true);
	}

	@Override
	protected void onCreateContent(LinearLayout pageInnerLayout) {
		CountryListView lvCountryList = new CountryListView(context);
		lvCountryList.setId(1881145362);
		// As on the contact page, weight 1.0 lets the list claim the inner layout's spare space.
		LinearLayout.LayoutParams lvCountryListParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lvCountryList.setLayoutParams(lvCountryListParam);
		pageInnerLayout.addView(lvCountryList);
	}
}
