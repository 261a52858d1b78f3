/*
 * Backs a mixed recommendation list in which each row is a ModelRecommend whose type string is
 * "weibo", "topics", "tags" or "users". getView asks createViewByMessage for the layout that
 * matches the type and caches its views in a HolderSociax. It then binds the row: weibo rows reuse
 * the parent's append helper, and the other kinds rebuild a container of child views from the
 * row's item list. Loading goes through refreshNew, which sends max_ids and user_category_id to
 * getRecommendInfos. addHeader and addFooter merge the results into the shared list and switch the
 * footer on or off.
 */
package com.sydatro.cangmin.sociax.t4.android.recommend;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.findpeople.ActivitySearchUser;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.t4.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.t4.android.topic.ActivityTopicWeibo;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelCover;
import com.sydatro.cangmin.sociax.t4.model.ModelInterest;
import com.sydatro.cangmin.sociax.t4.model.ModelTopic;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterInterests extends AdapterWeiboList {
    /**
     * Three paging cursors sent with every getRecommendInfos call. Within this class only
     * refreshHeader writes them, setting each back to "0".
     */
    private String[] max_ids = {"0", "0", "0"};
    /**
     * Sent to the API and parsed with Integer.parseInt when "more" is clicked on a users row. The
     * first constructor leaves it null.
     */
    private String user_category_id;
    /**
     * These values match the literals that getItemViewType returns; 0 to 4 gives the five kinds
     * counted by getViewTypeCount.
     */
    private static final int ITEM_TYPE_TAGS = 0;
    private static final int ITEM_TYPE_WEIBO = 1;
    private static final int ITEM_TYPE_TOPICS = 2;
    private static final int ITEM_TYPE_USERS = 3;
    private static final int ITEM_TYPE_HEADER = 4;

    public AdapterInterests(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    /**
     * Constructor that carries the category id, which refreshNew and the users "more" button both
     * need.
     */
    public AdapterInterests(FragmentSociax context, ListData<SociaxItem> list, String user_category_id) {
        super(context, list);
        this.user_category_id = user_category_id;
    }

    @Override
    public ModelWeibo getLast() {
        // Rows are ModelRecommend objects, not weibos, so a new empty ModelWeibo stands in for the
        // list's first and last entries.
        return new ModelWeibo();
    }

    @Override
    public ModelWeibo getFirst() {
        return new ModelWeibo();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ModelRecommend md = (ModelRecommend) list.get(position);
        HolderSociax holder;
        // A holder is built only when a view is inflated. Recycling relies on getItemViewType, so
        // a reused convertView always has the layout, and the holder, of the same kind.
        if (view == null) {
            holder = new HolderSociax();
            view = createViewByMessage(md, position);
            // Only the fields that exist in this kind's layout are looked up; all other holder
            // fields stay null.
            if (md.getType().equals("weibo")) {
                append.initHolder(holder, view);
            } else if (md.getType().equals("topics")) {
                holder.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
                holder.ll_content_2 = (LinearLayout) view.findViewById(R.id.ll_content);
            } else if (md.getType().equals("tags")) {
                holder.ll_content_2 = (LinearLayout) view.findViewById(R.id.ll_content);
            } else if(md.getType().equals("users")){
                holder.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
                holder.ll_content_2 = (LinearLayout) view.findViewById(R.id.ll_content);
            }
            view.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) view.getTag(R.id.tag_viewholder);
        }
        // Binding runs on every call, for new and recycled views alike, so each kind must fully
        // reset its content.
        if (md.getType().equals("weibo")) {
            // Tagging the row view with its weibo lets click handlers that read tag_weibo, such as
            // ListInterest.onClick, find the post.
            view.setTag(R.id.tag_weibo, getItem(position));
            // Null checks are needed because the layout set up by initHolder may not contain these
            // buttons.
            if (holder.ll_manage_share != null) {
                holder.ll_manage_share.setTag(R.id.tag_position, Integer.valueOf(position));
                holder.ll_manage_share.setTag(R.id.tag_weibo, getItem(position));
            }
            if (holder.ll_manage_digg != null) {
                // The digg button carries its count TextView, so a handler can update the number
                // without searching the row.
                holder.ll_manage_digg.setTag(R.id.tag_digg, holder.tv_manage_dig_num);
                holder.ll_manage_digg.setTag(R.id.tag_weibo, getItem(position));
                holder.ll_manage_digg.setTag(R.id.tag_position, Integer.valueOf(position));
            }

            append.appendCangminWeiboData(holder, md.getWeibo(), mBusy);
        } else if (md.getType().equals("topics")) {
            disPlayTopicList(holder, md, view);
        } else if (md.getType().equals("tags")) {
            disPlayTagsItem(holder, md, view);
        } else if (md.getType().equals("users")){
            disPlayUserList(holder, md, view);
        }
        return view;
    }

    @Override
    public ModelWeibo getItem(int position) {
        return ((ModelRecommend) list.get(position)).getWeibo();
    }

    private void disPlayTopicList(HolderSociax holder, ModelRecommend md, View convertView) {
        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Recycled rows still hold the children from their earlier binding, so without this clear
        // the topics would pile up.
        holder.ll_content_2.removeAllViews();
        ListData<SociaxItem> tagList = md.getList();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            final ModelTopic mdi = (ModelTopic) tagList.get(i);
            // With a null root, the inflated view is returned as is and attachToRoot has no
            // effect. It is then added by hand below.
            View view = inflater.inflate(R.layout.listitem_recommend_topic, null,
                    true);
            ImageView imgI = (ImageView) view.findViewById(R.id.img_header);
            imageLoader.DisplayImage(mdi.getPic(), imgI, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(mdi.getTopic_name());
            TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
            // Shows the topic's view count after a fixed label.
            tv_des.setText("阅读    " + mdi.getViewCount());
            // The topic is stored on the child view so the click reads back the topic that was
            // actually bound.
            view.setTag(R.id.tag_object, mdi);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context,
                            ActivityTopicWeibo.class);
                    i.putExtra("topic_name", ((ModelTopic) v.getTag(R.id.tag_object)).getTopic_name());
                    context.startActivity(i);
                }
            });
            holder.ll_content_2.addView(view);
        }

    }

    /**
     * Builds one child per User: avatar, name, follower count, an optional strip of up to three
     * cover images and a follow button.
     */
    private void disPlayUserList(HolderSociax holder, final ModelRecommend md, View convertView) {
        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(),
                        ActivitySearchUser.class);
                intent.putExtra("type", 114);
                // Throws NumberFormatException if the id is null, empty or not numeric.
                intent.putExtra("tag_id", Integer.parseInt(user_category_id));
                intent.putExtra("title", "推荐达人");
                inflater.getContext().startActivity(intent);
            }
        });
        // Cleared for the same reason as the topics container: recycled rows keep their old
        // children.
        holder.ll_content_2.removeAllViews();
        ListData<SociaxItem> tagList = md.getList();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            User mdi = (User) tagList.get(i);
            View view = inflater.inflate(R.layout.listitem_recommend_user, null,
                    true);
            ImageView imgI = (ImageView) view.findViewById(R.id.img_header);
            imageLoader.DisplayUserHeader(mdi.getFace(), imgI, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(mdi.getUserName());
            TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
            tv_des.setText("被" + mdi.getFollowedCount() + "人关注");
            // The cover strip appears only when the user has at least one cover; otherwise it is
            // hidden completely.
            if (mdi.getListCover() != null && mdi.getListCover().size() != 0) {
                view.findViewById(R.id.ll_cover).setVisibility(View.VISIBLE);
                ImageView img1 = (ImageView) view.findViewById(R.id.img_userphoto_1);
                ImageView img2 = (ImageView) view.findViewById(R.id.img_userphoto_2);
                ImageView img3 = (ImageView) view.findViewById(R.id.img_userphoto_3);
                    // Each image gets a third of the screen width after removing ten 4dp gaps. For
                    // example, on a 1080px screen where dip2px(4) gives 12, the result is (1080 -
                    // 120) / 3 = 320px per side.
                    int showWidth = (UnitSociax.getDevicePix(context)[0] - UnitSociax.dip2px(context,4) * 10) / 3;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(showWidth, showWidth);
                LinearLayout.LayoutParams lpcenter = new LinearLayout.LayoutParams(showWidth, showWidth);
                // Only the middle image gets left and right margins, which spaces the three out.
                lpcenter.setMargins(UnitSociax.dip2px(context,4),0,UnitSociax.dip2px(context,4),0);
                img1.setLayoutParams(lp);
                img2.setLayoutParams(lpcenter);
                img3.setLayoutParams(lp);
                // One or two covers show that many images. Three or more show the first three, and
                // the default branch covers any count above three.
                switch (mdi.getListCover().size()) {
                    case 1:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
                        break;
                    case 2:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.GONE);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(1)).getImgUlr(), img2, false);
                        break;
                    case 3:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(1)).getImgUlr(), img2, false);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(2)).getImgUlr(), img3, false);
                        break;
                    default:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(1)).getImgUlr(), img2, false);
                        imageLoader.DisplayImage(((ModelCover) mdi.getListCover().get(2)).getImgUlr(), img3, false);
                }
            } else {
                view.findViewById(R.id.ll_cover).setVisibility(View.GONE);
            }
            ImageView image_add = (ImageView) view.findViewById(R.id.image_add);
            // Users who are already followed get no add button, so a rebind after a follow hides
            // it.
            if (mdi.isFollowed()) {
                image_add.setVisibility(View.GONE);
            } else {
                image_add.setVisibility(View.VISIBLE);
                // Stores the child's index so the click can find the user again in md's list.
                image_add.setTag(R.id.tag_position, Integer.valueOf(i));
                image_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final int position = (Integer) v.getTag(R.id.tag_position);

                        final FunctionChangeFollow fc = new FunctionChangeFollow(context);
                        fc.setListenerSociax(new ListenerSociax() {
                            @Override
                            public void onTaskSuccess() {
                                ((User) md.getList().get(position)).setFollowed(true);
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onTaskError() {

                            }

                            @Override
                            public void onTaskCancle() {

                            }
                        });

                        // The listener is attached before this call, so it is in place when the
                        // follow finishes.
                        fc.addFollowByUid(((User) md.getList().get(position)).getUid());
                    }
                });
            }
            // Clicking the whole child opens the user's profile, using the uid of the user stored
            // in this tag.
            view.setTag(R.id.tag_object, mdi);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityUserInfo_2.class);
                    i.putExtra("uid", ((User) v.getTag(R.id.tag_object)).getUid());
                    context.startActivity(i);
                }
            });
            holder.ll_content_2.addView(view);
        }
    }


    private void disPlayTagsItem(HolderSociax holder, ModelRecommend md, View convertView) {
        // Cleared first because recycled rows keep the tags from their earlier binding.
        holder.ll_content_2.removeAllViews();
        ListData<SociaxItem> tagList = md.getList();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            final ModelInterest mdi = (ModelInterest) tagList.get(i);
            View view = inflater.inflate(R.layout.listitem_tags_single_2, null);
            ImageView imgI = (ImageView) view.findViewById(R.id.img_hot_tag_1_pic);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_hot_tag_1_name);
            tv_name.setText(mdi.getTitle());
            // The placeholder is shown until the loader replaces it with the cover image.
            imgI.setImageResource(R.drawable.default_image_small);
            imageLoader.DisplayImage(mdi.getCover(), imgI, false);
            // Only the image is clickable here, not the whole child view.
            imgI.setTag(R.id.tag_object,mdi);
            imgI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityTagsGoods.class);
                    // The tag screen gets both the category id and the title from the clicked
                    // interest.
                    i.putExtra("feed_category_id", ((ModelInterest) v.getTag(R.id.tag_object)).getFeedCategoryId());
                    i.putExtra("title", ((ModelInterest) v.getTag(R.id.tag_object)).getTitle());
                    context.startActivity(i);
                }
            });
            holder.ll_content_2.addView(view);
        }

    }


    /**
     * Picks the row layout from the type string. This must agree with getItemViewType so that
     * recycled views match.
     */
    private View createViewByMessage(ModelRecommend md, int position) {
        if (md.getType().equals("weibo")) {
            return inflater.inflate(R.layout.listitem_cangmin_webo_list, null,
                    true);
        } else if (md.getType().equals("topics")) {
            return inflater.inflate(R.layout.row_recommend_topics, null,
                    true);
        } else if (md.getType().equals("tags")) {
            return inflater.inflate(R.layout.row_recommend_tags, null,
                    true);
        } else if (md.getType().equals("users")) {
            return inflater.inflate(R.layout.row_recommend_users, null,
                    true);
        } else {
            // Any other type gets the plain header layout, which getView leaves without a holder
            // lookup or binding.
            return inflater.inflate(R.layout.head, null);
        }
    }

    @Override
    public int getMaxid() {
        // Paging uses the max_ids cursors instead of a single max id.
        return 0;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // Resetting every cursor makes a pull-to-refresh start again from the first page.
        max_ids[0] = "0";
        max_ids[1] = "0";
        max_ids[2] = "0";
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // Leaves the cursors as they are and reuses the same request as refreshNew.
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
            ApiException, ListAreEmptyException, DataInvalidException {
        return thread.getApp().getWeiboApi().getRecommendInfos(max_ids, user_category_id);
    }


    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        ModelRecommend md = (ModelRecommend) list.get(position);
        // Maps tags to 0, weibo to 1, topics to 2, users to 3 and anything else to 4; for example,
        // "users" gives 3.
        return md.getType().equals("weibo") ? 1 : (md.getType().equals("topics") ? 2 : (md.getType().equals("tags") ? 0 : (md.getType().equals("users") ? 3 : 4)));
    }

    @Override
    public void addFooter(ListData<SociaxItem> list) {
        // Non-empty results are appended to the end, and lastNum records the new size.
        if (null != list && list.size() > 0) {
            hasRefreshFootData = true;
            ((ListData<SociaxItem>) this.list).addAll((ListData<SociaxItem>) list);
            lastNum = this.list.size();
        }
        // A null or empty result means nothing more to load, so the footer is hidden and switched
        // off.
        if (null == list || list.size() == 0) {
            getListView().hideFooterView();
            setShowFooter(false);
        } else {
            getListView().showFooterView();
            setShowFooter(true);
        }
        // 数据全部加载完，不再显示footview

        if (this.list.size() == 0) {
            if (!isHideFootToast) {
                CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void addHeader(ListData<SociaxItem> list) {
        if (null != list) {
            // A full page of 20 rows replaces the current list outright.
            if (list.size() == 20) {
                this.list.clear();
                this.list.addAll((ListData<SociaxItem>) list);
                notifyDataSetChanged();
                if (!isHideFootToast) {
                    CMToast.showToast(context.getApplicationContext(), R.string.refresh_success);
                }
            } else if (list.size() != 0) {
                this.list.clear();
                // Inserting from the last element backwards at index 0 keeps the original order:
                // [a,b,c] becomes [c], then [b,c], then [a,b,c].
                for (int i = 1; i <= list.size(); i++) {
                    this.list.add(0, list.get(list.size() - i));
                }
                notifyDataSetChanged();
                if (!isHideFootToast) {
                    CMToast.showToast(context.getApplicationContext(), R.string.refresh_success);
                }

            } else {
                // An empty result trims a list longer than 20 down to its first 20 rows, because
                // 20 - 0 = 20.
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
                    CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
                }
            }
            // The footer follows the result size. A null result changes nothing at all.
            if (list.size() > 0) {
                getListView().showFooterView();
                setShowFooter(true);
            } else {
                getListView().hideFooterView();
                setShowFooter(false);
            }

        }
    }

}
