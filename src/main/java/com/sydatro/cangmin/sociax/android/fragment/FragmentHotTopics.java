/*
 * Shows a hot-topic list driven by an AdapterHotTopicsList bound to a ListHotTopics view, and
 * initData triggers the adapter's first load. The topic name comes from the host activity's intent
 * and is checked before any loading.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterHotTopicsList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListHotTopics;

/**
 * 热门话题
 */
public class FragmentHotTopics extends FragmentSociax {
    /**
     * Starts as "" so the emptiness check can call equals when the intent carries no topic_name
     * extra.
     */
    private String topic_name = "";

    @Override
    public void initView() {
        listView = (ListHotTopics) findViewById(R.id.listView);
        list = new ListData<>();
        adapter = new AdapterHotTopicsList(FragmentHotTopics.this, list);
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }

    @Override
    public void initIntentData() {
        if (getActivity().getIntent().hasExtra("topic_name")) {
            topic_name = getActivity().getIntent().getStringExtra("topic_name");
        }
        // A missing or empty topic name shows a short error toast and then calls onDestroy
        // directly.
        if (topic_name.equals("")) {
            Toast.makeText(getActivity(), "加载错误", Toast.LENGTH_SHORT).show();
            onDestroy();
        }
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
        return R.layout.fragment_hottopics;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
