/*
 * Grid adapter contract that gives, for any item position, a header id and a header view.
 */
package com.sydatro.cangmin.sociax.component.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);
    View getHeaderView(int position, View convertView, ViewGroup parent);

}
