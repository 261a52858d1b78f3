/*
 * Shows the signed-in user's topics as a list of banner rows and handles pull-down refresh and
 * paging. Each load starts with loadInitData, which shows a loading view and then refreshes.
 * Pull-down refreshes go through refreshHeader and refreshNew to myTopics, and addHeader replaces
 * the shown items. Footer loads ask myTopics for the page after the last item's page, and
 * addFooter appends the result. A page of 20 items is taken as full and keeps the footer loader
 * shown.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 我的话题列表适配器
 */
@SuppressLint("InflateParams")
public class AdapterMyTopicsList extends AdapterSociaxList {
    /**
     * Static, so every instance shares it, and nothing here changes it: refreshNew always requests
     * page 1.
     */
    private static int PAGE = 1;
    /**
     * Set once in the constructor and passed unchanged as the first argument of every myTopics
     * request.
     */
    private String type;
    UnitSociax unit;
    public AdapterMyTopicsList(FragmentSociax fragment, ListData<SociaxItem> list,String type) {
        super(fragment, list);
        CMLog.e("topic-test", "---(^o^)---- type:" + type);
        this.type = type;
        // Used only in getView, to look up the fallback background drawable by name.
        this.unit = new UnitSociax(context);
    }

    @Override
    public void loadInitData() {
        // Loading-view setup is wrapped so that a failure there is only printed and the refresh
        // below still runs.
        try {
                this.setLoadingView();
                if (loadingView != null) {
                    loadingView.show(this.getListView());
                }
                // Shows the same loading view over the fragment's extra view when the fragment has
                // one.
                if (context.getOtherView() != null)
                    loadingView.show(context.getOtherView());
        }catch (Exception e){
            e.printStackTrace();
        }
        this.refreshNewSociaxList();
    }

