/*
 * Shows a list of users tied to the given uid, loading them in pages through the users API and
 * binding each user to a recycled row. A header or new refresh asks for the first page with a max
 * id of 0, and a footer refresh asks for the page after the last loaded item, keyed on that item's
 * follow id. Each row carries its user as a tag, and its follow button carries both the position
 * and the user, so the button's view alone is enough for FunctionChangeFollow when it is clicked.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 我的关注列表
 */
public class AdapterUserFollowList extends AdapterSociaxList {
	
	/**
	 * Stays 0 when one of the two constructors without a uid is used, so those adapters request
	 * lists for uid 0.
	 */
	protected int uid;

	@Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // The header object is ignored, so a pull at the top always reloads the first page.
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // The count argument is ignored, and the 0 here marks the start of the list rather than a
        // page size.
        return getApiUser().getUserFollowList(uid,0);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // Continues after the current tail; with an empty list getMaxid returns 0, so this gives
        // the same result as refreshNew.
        return getApiUser().getUserFollowList(uid,getMaxid());
    }
    
    /**
     * Used in getView to fill each row's feed image table.
     */
    UnitSociax unit;

	public AdapterUserFollowList(ThinksnsAbscractActivity context, ListData<SociaxItem> list , int uid) {
		super(context, list);
		this.uid=uid;
		unit = new UnitSociax(context);
	}
	
	public AdapterUserFollowList(FragmentSociax fragment, ListData<SociaxItem> list,int uid) {
		super(fragment, list);
		this.fragment = fragment;
		this.uid=uid;
		unit = new UnitSociax(context);
	}
	
	public AdapterUserFollowList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
		this.fragment = fragment;
		unit = new UnitSociax(context);
	}
	
	public AdapterUserFollowList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
		unit = new UnitSociax(context);
	}	

	@Override
	public ModelSearchUser getItem(int position) {
		return (ModelSearchUser) list.get(position);
	}

	Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;

		// Only new rows are inflated and searched for their child views; recycled rows reuse the
		// holder kept under tag_viewholder.
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_weibo_user, null);
			
			viewHolder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView.findViewById(R.id.image_add);
			viewHolder.ll_weibo=(LinearLayout) convertView.findViewById(R.id.ll_weibo);
			viewHolder.tl_weibo=(TableLayout) convertView.findViewById(R.id.tl_weibo);
			
			convertView.setTag(R.id.tag_viewholder, viewHolder);
			
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		
		// Reset on every bind, so a recycled row always points to its current user.
		convertView.setTag(R.id.tag_search_user, getItem(position));
		
		// Clears the photo a recycled row may still show before the header image request is made.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_user_small);
		// The third argument follows the adapter's busy flag, which is true while mBusy is set.
		if (!mBusy) {
			imageLoader.DisplayUserHeader(getItem(position).getUserface(), viewHolder.tv_user_photo, false);
		} else {
			imageLoader.DisplayUserHeader(getItem(position).getUserface(), viewHolder.tv_user_photo, true);
		}
		
		viewHolder.user.name.setText(getItem(position).getUname());
		
		// 用户简介
		if (getItem(position).getIntro() != null && !getItem(position).getIntro().equals("")) {
			viewHolder.tv_user_content.setText(getItem(position).getIntro());
		} else {
			viewHolder.tv_user_content.setText("暂无简介");
		}
		
		//关注图片按钮
		viewHolder.tv_user_add.setVisibility(View.VISIBLE);
		// These tags go with the clicked view into FunctionChangeFollow, since the listener itself
		// holds no position.
		viewHolder.tv_user_add.setTag(R.id.tag_position, position);
		viewHolder.tv_user_add.setTag(R.id.tag_follow, getItem(position));
		
		// Only a following value of "0" shows the button; INVISIBLE still keeps its space in the
		// row layout.
		if(getItem(position).getFollowing().equals("0")){
			viewHolder.tv_user_add.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_user_add.setVisibility(View.INVISIBLE);
		}
		
		// A new listener is attached on every bind and replaces the one left on a recycled button.
		viewHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FunctionChangeFollow fcChangeFollow = new FunctionChangeFollow(context,AdapterUserFollowList.this,v);
				fcChangeFollow.changeListFollow();
			}
		});
		
		// Rows with a null or empty feed list hide the image area, so no stale images show from a
		// recycled row.
		if(getItem(position).getFeedList()!=null&&getItem(position).getFeedList().size()>0){
			viewHolder.ll_weibo.setVisibility(View.VISIBLE);
			unit.appendImages(viewHolder.tl_weibo,getItem(position).getFeedList(),imageLoader);
		}else{
			viewHolder.ll_weibo.setVisibility(View.GONE);
		}

		return convertView;
	}
	
    @Override
    public int getMaxid() {
        // For example, if the last item's follow id is 57, the next footer request asks for
        // entries after 57.
        return getLast() == null ? 0 : getLast().getFollow_id();
    }
    
    @Override
    public ModelSearchUser getLast() {
        // Returns null for an empty list, which getMaxid maps to 0.
        return list.size() > 0 ? (ModelSearchUser) list.get(list.size() - 1) : null;
    }
	
}
