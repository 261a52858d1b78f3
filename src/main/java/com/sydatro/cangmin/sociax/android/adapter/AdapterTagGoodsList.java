/*
 * Shows the posts of one feed category in the weibo list and fills a header, plus an optional
 * bottom bar, with that category's stats. refreshNew fetches page 1 as a JSON string, builds
 * ModelWeibo items stamped with page 1 and keeps the response's "tag_data" object. addHeader and
 * addFooter merge results into the list, toggle the load-more footer, then call setHeaderInfo,
 * which reads tag_data to fill counts, cover, name and subscribe state. Subscribe and unsubscribe
 * clicks run the API call on a background thread and post the JSON result to ListHandler, which
 * updates the buttons and the shared tv_attend_num counter.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivitySubscribeFollowUser;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterTagGoodsList extends AdapterCangminWeiboList {

    /**
     * Page size passed to refreshNew by refreshHeader; addHeader and addFooter compare against the
     * literal 20 rather than this field.
     */
    int PAGE_COUNT = 20;

    private RelativeLayout rl_subscribe;
    private RelativeLayout rl_cancelsubscribe;
    private TextView tv_tag_share;
    private TextView tv_attend;
    /**
     * Subscriber count parsed from tag_data in setHeaderInfo and moved by one in ListHandler;
     * tapping tv_attend opens the subscriber list only while it is above zero.
     */
    private int tv_attend_num = 0;
    private TextView tv_tag_reads;
    private ImageView img_tag_pic;
    /**
     * Last non-empty cover URL shown by setHeaderInfo; it stays null until the server sends one,
     * so getCover can return null.
     */
    private String cover;
    private View bottom;
    /**
     * Category id sent with every feed, subscribe and unsubscribe request.
     */
    private String feed_category_id;
    private ImageView tag_subscribe;
    private TextView tv_tag_name;
    UnitSociax unit;

    CangminImageLoader loader;

    /**
     * JSONObject kept from the latest refreshNew response that carried "tag_data"; setHeaderInfo
     * does nothing while it is null.
     */
    private Object tag_data;

    /**
     * Header-only variant: the subscribe buttons are looked up in the header, and no bottom view,
     * name view, handler or click listeners are set up here.
     */
    public AdapterTagGoodsList(FragmentSociax fragment,
                               ListData<SociaxItem> Weibolist, String feed_category_id, View header) {
        super(fragment, Weibolist);
        this.feed_category_id = feed_category_id;

        final Thinksns app = (Thinksns) context.getApplicationContext();
        loader = app.getImageLoader();
        unit = new UnitSociax(context);
        // A null listener still makes the view clickable, so taps on the header are consumed by it
        // rather than passed on.
        header.setOnClickListener(null);

        tv_tag_reads = (TextView) header.findViewById(R.id.tv_tag_reads);
        rl_subscribe = (RelativeLayout) header
                .findViewById(R.id.rl_subscribe);
        rl_cancelsubscribe = (RelativeLayout) header.findViewById(R.id.rl_cancelsubscribe);
        tv_tag_share = (TextView) header.findViewById(R.id.tv_tag_share);
        tv_attend = (TextView) header.findViewById(R.id.tv_attend);
        img_tag_pic = (ImageView) header.findViewById(R.id.img_tag_pic);
    }



    /**
     * Variant where the subscribe and unsubscribe buttons live in a separate bottom view; it also
     * creates the result handler and wires the subscriber-count click.
     */
    public AdapterTagGoodsList(FragmentSociax fragment,
                               ListData<SociaxItem> Weibolist, String feed_category_id, View header, View bottom) {
        super(fragment, Weibolist);
        this.feed_category_id = feed_category_id;

        final Thinksns app = (Thinksns) context.getApplicationContext();
        loader = app.getImageLoader();
        unit = new UnitSociax(context);
        header.setOnClickListener(null);

        tv_tag_reads = (TextView) header.findViewById(R.id.tv_tag_reads);
        rl_subscribe = (RelativeLayout) bottom
                .findViewById(R.id.rl_subscribe);
        rl_cancelsubscribe = (RelativeLayout) bottom.findViewById(R.id.rl_cancelsubscribe);
        tv_tag_share = (TextView) header.findViewById(R.id.tv_tag_share);
        tv_attend = (TextView) header.findViewById(R.id.tv_attend);
        img_tag_pic = (ImageView) header.findViewById(R.id.img_tag_pic);
        tv_tag_name = (TextView) header.findViewById(R.id.tv_tag_name);
        // Created on the constructing thread, so ListHandler binds to that thread's Looper and its
        // handleMessage touches the views there.
        handlerList = new ListHandler();


        // Kept so setHeaderInfo can reveal the bar once tag data has arrived.
        this.bottom = bottom;

        final String cate_id = feed_category_id;
        //添加监听
        tv_attend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // tv_attend_num is only set from tag_data, so before the first successful
                // refreshNew a tap shows a toast instead of opening the list.
                if (tv_attend_num > 0) {
                    if (cate_id != null) {
                        CMLog.e("hzy-test", "======:" + "feed_category_id" + cate_id);
                        Intent intent = new Intent(fragment.getActivity(), ActivitySubscribeFollowUser.class);
                        intent.putExtra("feed_category_id", cate_id);
                        fragment.getActivity().startActivity(intent);
                    }
                    else
                    {
                        CMToast.showToast(fragment.getActivity().getApplicationContext(), "操作失败");
                    }
                }
                else {
                    CMToast.showToast(fragment.getActivity().getApplicationContext(), "暂无订阅相关信息");
                }

            }
        });

    }

    @Override
    public ModelWeibo getItem(int position) {
        return (ModelWeibo) list.get(position);
    }

    @Override
    public int getMaxid() {
        // Next page number for footer loading: one past the page stamped on the last item, or 1
        // for an empty list; after refreshNew every item has page 1, so the next request asks for
        // page 2.
        return getLast() == null ? 1 : getLast().getPage() + 1;
    }

    @Override
    public ModelWeibo getLast() {
        return list.size() > 0 ? (ModelWeibo) list.get(list.size() - 1) : null;

    }

    /**
     * obj is ignored; pull-to-refresh always reloads the first page.
     */
    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        return refreshNew(PAGE_COUNT);
    }

    /**
     * Loads the page after the last item's; an ExceptionIllegalParameter is logged and yields
     * null, which addFooter treats as no more data.
     */
    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            list = getApi().getAllFeedsBuyCategoryId(feed_category_id, getMaxid());
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * count is not sent; the request always asks for page 1, and the response is parsed as a JSON
     * string whose "data" array becomes items.
     */
    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        ListData<SociaxItem> list = null;
        try {
            Object object = getApi().getAllFeedsByCategoryId(feed_category_id, 1);
            try {
                JSONObject jsonobj = new JSONObject((String) object);
                if (jsonobj.has("data")) {
                    JSONArray array = jsonobj
                            .getJSONArray("data");
                    int size = array.length();
                    list = new ListData<SociaxItem>();
                    JSONObject itemData;
                    ModelWeibo item;
                    for (int i = 0; i < size; i++) {
                        itemData = array.getJSONObject(i);
                        try {
                            // Entries the model rejects with DataInvalidException are skipped, so
                            // the result can be shorter than "data".
                            item = new ModelWeibo(itemData);
                            // Stamping page 1 lets getMaxid continue from page 2.
                            item.setPage(1);
                            list.add(item);
                        } catch (DataInvalidException e1) {
                            continue;
                        }
                    }
                }
                // Overwritten only when present; otherwise the previous header data stays in
                // place.
                if (jsonobj.has("tag_data")) {
                    tag_data = jsonobj.getJSONObject("tag_data");
                }
            } catch (Exception e) {
                // Any parse failure drops the partly built list and returns null, which addHeader
                // skips while still refreshing the header.
                e.printStackTrace();
                list = null;
            }
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return list;
    }

    Api.TagApi getApi() {
        return thread.getApp().getApiTag();
    }

    @Override
    public void addHeader(ListData<SociaxItem> list) {
        if (list != null) {
            // A full page of 20 replaces the whole list.
            if (list.size() == 20) { // 若更新了，则替换并刷新view
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
                if (!isHideFootToast) {
                    CMToast.showToast(context.getApplicationContext(),
                            R.string.refresh_success);
                }
            } else if (list.size() == 0) { // 若没更新，则没有新微博
                // An empty refresh trims a longer list back to its first 20 items; the loop bound
                // is 20 - 0 = 20.
                if (this.list.size() > 20) {
                    ListData<SociaxItem> tempList = new ListData<SociaxItem>();
                    for (int i = 0; i < 20 - list.size(); i++) {
                        tempList.add(this.list.get(i));
                    }
                    this.list.clear();
                    this.list.addAll(tempList);
                    notifyDataSetChanged();
                }
                if (!isHideFootToast) {
                    CMToast.showToast(context.getApplicationContext(),
                            R.string.refresh_error);
                }
            } else { // 更新部分，处理不足20条的情况
                // Fewer than 20: the list is cleared and each element is inserted at index 0 from
                // the back, which keeps server order; [a,b,c] builds [c], [b,c], then [a,b,c].
                this.list.clear();
                for (int i = 1; i <= list.size(); i++) {
                    this.list.add(0, list.get(list.size() - i));
                }
                notifyDataSetChanged();
                if (!isHideFootToast) {
                    CMToast.showToast(context.getApplicationContext(),
                            R.string.refresh_success);
                }
            }

            // 根据新微博的数量显示相应的footview
            if (list == null || list.size() == 0 || list.size() < 20) {
                getListView().hideFooterView();
                setShowFooter(false);
            } else {
                getListView().showFooterView();
                setShowFooter(true);
            }
        }
        // Runs even when list is null, so the header reflects whatever tag_data is held.
        setHeaderInfo();
    }

    private void setHeaderInfo() {
        if (tag_data != null) {
            try {
                JSONObject tagData = (JSONObject) tag_data;
                if (tagData.has("feed_count")) {
                    tv_tag_share.setText(tagData.getString("feed_count") + "分享");
                }
                //判断是否订阅，从而控制那个按钮显示
                if (tagData.has("user_subscription")) {

                    // 0 means not subscribed, so the subscribe button shows and the cancel button
                    // hides; any other value does the reverse.
                    if (tagData.getInt("user_subscription") == 0) {
                        rl_subscribe.setVisibility(View.VISIBLE);
                        rl_cancelsubscribe.setVisibility(View.GONE);
                    } else {
                        rl_subscribe.setVisibility(View.GONE);
                        rl_cancelsubscribe.setVisibility(View.VISIBLE);
                    }
                }
                if (tagData.has("favorite_tag_counts")) {
                    tv_attend.setText(tagData.getString("favorite_tag_counts") + "订阅");
                    tv_attend_num = Integer.parseInt(tagData.getString("favorite_tag_counts"));
                }
                if (tagData.has("tag_read_counts")) {
                    tv_tag_reads.setText(tagData.getInt("tag_read_counts") + "阅读");
                }
                if (tagData.has("cover")) {

                    if (tagData.getString("cover") != null && !tagData.getString("cover").equals("")) {
                        loader.DisplayImage(tagData.getString("cover"),
                                img_tag_pic, false);
                        cover = tagData.getString("cover");
                    } else {
                        int resid = unit.getResId("default_tag_small", "drawable");
                        String temp = "drawable://" + resid;
                        loader.DisplayImage(temp, img_tag_pic, false);
                    }


                }
                if (tagData.has("tag_name")) {
                    tv_tag_name.setText(tagData.getString("tag_name"));
                }
            } catch (JSONException e) {
                // A JSON error stops filling the remaining fields, but the bar and listeners below
                // are still set.
                e.printStackTrace();
            }
            bottom.setVisibility(View.VISIBLE);

            // Listeners are replaced on every call; disabling the button until ListHandler
            // re-enables it blocks a second request while one is in flight.
            rl_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMLog.e("hzy-test", "---(^o^)---- 去订阅");
                    rl_subscribe.setClickable(false);
                    favorite_tag();
                }
            });
            rl_cancelsubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMLog.e("hzy-test", "---(^o^)---- 取消订阅");
                    rl_cancelsubscribe.setClickable(false);
                    unfavorite_tag();
                }
            });
        }
    }

    @Override
    public void addFooter(ListData<SociaxItem> list) {
        if (list != null && list.size() > 0) {
            hasRefreshFootData = true;
            this.list.addAll(list);
            // Records the list size right after appending.
            lastNum = this.list.size();
        }
        CMLog.v("wztest adapter tag goods addFooter");
        if (list == null || list.size() == 0 || list.size() < 20) {

            getListView().hideFooterView();
            setShowFooter(false);
        } else {

            CMLog.v("wztest adapter tag goods addFooter showFooterVIEW");
            getListView().showFooterView();
            setShowFooter(true);
        }

        // The toast fires only when the list is still empty after this load.
        if (this.list.size() == 0) {
            if (!isHideFootToast) {
                CMToast.showToast(context.getApplicationContext(),
                        R.string.refresh_error);
            }
        }
        setHeaderInfo();
    }


    private ListHandler handlerList;

    /**
     * Runs addSubscribeFav off the UI thread and posts its result under code 234; if the call
     * throws, the exception is only logged and no message is posted.
     */
    private void favorite_tag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 234;
                    msg.obj = thread.getApp().getUsers().addSubscribeFav(feed_category_id);
                    handlerList.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same as favorite_tag but calls cancelSubscribeFav and posts under code 235.
     */
    private void unfavorite_tag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 235;
                    msg.obj = thread.getApp().getUsers().cancelSubscribeFav(feed_category_id);
                    handlerList.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Applies subscription results: 234 for subscribe, 235 for unsubscribe. A null result shows a
     * failure toast, status 1 swaps the buttons and moves the counter by one, and any other status
     * leaves the views as they are.
     */
    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 234:
                    if (msg.obj == null) {
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            if (obj.getInt("status") == 1) {
                                rl_subscribe.setVisibility(View.GONE);
                                rl_cancelsubscribe.setVisibility(View.VISIBLE);
                                // The sum is evaluated before the string join, so a count of 5
                                // shows "6订阅" rather than "51订阅".
                                tv_attend.setText(tv_attend_num + 1 + "订阅");
                                tv_attend_num = tv_attend_num + 1;
                                Toast.makeText(context, "您已经订阅成功", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Re-enabled whatever the outcome, so the user can retry.
                    rl_subscribe.setClickable(true);
                    break;
                case 235:
                    if (msg.obj == null) {
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            if (obj.getInt("status") == 1) {
                                rl_subscribe.setVisibility(View.VISIBLE);
                                rl_cancelsubscribe.setVisibility(View.GONE);
                                // Evaluated numerically first: a count of 5 shows "4订阅".
                                tv_attend.setText(tv_attend_num - 1 + "订阅");
                                tv_attend_num = tv_attend_num - 1;
                                Toast.makeText(context, "您已经取消了订阅", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    rl_cancelsubscribe.setClickable(true);
                    break;
            }
        }
    }

    /**
     * Returns null until a non-empty cover has been displayed.
     */
    public String getCover() {
        return cover;
    }
}
