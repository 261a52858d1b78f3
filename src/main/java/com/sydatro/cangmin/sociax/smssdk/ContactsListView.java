/*
 * A plain ListView with no added behaviour; it has only the Context constructor, so it can be
 * created in code but not inflated from XML.
 */
package com.sydatro.cangmin.sociax.smssdk;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of the contacts page (ContactListPageLayout); its rows come from the adapter the
 * page's owner gives it.
 */
public class ContactsListView extends ListView {

	public ContactsListView(Context context) {
		super(context);
	}
}
