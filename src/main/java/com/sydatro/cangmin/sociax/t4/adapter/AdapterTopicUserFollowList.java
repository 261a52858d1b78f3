/*
 * Lists users who follow a topic, one row per ModeTopicFollowUser with avatar, trimmed name and
 * intro; a missing, empty or literal "null" intro shows a default text. Pages come from the users
 * API by page number: refreshNew and refreshHeader load page 1, and refreshFooter loads the page
 * after the last loaded item's page.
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

/**
 * 话题关注用户列表的显示的adapter
 */
public class AdapterTopicUserFollowList extends AdapterSociaxList {
	
	/**
	 * Topic id sent with every page request.
	 */
	String topic_id;
	UnitSociax unit;
	/**
	 * 话题关注用户列表的adapter构造函数
	 * 
	 * @param fragment
	 *            FragmentSociax
	 * @param list
	 *            ListData<SociaxItem>
	 * @param topic_id
	 *            话题id
	 */
	public AdapterTopicUserFollowList(FragmentSociax fragment,ListData<SociaxItem> list,String topic_id) {
		super(fragment, list);
		this.topic_id = topic_id;
		// Used in getView only to look up the default avatar drawable by name.
		unit=new UnitSociax(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is kept under the tag key R.id.tag_viewholder, leaving R.id.tag_search_user
		// free for the bound user model.
		HolderSociax viewHolder;

		if (convertView == null) {
			// 当convertView为空的时候才填充，否则直接利用虚拟view
			viewHolder = new HolderSociax();
			
			convertView = inflater.inflate(R.layout.listitem_topic_follow_user, null);
			//头像,用户名,简介,添加按钮
			viewHolder.tv_user_photo 	= (SmartImageView) convertView.findViewById(R.id.image_photo);
			viewHolder.user.name       	= (TextView) convertView.findViewById(R.id.unnames);
			viewHolder.tv_user_content 	= (TextView) convertView.findViewById(R.id.uncontent);
			viewHolder.tv_user_add 		= (ImageView) convertView.findViewById(R.id.image_add);
			
			//保存到convertview，以便快速获取
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			//直接获得holder
			viewHolder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}

		// 保存当前用户model到相应的convertView
		convertView.setTag(R.id.tag_search_user, getItem(position));

			// 显示头像，无头像时显示默认头像
			if (getItem(position).getUserface() != null
					&& !getItem(position).getUserface().equals("")) {
				// The two calls differ only in the loader's last argument, which equals mBusy.
				if (!mBusy)
					imageLoader.DisplayImage(getItem(position).getUserface(),
							viewHolder.tv_user_photo, false);
				else
					imageLoader.DisplayImage(getItem(position).getUserface(),
							viewHolder.tv_user_photo, true);

			}else {
				int resid = unit.getResId("default_user_small","drawable");
				String temp = "drawable://"+resid;
				imageLoader.DisplayImage(temp,viewHolder.tv_user_photo, false);
			}
		
		// 显示用户名
		viewHolder.user.name.setText(getItem(position).getUname().trim());
		
		// 简介为空时显示默认文字
		if (getItem(position).getIntro() != null && !getItem(position).getIntro().equals("null")
				&& !getItem(position).getIntro().equals(""))
			viewHolder.tv_user_content.setText(getItem(position).getIntro());
		else
			viewHolder.tv_user_content.setText("暂无简介");

		return convertView;
	}

	@Override
	public ModeTopicFollowUser getItem(int position) {
		// The cast is unchecked, so list must hold only ModeTopicFollowUser items.
		return (ModeTopicFollowUser) list.get(position);
	}

	@Override
	public ModeTopicFollowUser getLast() {
		return (list.size() > 0 ? (ModeTopicFollowUser) list.get(list.size() - 1)
				: null);
	}

	@Override
	public int getMaxid() {
		// The next page is the last user's page plus one, or 0 when the list is empty.
		return getLast() == null ? 0 : getLast().getPage() + 1;
	}
	@Override
	public ListData<SociaxItem> refreshNew(int maxCount)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// maxCount is not used; the first page is always 1.
		return getApiUser().getTopicUserFollowList(topic_id,1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem maxid)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The maxid argument is not used; paging relies on getMaxid.
		return getApiUser().getTopicUserFollowList(topic_id,getMaxid());
	}
	 Api.Users getApiUser(){
	    	// The users API comes from the app held by thread.
	    	return thread.getApp().getUsers();
	    }

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem maxDataSociax)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// A header refresh reloads page 1 through refreshNew, which does not use the 20.
		return refreshNew(20);
	}

}
