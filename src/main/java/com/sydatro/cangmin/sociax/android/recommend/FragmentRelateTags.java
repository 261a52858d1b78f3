/*
 * Shows the tags recommended for one interest category as a grid. The category comes from the
 * host's "user_category_id" extra. Data comes from FragmentRecommendTopic.getRecommendList with
 * type "tags", filtered in refreshNew. Each refresh reloads the whole set, and the footer never
 * adds more. Scroll direction drives the bar animations only when the host is ActivityRelateTags.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ScrollUpDownCallBack;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.adapter.AdapterHotTag;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;

/**
 * 相关标签: the tags recommended for the interest category given to the host as
 * "user_category_id" (the "tags" part of its recommendations, without the "更多" entry), as a grid
 * of three a row. Scrolling up hides the host's bottom bar and scrolling down brings it back.
 */
public class FragmentRelateTags extends FragmentSociax {
    /**
     * Null when the extra is missing; it is passed to the request as it is.
     */
    private String user_category_id;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_tags_list;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initIntentData() {
        // The extra name here is "user_category_id", while FragmentRecommendTopic reads "tag_id";
        // each host has to supply the name its fragment reads.
        user_category_id = getActivity().getIntent().getStringExtra("user_category_id");
    }

    @Override
    public void initView() {
        listView = (ListCommon) findViewById(R.id.listView);
        listView.setDivider(null);
        list = new ListData<SociaxItem>();
        adapter = new AdapterHotTag(this, list, 3) {
            @Override
            public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
                    ApiException, ListAreEmptyException, DataInvalidException {
                // A new list is built rather than filtering in place, because the returned list
                // belongs to the parsed response.
                ListData<SociaxItem> tags = new ListData<SociaxItem>();
                // Every item of the "tags" part is cast to ModelInterest on the next line; an item
                // of another class would throw ClassCastException.
                for (SociaxItem tag : FragmentRecommendTopic.getRecommendList(app,
                        user_category_id, "tags")) {
                    // "更多" is the recommendations' link to this screen, not a tag.
                    if (!"更多".equals(((ModelInterest) tag).getTitle())) {
                        tags.add(tag);
                    }
                }
                // If the only item was the "更多" entry, this returns an empty list.
                return tags;
            }

            /**
             * The recommendations come as one page.
             */
            @Override
            public ListData<SociaxItem> refreshFooter(SociaxItem obj) {
                return new ListData<SociaxItem>();
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        SociaxListOnScrollListener sl = new SociaxListOnScrollListener(adapter);
        listView.setOnScrollListener(sl);
        // The callback only animates the host; the adapter still receives every scroll through the
        // same listener.
        sl.setUpDownCallBack(new ScrollUpDownCallBack() {
            @Override
            public void upCallBack() {
                // Under any other host, scrolling gives no animation.
                if (getActivity() instanceof ActivityRelateTags) {
                    ((ActivityRelateTags) getActivity()).startHiddenAnimation();
                }
            }

            @Override
            public void downCallBack() {
                if (getActivity() instanceof ActivityRelateTags) {
                    ((ActivityRelateTags) getActivity()).startApperaAnimation();
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter.loadInitData();
    }
}
