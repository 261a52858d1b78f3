/*
 * Drives a topic picker that searches topics by keyword through the users API's createTopic call.
 * The page field is shared state: refreshNew sets it to 1 and refreshFooter to the next page
 * before fetching, and addHeader and addFooter read it to decide whether to show the list footer.
 * On page 1 with a non-empty key, a result is judged with one entry subtracted, and getView draws
 * position 0 differently from the rest, without a read count. loadInitData starts loading even
 * when the key is empty.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 用户添加话题adapter
 *
 */
public class AdapterSearchTopicsList extends AdapterSociaxList  {

	UnitSociax unit;
	public String key;
	/**
	 * Page of the latest request; set before each fetch and read when its result is added.
	 */
	int page = 0;
	public AdapterSearchTopicsList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
		unit =  new UnitSociax(context);
	}
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	public void loadInitData() {
		try {
			setLoadingView();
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
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		page = 1;
		// count is ignored; page 1 is always requested.
		return getApiUser().createTopic(key,1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// getMaxid is the last item's page plus 1, or 0 for an empty list; for example, a last
		// item on page 1 gives page 2.
		page=getMaxid();
		return getApiUser().createTopic(key,getMaxid());
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return refreshNew(20);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderSociax viewHolder = null;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_search_topics, null);
			viewHolder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
			viewHolder.read_num = (TextView) convertView.findViewById(R.id.read_num);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		convertView.setTag(R.id.tag_create_topic, getItem(position));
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
		// Rows other than the first show the description, or fallback text when it is empty, plus
		// the read count; the text colour is reset to black because rows are recycled.
		if(position!=0){
			viewHolder.tv_user_content.setTextColor(context.getResources().getColor(R.color.black));
			if(!getItem(position).getDes().equals("")){
				viewHolder.tv_user_content.setText(getItem(position).getDes());
			}else{
				viewHolder.tv_user_content.setText("暂无简介");
			}
			viewHolder.read_num.setText(getItem(position).getViewCount()+"人阅读");
			viewHolder.read_num.setVisibility(View.VISIBLE);
		}else{
			// The first row hides the read count and shows a non-empty description in blue; an
			// empty one clears the text.
			if(!getItem(position).getDes().equals("")){
				viewHolder.tv_user_content.setText(getItem(position).getDes());
				viewHolder.tv_user_content.setTextColor(context.getResources().getColor(R.color.blue));
			}else{
				viewHolder.tv_user_content.setText("");
				viewHolder.tv_user_content.setTextColor(context.getResources().getColor(R.color.black));
			}
			viewHolder.read_num.setVisibility(View.GONE);
		}
		return convertView;
	}

	

	@Override
	public void addFooter(ListData<SociaxItem> list) {
        if(list!=null){
    		CMLog.e("hzy-test", "---(^o^)---- :111111111111");
			if(list.size()>0){
				hasRefreshFootData = true;
				this.list.addAll(list);
				lastNum = this.list.size();
			}
		}else{
			CMLog.e("hzy-test", "---(^o^)---- :22222222222");
		}
		// Here list is the parameter, not the field. On page 1 with a key, 21 results (one extra
		// plus 20) keep the footer shown while 20 hide it; on other pages exactly 20 keep it
		// shown.
		if(page==1&&!key.equals("")){
			if(list.size()-1!=20){
				getListView().hideFooterView();
			}else{
				getListView().showFooterView();
			}
		}else{	
			if(list.size()!=20){
				getListView().hideFooterView();
			}else{
				getListView().showFooterView();
			}
		}
		// The toast appears only when the whole adapter list is still empty.
		if(this.list.size()==0&&!isHideFootToast){
			Toast.makeText(context,R.string.refresh_error, Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}

	@Override
	public void addHeader(ListData<SociaxItem> list) {
		if(list!=null){
			// Shows the footer when a full page arrives, using the same one-extra rule: 21 or more
			// items on page 1 with a key, 20 or more elsewhere. It never hides the footer here.
			if(page==1&&!key.equals("")){
				if(list.size()-1>=20){
					getListView().showFooterView();
				}
			}else{
				if(list.size()>=20){
					getListView().showFooterView();
				}
			}
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
			if(!isHideFootToast){
				Toast.makeText(context,R.string.refresh_success, Toast.LENGTH_SHORT).show();
			}
		}
		// The header is hidden whether or not the result was null.
		getListView().headerHiden();
	}

	@Override
	public int getMaxid() {
		return getLast()==null?0:getLast().getPage()+1;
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
