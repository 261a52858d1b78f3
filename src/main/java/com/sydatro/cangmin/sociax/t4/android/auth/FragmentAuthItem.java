/*
 * A list fragment whose rows come from an AdapterInstRecommend filtered by a category id. The id
 * arrives as the "id" argument in onCreate, is kept in cateid, and is handed to the adapter in
 * initView before the first load. Header and footer refreshes from the host activity go straight
 * to that adapter.
 */
package com.sydatro.cangmin.sociax.t4.android.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterInstRecommend;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.component.ListCommon;
import com.sydatro.cangmin.sociax.t4.model.ListData;

public class FragmentAuthItem extends FragmentSociax {
    private static final String TAG = "FragmentAuthItem";
    private Activity activity;

    private String cateid;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments at all, cateid is the empty string; with arguments that lack "id",
        // Bundle.getString returns null.
        cateid = args != null ? args.getString("id") : "";
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {

        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        listView = (ListCommon) findViewById(R.id.fg_list);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(true);

        // A fresh empty ListData is shared with the new adapter, and cateid is set on the adapter
        // before loadInitData requests the first data.
        list = new ListData<>();
        adapter = new AdapterInstRecommend(this, list);
        ((AdapterInstRecommend) adapter).setCateid(cateid);
        listView.setAdapter(adapter);
        adapter.loadInitData();
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void doRefreshHeader() {
        // adapter stays null until initView runs, so refreshes that arrive earlier are ignored.
        if (adapter != null) {
            adapter.doRefreshHeader();
        }
    }

    @Override
    public void doRefreshFooter() {
        if (adapter != null) {
            adapter.doRefreshFooter();
        }
    }

    public AdapterInstRecommend getFragmentAdapter() {
        // Returns null until initView has created the adapter.
        return adapter != null ? (AdapterInstRecommend) adapter : null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void initCityChannel() {

    }

    private void initNotify() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_item;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }
}
