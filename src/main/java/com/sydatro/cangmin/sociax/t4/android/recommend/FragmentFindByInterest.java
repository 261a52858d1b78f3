/*
 * Shows the interest recommendations for one category in a list. initIntentData reads the title
 * and the category id from the fragment arguments. initView builds an empty ListData and an
 * AdapterInterests around it, and the adapter receives the id when it is constructed. For that
 * reason the id must be read before initView runs. initData then asks the adapter to load its
 * first data.
 */
package com.sydatro.cangmin.sociax.t4.android.recommend;

import android.os.Bundle;
import android.util.Log;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.recommend.AdapterInterests;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.unit.CMLog;

/**
 * 兴趣列表
 */
public class FragmentFindByInterest extends FragmentSociax {
    private final static String TAG = "NewsFragment";
    public final static int SET_NEWSLIST = 0;
    String title;
    String user_category_id;


    @Override
    public void initData() {
        // Loading is left to the adapter, which fills the list built in initView.
        adapter.loadInitData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView","user_category_id = "+user_category_id);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"user_category_id = "+user_category_id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_by_interest;
    }

    @Override
    public void initListener() {
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initView() {
        // The list, the data and the adapter are created together, so the adapter fills the same
        // ListData that this fragment keeps.
        listView = ((ListSociax) findViewById(R.id.listView));
        list = new ListData<SociaxItem>();
        adapter = new AdapterInterests(this, list, user_category_id);
        listView.setAdapter(adapter);
    }

    @Override
    public void initIntentData() {
        Bundle args = getArguments();
        // Without arguments, both fields become empty strings instead of null.
        title = args != null ? args.getString("title") : "";
        user_category_id = args != null ? args.getString("id") : "";
        CMLog.v("wztest initIntentData user_category_id "+user_category_id);
    }
    public String getCategoryId(){
        // Exposes the category id read from the arguments.
        return user_category_id;
    }
}
