/*
 * List adapter contract that gives, for any item position, a header id and the view that shows
 * that header.
 */
package com.sydatro.cangmin.sociax.component.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    long getHeaderId(int position);
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
