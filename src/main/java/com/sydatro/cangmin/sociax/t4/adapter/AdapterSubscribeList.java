/*
 * Shows the user's subscribed tags and topics in one list, fetched whole through followedTopicTag
 * with no paging. loadInitData shows a loading view and starts the first refresh. refreshNew and
 * refreshHeader both fetch the full list, which addHeader puts in place of the current rows, while
 * footer loads add nothing. getView draws each row as a tag or a topic, chosen by the item's flag.
 * When toasts are enabled and a footer load leaves no rows, addFooter shows a subscribe prompt the
 * first time and a short toast after that, tracked by a flag on the application object.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.ActivityHome;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.tags.ActivityHotTags;
import com.sydatro.cangmin.sociax.t4.android.topic.ActivityHotTopics;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelSubscribe;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.SubscribeDialog;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterSubscribeList extends AdapterSociaxList {

    /**
     * Created lazily by subscribeDialog() and reused for every later prompt.
     */
    private SubscribeDialog subscribeDialog = null;
    /**
     * The fragment passed to the constructor; the dialog and its buttons need its activity.
     */
    private FragmentSociax fragment;

    public AdapterSubscribeList(FragmentSociax context, ListData<SociaxItem> list) {
        super(context, list);
        // Toasts and the empty-list prompt stay off until setIsHideFootToast(false) is called.
        this.isHideFootToast = true;
        this.fragment = context;
    }

    @Override
    public void addHeader(ListData<SociaxItem> list) {
        // A null result changes no rows but still reaches the indicator-hiding calls at the end.
        if (list != null) {
            // A full batch of 20 replaces the rows outright; smaller non-empty batches take the
            // next branch.
            if (list.size() == 20) {
                this.list.clear();
                this.list.addAll(list);
                this.notifyDataSetChanged();
                if (!isHideFootToast)
                    Toast.makeText(context, R.string.refresh_success,
                            Toast.LENGTH_SHORT).show();
            } else if (list.size() != 0) {
                this.list.clear();
                // Inserting at index 0 from the last item back keeps the source order: for
                // [a,b,c], i=1 gives [c], i=2 gives [b,c], i=3 gives [a,b,c].
                for (int i = 1; i <= list.size(); i++) {
                    this.list.add(0, list.get(list.size() - i));
                }
                this.notifyDataSetChanged();
                if (!isHideFootToast)
                    Toast.makeText(context, R.string.refresh_success,
                            Toast.LENGTH_SHORT).show();
            } else {
                // An empty result empties the list and, with toasts on, reports a failed refresh.
                this.list.clear();
                if (this.list.size() > 20) {
                    ListData<SociaxItem> tempList = new ListData<SociaxItem>();
                    for (int i = 0; i < 20 - list.size(); i++) {
                        tempList.add(this.list.get(i));
                    }
                    this.list.addAll(tempList);
                }
                this.notifyDataSetChanged();
                if (!isHideFootToast)
                    Toast.makeText(context, R.string.refresh_error,
                            Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every outcome, including a null list, so the pull-to-refresh header and loading
        // footer never stay visible.
        getListView().hideFooterView();
        this.setShowFooter(false);
        getListView().headerHiden();

    }

    @Override
    public void loadInitData() {
        try {
            // A failure while showing the loading view is only printed, so the first refresh below
            // still starts.
            setLoadingView();
            if (loadingView != null)
                loadingView.show(getListView());
            if (context.getOtherView() != null) {

                loadingView.show(context.getOtherView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshNewSociaxList();
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // count is ignored: the call returns every followed tag and topic at once.
        return getApiUser().followedTopicTag();
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // There is no paging here. refreshNew already returns the full list, so loading more
        // returns an empty list.
        return new ListData<SociaxItem>();
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Pull-to-refresh reloads the whole list, and addHeader then replaces the rows with it.
        return refreshNew(20);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderSociax viewHolder = null;
        // New rows inflate the layout and cache their child views in a holder under
        // tag_viewholder; recycled rows read that holder back.
        if (convertView == null) {
            viewHolder = new HolderSociax();
            convertView = inflater.inflate(R.layout.listitem_subscribe, null, true);
            viewHolder.tv_user_photo = (SmartImageView) convertView.findViewById(R.id.image_photo);
            viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
            viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
            viewHolder.tv_user_add = (ImageView) convertView.findViewById(R.id.image_add);
            viewHolder.tv_subscribe_flag = (TextView) convertView.findViewById(R.id.tv_subscribe_flag);
            viewHolder.tv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
            convertView.setTag(R.id.tag_viewholder, viewHolder);
        } else {
            viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        // The row is tagged with the item it now shows on every bind, so a recycled row never
        // carries its previous item.
        convertView.setTag(R.id.subscribe_tag, getItem(position));
        // Resets a recycled image to the placeholder before loading, so the previous row's picture
        // does not show meanwhile.
        viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);
        // Flag 0 marks a tag, shown with its cover image, title and feed count; any other flag is
        // drawn as a topic with its image, its name wrapped in #, and its count.
        if (getItem(position).getFlag() == 0) {
            if (getItem(position).getCover_img() != null && !getItem(position).getCover_img().equals("")) {
                // mBusy chooses the third DisplayImage argument; the image URL is the same either
                // way.
                if (!mBusy) {
                    imageLoader.DisplayImage(getItem(position).getCover_img(), viewHolder.tv_user_photo, false);
                } else {
                    imageLoader.DisplayImage(getItem(position).getCover_img(), viewHolder.tv_user_photo, true);
                }
            } else {
                int resId = unit.getResId("bg_default_tag", "drawable");
                String temp = "drawable://" + resId;
                imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
            }
            viewHolder.user.name.setText(getItem(position).getTitle());
            viewHolder.tv_subscribe_flag.setText("标签");
            viewHolder.tv_share_num.setText(getItem(position).getFeed_counts());
        } else {
            if (getItem(position).getTopic_img() != null && !getItem(position).getTopic_img().equals("")) {
                if (!mBusy) {
                    imageLoader.DisplayImage(getItem(position).getTopic_img(), viewHolder.tv_user_photo, false);
                } else {
                    imageLoader.DisplayImage(getItem(position).getTopic_img(), viewHolder.tv_user_photo, true);
                }
            } else {
                int resId = unit.getResId("bg_weibodefault_1", "drawable");
                String temp = "drawable://" + resId;
                imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
            }
            viewHolder.user.name.setText("#" + getItem(position).getTopic_name() + "#");
            viewHolder.tv_subscribe_flag.setText("话题");
            viewHolder.tv_share_num.setText(getItem(position).getCount());
        }


        return convertView;
    }

    /**
     * 显示加载的数据
     *
     * @param list
     */
    @Override
    public void addFooter(ListData<SociaxItem> list) {
        // A null batch clears all rows; an empty one leaves them unchanged, which is the outcome
        // of every footer load in this adapter.
        if (list != null) {
            if (list.size() > 0) {
                hasRefreshFootData = true;
                this.list.addAll(list);
                // lastNum records the row count after appending.
                lastNum = this.list.size();
            }
        } else {
            this.list.clear();
        }
        getListView().hideFooterView();
        this.setShowFooter(false);
        getListView().headerHiden();
        // The prompt appears only when toasts are enabled and no rows remain.
        if (!isHideFootToast && this.list.size() == 0) {
            showDialog();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getMaxid() {
        // No id cursor is needed, since the list is never paged.
        return 0;
    }

    @Override
    public ModelSubscribe getLast() {
        // Null when the list is empty; like getItem, it assumes every row is a ModelSubscribe and
        // throws ClassCastException otherwise.
        return list.size() > 0 ? (ModelSubscribe) list.get(list.size() - 1) : null;
    }

    @Override
    public ModelSubscribe getItem(int position) {
        return (ModelSubscribe) list.get(position);
    }

    Api.Users getApiUser() {
        return thread.getApp().getUsers();
    }

    /**
     * Field initializers run after the superclass constructor returns, so this sees whatever
     * context that constructor left.
     */
    UnitSociax unit = new UnitSociax(context);

    public void setIsHideFootToast(boolean isHideFootToast) {
        this.isHideFootToast = isHideFootToast;
    }

    /**
     * Builds the dialog on the first call and returns the same instance afterwards. Confirm opens
     * the hot tags screen; cancel opens the hot topics screen with a topic_name title and a type
     * extra of 181. Both dismiss the dialog first and cast the host activity to ActivityHome, so
     * any other host throws.
     */
    protected SubscribeDialog subscribeDialog() {
        if (subscribeDialog == null) {
            subscribeDialog = new SubscribeDialog(fragment.getActivity(), "订阅更多内容", "亲爱的！你可以在发现中选择话题广场和兴趣广场，然后订阅你感兴趣的内容。",
                    "订阅兴趣", "订阅话题");
            subscribeDialog.setCanceledOnTouchOutside(true);
            subscribeDialog.setClicklistener(new SubscribeDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    subscribeDialog.dismiss();
                    Intent i = new Intent((ActivityHome) fragment.getActivity(),
                            ActivityHotTags.class);
                    ((ActivityHome) fragment.getActivity()).startActivity(i);
                }

                @Override
                public void doCancel() {
                    subscribeDialog.dismiss();
                    Intent i = new Intent((ActivityHome) fragment.getActivity(),
                            ActivityHotTopics.class);
                    i.putExtra("topic_name", "热门话题榜");
                    i.putExtra("type", 181);
                    ((ActivityHome) fragment.getActivity()).startActivity(i);
                }
            });

        }
        return subscribeDialog;
    }

    private void showDialog() {
        // isHideSubscribeDialog lives on the application object, not on this adapter, so it
        // outlasts this list.
        Thinksns app = (Thinksns) context.getApplicationContext();
        // Once the dialog has been shown, later empty results get only a short toast.
        if (app.isHideSubscribeDialog) {
            CMToast.showToast(app, "暂无订阅");
        } else {
            if (subscribeDialog() != null && !subscribeDialog().isShowing()) {
                subscribeDialog().show();
                // Set right after showing, so the dialog appears at most once while the flag stays
                // true.
                app.isHideSubscribeDialog = true;
            }
        }

    }
}
