/*
 * Shows a list of popular tags. initView binds a ListCommon to an AdapterHotTag over an empty
 * ListData, and initData asks the adapter for its first page. Pull-to-refresh at either end is
 * passed straight to the adapter's footer or header refresh.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterHotTag;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListCommon;

/**
 * 热门标签
 */
public class FragmentHotTags extends FragmentSociax {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initView() {
        listView = (ListCommon) findViewById(R.id.listView);
        list = new ListData<>();
        // initView must run before initData and the refresh callbacks, because each of them calls
        // this adapter.
        adapter = new AdapterHotTag(this,
                list, 3);
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initData() {
        adapter.loadInitData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_tags_list;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void doRefreshFooter() {
        adapter.doRefreshFooter();
    }

    @Override
    public void doRefreshHeader() {
        adapter.doRefreshHeader();
    }
}
