/*
 * Backs a list of hot topics that match a search keyword, fetched through the users API.
 * loadInitData checks the key, shows the loading view and starts a refresh. refreshNew and
 * refreshHeader ask for the first results with cursor 0, while refreshFooter passes the topic id
 * of the last loaded item, so paging depends on list order. addHeader replaces the list, addFooter
 * appends to it, and getView draws each ModelTopic as a row with a window-wide picture.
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
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 搜索话题
 *
 */
@SuppressLint("InflateParams")
public class AdapterSearchHotTopicsList extends AdapterSociaxList{


	/**
	 * Search keyword; set it through setKey before loadInitData, which refuses a null or empty
	 * key.
	 */
	String key;
	
	
	
	public String getKey() {
		return key;
	}



	public void setKey(String key) {
		this.key = key;
	}



	UnitSociax unit = new UnitSociax(context);
		
	public AdapterSearchHotTopicsList(FragmentSociax context,ListData<SociaxItem> list) {
		super(context,list);
	}
	
	@Override
	public void loadInitData() {
		// A null or empty key only shows a toast: no loading view and no request.
		if(key!=null &&!key.equals("")){
			try {
				setLoadingView();
				// setLoadingView may leave loadingView null, hence the check; any exception while
				// showing it is printed and the refresh still starts.
				if(loadingView!=null){
					loadingView.show(getListView());
				}
				if(context.getOtherView()!=null){
					loadingView.show(context.getOtherView());
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshNewSociaxList();
		}else{
			Toast.makeText(context,"搜索关键词为空", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// The count argument is ignored; 0 as the cursor asks for the first results.
		return getApiUser().searchHotTopic(key,0);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The cursor is the last topic's id from getMaxid, or 0 when the list is empty, which
		// repeats the first fetch.
		return getApiUser().searchHotTopic(key,getMaxid());
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderSociax viewHolder = null;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_user_topics, null,true);
			viewHolder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView.findViewById(R.id.image_add);
			viewHolder.read_num = (TextView) convertView.findViewById(R.id.read_num);
			viewHolder.rl_topic_top = (RelativeLayout) convertView.findViewById(R.id.rl_topic_top);
			viewHolder.iv_topic_create = (ImageView) convertView.findViewById(R.id.iv_topic_create);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Stores the topic on the row so code holding the view can read which item it shows.
		convertView.setTag(R.id.tag_hot_topic, getItem(position));
		// Sized from the window: a window 730 wide gives width 720 and height 720*5/9 = 400,
		// applied to both the image and its top container.
		int width = SociaxUIUtils.getWindowWidth(context) - 10;
		int height = (width * 5 / 9);
		viewHolder.tv_user_photo.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		viewHolder.rl_topic_top.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// Reset to the placeholder first so a recycled row does not keep the previous topic's
		// picture while the new one loads.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);
		if(getItem(position).getPic()!=null&&!getItem(position).getPic().equals("")){
			if (!mBusy) {//加载网络图片
				imageLoader.DisplayImage(getItem(position).getPic(),viewHolder.tv_user_photo, false);
			} else {
				imageLoader.DisplayImage(getItem(position).getPic(),viewHolder.tv_user_photo, true);
			}
		}else{
			int resid = unit.getResId("bg_weibodefault_1", "drawable");
			String temp = "drawable://"+resid;
			imageLoader.DisplayImage(temp,viewHolder.tv_user_photo, false);
		}

		viewHolder.user.name.setText("#"+getItem(position).getTopic_name()+"#");
		viewHolder.read_num.setText(getItem(position).getViewCount()+"人阅读");
		// The marker's visibility is set in both branches because a recycled row may carry the
		// other state.
		if(getItem(position).isUserCreate){
			viewHolder.iv_topic_create.setVisibility(View.VISIBLE);                                        
		}else{
			viewHolder.iv_topic_create.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	@Override
	public void addFooter(ListData<SociaxItem> list) {
		// Null or empty results append nothing and leave hasRefreshFootData and lastNum unchanged.
		if(list!=null&&list.size()>0){
			hasRefreshFootData = true;
			this.list.addAll(list);
			lastNum = this.list.size();
		}
		// The error toast appears only when the whole list is still empty, not merely when this
		// page was empty.
		if(this.list.size()==0&&!isHideFootToast){
			Toast.makeText(context,R.string.refresh_error, Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}

	@Override
	public void addHeader(ListData<SociaxItem> list) {
		// A null result keeps the current list; any non-null result, even an empty one, replaces
		// it entirely.
		if(list!=null){
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
			if(!isHideFootToast){
				Toast.makeText(context,R.string.refresh_success, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public int getMaxid() {
		return getLast()==null?0:getLast().getTopic_id();
	}

	@Override
	public ModelTopic getLast() {
		return list.size()>0?(ModelTopic) list.get(list.size()-1):null;
	}






	@Override
	public ModelTopic getItem(int position) {
		return (ModelTopic) list.get(position);
	}

	Api.Users getApiUser(){
		return thread.getApp().getUsers();
	}
}
