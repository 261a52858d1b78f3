/*
 * Lists the users who follow one topic category, named by feed_category_id, and loads one page per
 * request. refreshNew always asks for page 1, refreshFooter asks for the page given by getMaxid(),
 * which is the last item's page plus one, and refreshHeader simply calls refreshNew. getView shows
 * each user's avatar or a default image, the trimmed name, and the intro or placeholder text when
 * there is none.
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

/**
 * 专辑拥有的关注数据适配器
 *
 */
public class AdapterSubscribeUserFollowList extends AdapterSociaxList{
	/**
	 * Sent with every page request to pick the category.
	 */
	String feed_category_id;
	UnitSociax unit;
	public AdapterSubscribeUserFollowList(FragmentSociax fragment, ListData<SociaxItem> list,String feed_category_id) {
		super(fragment, list);
		this.feed_category_id = feed_category_id;
		// The constructor body runs after super(), so context is already set here.
		unit = new UnitSociax(context);
	}
	
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		HolderSociax viewHolder;
		if (view == null) {
			viewHolder = new HolderSociax();
			view = inflater.inflate(R.layout.listitem_topic_follow_user, null);
			viewHolder.tv_user_photo = (ImageView) view.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) view.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView)view.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView)view.findViewById(R.id.image_add);
			view.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) view.getTag(R.id.tag_viewholder);
		}
		
		// Tags the row with its user item so code holding only the row can read it back.
		view.setTag(R.id.tag_search_user, getItem(i));
		
		if(getItem(i).getUserface() != null && !getItem(i).getUserface().equals("")){
			if(!mBusy){
				imageLoader.DisplayUserHeader(getItem(i).getUserface(), viewHolder.tv_user_photo, false);
			}else{
				imageLoader.DisplayUserHeader(getItem(i).getUserface(), viewHolder.tv_user_photo, true);
			}
		}else{
			int resid = unit.getResId("default_user_small","drawable");	
			String temp = "drawable://"+resid;
			imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
		}
		//设置名称
		viewHolder.user.name.setText(getItem(i).getUname().trim());
		// A null or empty intro is replaced by placeholder text meaning no introduction yet.
		if(getItem(i).getIntro() != null && !getItem(i).getIntro().equals("")){
			viewHolder.tv_user_content.setText(getItem(i).getIntro());
		}else{
			viewHolder.tv_user_content.setText("暂无简介");
		}
		
		return view;
	}

	@Override
	public ModeTopicFollowUser getItem(int i) {
		return (ModeTopicFollowUser)list.get(i);
	}


	@Override
	public ModeTopicFollowUser getLast() {
		return list.size() > 0 ? (ModeTopicFollowUser)list.get(list.size() - 1): null;
	}
	
	@Override
	public int getMaxid() {
		// The next page is worked out from the last item: if its page is 2, the next request asks
		// for 3; an empty list gives 0.
		return getLast() == null ? 0 :  getLast().getPage()+1;
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(int max_id) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The max_id argument is ignored, and the first page is always requested.
		return getApiUser().getSubscribeUserFollowList(this.feed_category_id,1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return getApiUser().getSubscribeUserFollowList(this.feed_category_id, getMaxid());
	}
	
	Api.Users getApiUser(){
		return thread.getApp().getUsers();
	}


	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The 20 is ignored, because refreshNew always loads page 1.
		return refreshNew(20);
	}
}
