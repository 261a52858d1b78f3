/*
 * Shows a ranked list of users with a header row above the entries. initView inflates the header
 * from the rank-item layout, gives it to the adapter and adds it to the list. initData then asks
 * the adapter for its first page.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopUserList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListRankUser;

public class FragmentFindPeopleTopList extends FragmentSociax {
    
    View header;

    @Override
    public void initView() {
        header =inflater.inflate(R.layout.listitem_user_rankitem,null);
        listView = (ListRankUser) findViewById(R.id.listView);
        listView.setDivider(null);
        list = new ListData<SociaxItem>();
        adapter = new AdapterTopUserList(this,
                list,header);
        listView.setAdapter(adapter);
        // The header inflated above is both handed to AdapterTopUserList and added here, so the
        // adapter and the list refer to the same view.
        listView.addHeaderView(header);

    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        adapter.loadInitData();
    }
    @Override
    public ListenerOnTouchList getListView() {
        return (ListenerOnTouchList) listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_rank_list;
    }
}