    /**
     * maxId is not read; the request always uses the shared PAGE value, so this reloads the first
     * page.
     */
    @Override
    public ListData<SociaxItem> refreshNew(int maxId)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return getApiUser().myTopics(type,PAGE);
    }

    /**
     * Requests the page after the last loaded item's page, as computed by getMaxid; with an empty
     * list that is page 0.
     */
    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return getApiUser().myTopics(type,this.getMaxid());
    }

    /**
     * A pull-down reloads the first page through refreshNew; the 20 passed in has no effect on the
     * request.
     */
    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {

        return refreshNew(20);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: child views are looked up once per inflated row and kept in a holder
        // stored under a dedicated tag.
        HolderSociax viewHolder = null;
        if (null == convertView) {
            viewHolder = new HolderSociax();
            convertView = inflater.inflate(R.layout.listitem_user_topics, null);
            viewHolder.tv_user_photo = (ImageView)convertView.findViewById(R.id.image_photo);
            viewHolder.user.name = (TextView)convertView.findViewById(R.id.unnames);
            viewHolder.tv_user_content  = (TextView)convertView.findViewById(R.id.uncontent);
            viewHolder.tv_user_add = (ImageView)convertView.findViewById(R.id.image_add);
            viewHolder.read_num = (TextView)convertView.findViewById(R.id.read_num);
            viewHolder.rl_topic_top = (RelativeLayout) convertView.findViewById(R.id.rl_topic_top);
            viewHolder.iv_topic_create = (ImageView) convertView.findViewById(R.id.iv_topic_create);
            convertView.setTag(R.id.tag_viewholder, viewHolder);
        } else {
            viewHolder = (HolderSociax)convertView.getTag(R.id.tag_viewholder);
        }
        // The row's ModelTopic is stored on the view under a second tag, so it can be read back
        // from the view itself.
        convertView.setTag(R.id.tag_hot_topic, this.getItem(position));

        // Example: a 1080 px wide window gives width 1070 and height 1070 * 5 / 9 = 594 with
        // integer division.
        int headerWidth = SociaxUIUtils.getWindowWidth(context)-10;// 减去padding和listview的padding
        // 宽高比 9:5
        int headerHeight = headerWidth * 5 / 9;
        viewHolder.tv_user_photo.setLayoutParams(new RelativeLayout.LayoutParams(headerWidth, headerHeight));
        viewHolder.rl_topic_top.setLayoutParams(new LinearLayout.LayoutParams(headerWidth, headerHeight));

        // Resets the recycled image to the placeholder first, so a reused row does not show the
        // previous topic's picture while loading.
        viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);

        // The mBusy flag is passed as the loader's last argument; both branches load the same URL.
        if (getItem(position).getPic() != null && !getItem(position).getPic().equals("")) {
            if (mBusy == false)
                imageLoader.DisplayImage(getItem(position).getPic(), viewHolder.tv_user_photo, false);
            else
                imageLoader.DisplayImage(getItem(position).getPic(), viewHolder.tv_user_photo, true);
        }else {
            // 没有图片时显示默认背景
            int  drawble =  unit.getResId("bg_weibodefault_1", "drawable");
            String uri ="drawable://" +  drawble;
            imageLoader.DisplayImage(uri, viewHolder.tv_user_photo, false);
        }

        viewHolder.user.name.setText("#"+getItem(position).getTopic_name()+"#");
        viewHolder.read_num.setText(getItem(position).getViewCount()+"人阅读");
        // The create badge is set on both branches, so a recycled row never keeps a badge from an
        // earlier item.
        if(getItem(position).isUserCreate){
            viewHolder.iv_topic_create.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_topic_create.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A non-empty page is appended and lastNum records the new total size.
     */
    @Override
    public void addFooter(ListData<SociaxItem> list) {
        if (list != null && list.size() > 0) {
            hasRefreshFootData = true;
            this.list.addAll(list);
            lastNum = this.list.size();
        }

        // Only a page with 20 or more items keeps the footer loader. A shorter, empty or null page
        // ends paging.
        if (list == null || list.size() == 0 || list.size() < 20) {
            this.getListView().hideFooterView();
            this.setShowFooter(false);
        } else {
            getListView().showFooterView();
            this.setShowFooter(true);
        }

        // The error toast appears only when nothing has been loaded at all and toasts are not
        // suppressed.
        if (this.list.size() == 0 && !isHideFootToast) {
            Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
        }
        this.notifyDataSetChanged();
    }

    /**
     * A non-null result is handled in three cases: exactly 20 items, no items, or any other count.
     */
    @Override
    public void addHeader(ListData<SociaxItem> list) {
        if (list != null) {
            // A full page of 20 replaces the whole list.
            if (list.size() == 20) {
                this.list.clear();
                this.list.addAll(list);

                notifyDataSetChanged();
                if(!isHideFootToast) {
                    Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
                }
            } else if (list.size() == 0) {
                // An empty result with more than 20 items shown keeps only the first 20. With
                // list.size() 0 the loop bound is 20 - 0 = 20, so indices 0 to 19 are copied.
                if (this.list.size() > 20) {
                    ListData<SociaxItem> tempList = new ListData<SociaxItem>();
                    for (int i = 0; i < 20 - list.size(); i++) {
                        tempList.add(this.list.get(i));
                    }
                    this.list.clear();
                    this.list.addAll(tempList);
                    notifyDataSetChanged();
                }
                if(!isHideFootToast) {
                    Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                this.list.clear();
                // Inserting each item at index 0 from last to first keeps the server order. For
                // [a,b,c], c is inserted first, then b, then a, giving [a,b,c].
                for (int i = 1; i <= list.size(); i++) {
                    this.list.add(0, list.get(list.size() - i));
                }
                notifyDataSetChanged();
                if(!isHideFootToast) {
                    Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The footer loader stays only after a full page of exactly 20; null or any other size
        // hides it.
        if (list != null && list.size() == 20) {
            this.getListView().showFooterView();
            this.setShowFooter(true);
        } else {
            this.getListView().hideFooterView();
            this.setShowFooter(false);
        }
    }

    @Override
    public int getMaxid() {
        // The next page to request is the page stored on the last item plus one. An empty list
        // gives 0.
        return list == null || getLast() == null ? 0 : getLast().getPage() + 1;
    }

    @Override
    public ModelTopic getLast() {
        return list.size() > 0 ? (ModelTopic)list.get(list.size() - 1) : null;
    }

    @Override
    public ModelTopic getItem(int position) {
        return (ModelTopic)list.get(position);
    }

    /**
     * All topic requests go through the app's Users API, reached via the adapter's thread.
     */
    Api.Users getApiUser() {
        return thread.getApp().getUsers();
    }

}
