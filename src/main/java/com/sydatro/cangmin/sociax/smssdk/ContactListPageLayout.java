/*
 * Fills a page built on BasePageLayout, with true passed to its constructor, with a single
 * ContactsListView that carries a fixed numeric id. onCreateContent builds the list and adds it to
 * the inner layout that the base class supplies.
 */
package com.sydatro.cangmin.sociax.smssdk;

import android.content.Context;
import android.widget.LinearLayout;

public class ContactListPageLayout extends BasePageLayout {

	public ContactListPageLayout(Context c) {
		super(c, true);
	}

	@Override
	protected void onCreateContent(LinearLayout pageInnerLayout) {
		ContactsListView lvContactList = new ContactsListView(context);
		lvContactList.setId(1881145361);
		// Weight 1.0 in a LinearLayout lets the list take the space its siblings leave along the
		// inner layout's orientation.
		LinearLayout.LayoutParams lvContactListParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lvContactList.setLayoutParams(lvContactListParam);
		pageInnerLayout.addView(lvContactList);
	}
}
