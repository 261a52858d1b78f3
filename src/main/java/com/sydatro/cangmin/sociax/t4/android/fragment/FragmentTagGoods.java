/*
 * Shows the goods of one feed category and lets the user toggle between two layouts through an
 * icon in the list header. Both adapters share the same ListData and header view, so a switch
 * replaces only the adapter and scroll listener while the loaded items stay. The category id is
 * read from the intent in initIntentData and used in initView, so that order is needed.
 * setNeedRefresh defers a list update to the next onResume.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.view.View;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterTagGoods;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterTagGoodsList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.t4.component.ListWeibo;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

public class FragmentTagGoods extends FragmentSociax {
    private AdapterTagGoods adapterTagGoods;
    private AdapterTagGoodsList adapterTagsGoodsList;
    private String feed_category_id;
    /**
     * False while AdapterTagGoods is showing; each click flips it after switching layouts.
     */
    private boolean styleflag = false;
    /**
     * Set by setNeedRefresh and cleared by onResume right after it updates the list.
     */
    private boolean needRefresh = false;
    View header;
    private ImageView tag_good_showstyle;

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initView() {
        CMLog.e("hzy-test", "---(^o^)---- feed_category_id:" + feed_category_id);
        listView = (ListWeibo) findViewById(R.id.listView);
        list = new ListData();
        header = getActivity().getLayoutInflater().inflate(R.layout.header_tag_goods, null);
        tag_good_showstyle = (ImageView) header.findViewById(R.id.tag_good_showstyle);
        // The screen starts with this adapter; the list-style adapter is created only on the first
        // toggle.
        adapterTagGoods = new AdapterTagGoods(this, list, 2, feed_category_id, header);
        adapter = adapterTagGoods;
        listView.setAdapter(adapter);
        listView.addHeaderView(header);
        listView.setDivider(null);
    }

    @Override
    public void initIntentData() {
        feed_category_id = getActivity().getIntent().getStringExtra("feed_category_id");
    }

    @Override
    public void initListener() {
        tag_good_showstyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: styleflag starts false, so the first click swaps in AdapterTagGoodsList
                // with the wall icon and sets styleflag true; the second click restores
                // AdapterTagGoods with the nine icon.
                if (styleflag) {
                    tag_good_showstyle.setImageResource(R.drawable.img_show_nine_style);
                    // Each adapter is created only if missing and then reused on later toggles,
                    // keeping its own state across switches.
                    if (adapterTagGoods == null) {
                        adapterTagGoods = new AdapterTagGoods(FragmentTagGoods.this, list, 2, feed_category_id, header);
                    }
                    adapter = adapterTagGoods;
                    listView.setAdapter(adapter);
                    // A new scroll listener is attached on every switch because each one is built
                    // around a specific adapter.
                    listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
                    listView.setDivider(null);
                    adapter.notifyDataSetChanged();
                } else {
                    tag_good_showstyle.setImageResource(R.drawable.img_show_wall_style);
                    if (adapterTagsGoodsList == null) {
                        adapterTagsGoodsList = new AdapterTagGoodsList(FragmentTagGoods.this, list, feed_category_id, header);
                    }
                    adapter = adapterTagsGoodsList;
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
                    adapter.notifyDataSetChanged();
                }
                styleflag = !styleflag;
            }
        });
    }

    @Override
    public void initData() {
        // Loads through whichever adapter is current, at start the one from initView.
        adapter.loadInitData();
    }

    @Override
    public void doRefreshFooter() {
        // Header and footer refreshes go to the adapter currently shown, so they follow the chosen
        // layout.
        adapter.doRefreshFooter();
    }

    @Override
    public void doRefreshHeader() {
        adapter.doRefreshHeader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tag_goods;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after an update runs, so a request made while adapter is null
        // waits for a later resume.
        if (adapter != null && needRefresh) {
            adapter.doUpdataList();
            needRefresh = false;
        }
    }

    public void setNeedRefresh() {
        this.needRefresh = true;
    }
}
