/*
 * Lists the users following one feed category, fetched page by page through
 * getSubscribeUserFollowList with the category id given at construction. refreshNew and
 * refreshHeader load page 1, while refreshFooter asks for the page after the one stored on the
 * last row, so paging depends on each ModeTopicFollowUser carrying its page number. getView binds
 * each user's avatar, trimmed name and intro, with defaults for a missing avatar or intro.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModeTopicFollowUser;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterSubscribeUserFollowList extends AdapterSociaxList {

    /**
     * Category id sent with every page request; set once in the constructor.
     */
    String feed_category_id;

    public AdapterSubscribeUserFollowList(FragmentSociax fragment,
                                          ListData<SociaxItem> list, String feed_category_id) {
        super(fragment, list);
        this.feed_category_id = feed_category_id;
        // Created here, after the superclass constructor has run, rather than at its declaration.
        unit = new UnitSociax(context);
    }

    UnitSociax unit;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderSociax viewHolder = null;
        // Inflates and caches the child views in a holder on first use; recycled rows read the
        // holder back from tag_viewholder.
        if (convertView == null) {
            viewHolder = new HolderSociax();
            convertView = inflater.inflate(R.layout.listitem_topic_follow_user, null);
            viewHolder.tv_user_photo = (SmartImageView) convertView.findViewById(R.id.image_photo);
            viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
            viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
            viewHolder.tv_user_add = (ImageView) convertView.findViewById(R.id.image_add);
            convertView.setTag(R.id.tag_viewholder, viewHolder);
        } else {
            viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        // Tags the row with the user it now shows, refreshed on every bind.
        convertView.setTag(R.id.tag_search_user, getItem(position));

        // 加载用户头像
        if (getItem(position).getUserface() != null
                && !getItem(position).getUserface().equals("")) {
            // mBusy chooses the third DisplayImage argument; the URL is the same either way.
            if (!mBusy) {
                imageLoader.DisplayImage(getItem(position).getUserface(),
                        viewHolder.tv_user_photo, false);
            } else {
                imageLoader.DisplayImage(getItem(position).getUserface(),
                        viewHolder.tv_user_photo, true);
            }

        } else {
            int resId = unit
                    .getResId("default_user_small", "drawable");
            String temp = "drawable://" + resId;
            imageLoader.DisplayImage(temp, viewHolder.tv_user_photo,
                    false);
        }
        viewHolder.user.name.setText(getItem(position).getUname().trim());


        // A null or empty intro shows fixed placeholder text instead.
        if (getItem(position).getIntro() != null
                && !getItem(position).getIntro().equals("")) {
            viewHolder.tv_user_content
                    .setText(getItem(position).getIntro());
        } else {
            viewHolder.tv_user_content
                    .setText("暂无简介");
        }

        return convertView;
    }

    @Override
    public ModeTopicFollowUser getItem(int position) {
        // Every row must be a ModeTopicFollowUser, or the cast throws ClassCastException.
        return (ModeTopicFollowUser) list.get(position);
    }

    @Override
    public ModeTopicFollowUser getLast() {
        return list.size() > 0 ? (ModeTopicFollowUser) list.get(list.size() - 1) : null;
    }

    @Override
    public int getMaxid() {
        // Next page number: if the last row came from page 2, this returns 3; an empty list
        // returns 0.
        return getLast() == null ? 0 : getLast().getPage() + 1;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // count is ignored; the first load always requests page 1.
        return getApiUser().getSubscribeUserFollowList(feed_category_id, 1);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Requests the page after the last row's; the obj argument is not used.
        return getApiUser().getSubscribeUserFollowList(feed_category_id, getMaxid());
    }

    Api.Users getApiUser() {
        return thread.getApp().getUsers();
    }


    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // Pull-to-refresh reloads page 1.
        return refreshNew(20);
    }

}
