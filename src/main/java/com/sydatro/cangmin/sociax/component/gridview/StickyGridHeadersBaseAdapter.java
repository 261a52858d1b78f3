/*
 * Grid adapter contract that gives the number of header sections, each section's item count and a
 * view per header.
 */
package com.sydatro.cangmin.sociax.component.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    int getNumHeaders();
    View getHeaderView(int section, View convertView, ViewGroup parent);
    int getCountForHeader(int header);
}
