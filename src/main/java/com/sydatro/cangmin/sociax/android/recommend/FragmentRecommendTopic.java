/*
 * Shows the albums recommended for one interest category. The category comes from the host
 * activity's "tag_id" extra and is read before the list is built. getRecommendList also serves
 * FragmentRelateTags, which asks for the "tags" part of the same data. The list has a single page:
 * a refresh fetches everything again, and scrolling to the end adds nothing. Scroll direction is
 * passed on to the host's bar animations only when the host is ActivityRecommendTopic.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ScrollUpDownCallBack;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopicList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListTopic;

/**
 * 相关专辑: the topics recommended for the interest category given to the host as "tag_id", the
 * "topics" part of that category's recommendations. Scrolling up hides the host's bottom bar and
 * scrolling down brings it back.
 */
public class FragmentRecommendTopic extends FragmentSociax {
    /**
     * This can be null when the host intent has no "tag_id". It is passed on unchanged as the
     * category id of the request.
     */
    private String tag_id;

    /**
     * The items of the given part ("topics", "tags", ...) of the recommendations for a category,
     * empty when there is no such part.
     */
    static ListData<SociaxItem> getRecommendList(Thinksns app, String user_category_id, String type)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Every call fetches the whole recommendation set for the category and keeps only one
        // part. Showing both tags and albums therefore costs two identical requests.
        ListData<SociaxItem> parts = app.getWeiboApi().getRecommendInfos(
                new String[]{"0", "0", "0"}, user_category_id);
        if (parts != null) {
            // The first part whose type matches and whose list is non-null is returned. A matching
            // part with a null list is skipped and the search continues.
            for (SociaxItem part : parts) {
                // Every item is cast to ModelRecommend, so an item of any other class would throw
                // ClassCastException here.
                ModelRecommend md = (ModelRecommend) part;
                if (type.equals(md.getType()) && md.getList() != null) {
                    return md.getList();
                }
            }
        }
        // When nothing matches, or the response is null, a fresh empty list comes back so callers
        // never receive null.
        return new ListData<SociaxItem>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topiclist;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initIntentData() {
        tag_id = getActivity().getIntent().getStringExtra("tag_id");
    }

    @Override
    public void initView() {
        listView = (ListTopic) findViewById(R.id.listView);
        listView.setDivider(null);
        list = new ListData<SociaxItem>();
        adapter = new AdapterTopicList(this, list) {
            @Override
            public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
                    ApiException, ListAreEmptyException, DataInvalidException {
                // count is ignored; every refresh replaces the list with the full "topics" part.
                return getRecommendList(app, tag_id, "topics");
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
        // One listener both forwards scrolling to the adapter and reports the scroll direction
        // through the callback below.
        SociaxListOnScrollListener sl = new SociaxListOnScrollListener(adapter);
        listView.setOnScrollListener(sl);
        sl.setUpDownCallBack(new ScrollUpDownCallBack() {
            @Override
            public void upCallBack() {
                // The instanceof check makes the fragment usable under other hosts; there,
                // scrolling simply triggers no bar animation.
                if (getActivity() instanceof ActivityRecommendTopic) {
                    ((ActivityRecommendTopic) getActivity()).startHiddenAnimation();
                }
            }

            @Override
            public void downCallBack() {
                if (getActivity() instanceof ActivityRecommendTopic) {
                    ((ActivityRecommendTopic) getActivity()).startApperaAnimation();
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter.loadInitData();
    }
}
