/*
 * Shows recent photos for one topic. The topic name is taken from the launching intent in
 * initIntentData and passed to the adapter in initView, so that order is needed. The first load
 * and all header and footer refresh requests go straight to the adapter.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterTopicNewPhotoWalls;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.component.ListCommon;
import com.sydatro.cangmin.sociax.t4.model.ListData;

/**
 * 热门标签最新照片
 */
public class FragmentTopicNewPhotoWalls extends FragmentSociax {
    private String topicName;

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
        list = new ListData();
        // Without a topic_name extra, topicName is null and reaches the adapter unchanged; the 3
        // is passed through as given.
        adapter = new AdapterTopicNewPhotoWalls(this, list, 3, topicName);
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }

    @Override
    public void initIntentData() {
        topicName = getActivity().getIntent().getStringExtra("topic_name");
    }

    @Override
    public void initListener() {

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
    public void doRefreshFooter() {
        adapter.doRefreshFooter();
    }

    @Override
    public void doRefreshHeader() {
        adapter.doRefreshHeader();
    }
}
