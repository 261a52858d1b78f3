/*
 * Lists topics matching a search key as wide picture cards showing the topic name and read count.
 * setKey must be called before loadInitData. With a non-empty key, loadInitData shows the loading
 * view and starts refreshNewSociaxList; otherwise it only shows a toast. refreshNew and
 * refreshHeader request from cursor 0, and refreshFooter passes the last topic id as the cursor.
 * addFooter appends pages and addHeader replaces the rows.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelTopic;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

@SuppressLint("InflateParams")
public class AdapterSearchHotTopicsList extends AdapterSociaxList {
	UnitSociax unit;
	String key;
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public AdapterSearchHotTopicsList(FragmentSociax context,ListData<SociaxItem> list) {
		super(context, list);
		unit= new UnitSociax(this.context);
	}

	@Override
	public void loadInitData() {
		if(key!=null&&!key.equals("")){
			try {
				setLoadingView();
				// The loading view is shown over the list and, when present, over the fragment's
				// other view. Errors here are only printed, so the refresh still starts.
				if(loadingView!=null){
					loadingView.show((View)getListView());
				}
				if(context.getOtherView()!=null){
					loadingView.show(context.getOtherView());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshNewSociaxList();
		}else{
			Toast.makeText(context, "搜索关键词为空", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Passing 0 as the cursor asks for the first results. The count argument is not used.
		return getApiUser().searchHotTopic(key, 0);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Passing the last shown topic id asks for the results that follow it.
		return getApiUser().searchHotTopic(key, getMaxid());
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_hot_topics, null,
					true);
			viewHolder.tv_user_photo = (SmartImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView
					.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView
					.findViewById(R.id.image_add);
			viewHolder.read_num = (TextView) convertView
					.findViewById(R.id.read_num);
			viewHolder.rl_topic_top=(RelativeLayout)convertView.findViewById(R.id.rl_topic_top);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}
		// 存储在convertView的tag里
		convertView.setTag(R.id.tag_hot_topic, getItem(position));
		// The card is the window width minus 10 pixels, at a 9:5 ratio. For example, a 1080-wide
		// window gives 1070 x 594, because 5350/9 is truncated.
		int width=SociaxUIUtils.getWindowWidth(context)-10;
		int height=width*5/9;
		viewHolder.tv_user_photo.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
		viewHolder.rl_topic_top.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		// The placeholder is set first, so a recycled row does not keep showing the previous
		// topic's picture while the new one loads.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);
		if(getItem(position).getPic()==null||getItem(position).getPic().equals("")){
			int resid=unit.getResId("bg_weibodefault_1", "drawable");
			String filename="drawable://"+resid;
			imageLoader.DisplayImage(filename, viewHolder.tv_user_photo, false);
		}else{
			// The only difference between the two calls is the mBusy flag passed as the third
			// argument.
			if (mBusy == false) {
				imageLoader.DisplayImage(getItem(position).getPic(), viewHolder.tv_user_photo,
						false);
			} else {
				imageLoader.DisplayImage(getItem(position).getPic(), viewHolder.tv_user_photo,
						true);
			}
		}
		
		viewHolder.user.name.setText("#"+getItem(position).getTopic_name()+"#");
		viewHolder.read_num.setText(getItem(position).getViewCount()+"人阅读");
		
		return convertView;
	}

	
	@Override
	public void addFooter(ListData<SociaxItem> list) {
		
		// Only non-empty pages are appended, and lastNum then holds the new total.
		if (list != null && list.size() > 0) {
			hasRefreshFootData = true;

			this.list.addAll(list);
			lastNum = this.list.size();
		}
		// The error toast appears only if the whole list is still empty, not merely because the
		// latest page was empty.
		if (this.list.size() == 0&&!isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
		
	}


	@Override
	public void addHeader(ListData<SociaxItem> list) {
		// A non-null result replaces every row, even when it is empty. A null result leaves the
		// rows untouched.
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
			if(!isHideFootToast){
				Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public int getMaxid() {
		// The paging cursor is the id of the last topic, or 0 when there are no rows.
		return list.size() == 0 ? 0 : getItem(list.size() - 1).getTopic_id();
	}

	@Override
	public ModelTopic getItem(int position) {
		return (ModelTopic) list.get(position);
	}
	Api.Users getApiUser(){
		return thread.getApp().getUsers();
	}


	

}
