/*
 * Lists the users who follow a topic, showing each user's avatar, trimmed name and intro. Pages
 * come from the users API keyed by topic_id: refreshNew and refreshHeader load page 1, and
 * refreshFooter asks for the page after the last loaded item.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModeTopicFollowUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AdapterTopicUserFollowList extends AdapterSociaxList {
	
	/**
	 * Topic key sent with every follow-list request.
	 */
	String topic_id;

	UnitSociax unit;

	public AdapterTopicUserFollowList(FragmentSociax fragment, ListData<SociaxItem> list,
			String topic_id) {
		super(fragment, list);
		this.topic_id = topic_id;
		unit = new UnitSociax(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_topic_follow_user, null);
			viewHolder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView.findViewById(R.id.image_add);
			// The holder is kept under a keyed tag because the row also carries its current item
			// under tag_search_user.
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Set again on every call so a recycled row points at its current user.
		convertView.setTag(R.id.tag_search_user, getItem(position));
		if (getItem(position).getUserface() != null && !getItem(position).getUserface().equals("")) {
			if (!mBusy) 
			{ // 控制图片闪动现象
				imageLoader.DisplayUserHeader(getItem(position).getUserface(), viewHolder.tv_user_photo, false);
			}
			else 
			{
				imageLoader.DisplayUserHeader(getItem(position).getUserface(), viewHolder.tv_user_photo, true);
			}
		}else{
			int resid=unit.getResId("default_user_small", "drawable");
			String temp="drawable://"+resid;
			imageLoader.DisplayUserHeader(temp,
					viewHolder.tv_user_photo, false);
		}
		
		viewHolder.user.name.setText(getItem(position).getUname().trim());
		
		// The literal string "null" counts as missing, as do null and empty, and shows the
		// placeholder text instead.
		if (getItem(position).getIntro() != null&&!getItem(position).getIntro().equals("null") && !getItem(position).getIntro().equals("")) {
			viewHolder.tv_user_content.setText(getItem(position).getIntro());
		} else {
			viewHolder.tv_user_content.setText("暂无简介");
		}
		return convertView;
	}

	@Override
	public ModeTopicFollowUser getItem(int position) {
		return (ModeTopicFollowUser) list.get(position);
	}

	@Override
	public ModeTopicFollowUser getLast() {
		return list.size() > 0 ? (ModeTopicFollowUser) list.get(list.size() - 1) : null;
	}
	
	@Override
	public int getMaxid() {
		// The last item's page plus one, or 0 for an empty list.
		return getLast() == null ? 0 : getLast().getPage() +1 ;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// Always page 1; count is not read.
		return getApiUser().getTopicUserFollowList(topic_id, 1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return getApiUser().getTopicUserFollowList(topic_id, getMaxid());
	}

	Api.Users getApiUser() {
		// Users API of the app, reached through the base class's thread.
		return thread.getApp().getUsers();
	}
	
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		
		// Header refresh reloads page 1; refreshNew does not read the 20 passed here.
		return refreshNew(20);
	}
}
