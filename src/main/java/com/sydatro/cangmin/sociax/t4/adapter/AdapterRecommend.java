/*
 * Shows a feed of weibo items chosen by interest tag ids, with each row built from a shared weibo
 * layout. refreshHeader delegates to refreshNew, which reloads the current user's tag ids and asks
 * the tag API for page 1. refreshFooter asks for page getMaxid() with whatever ids are stored, so
 * user_tag_ids must be set first, by refreshNew, setTagIds or the ids constructor. addHeader and
 * changeListData replace the rows and show the list footer based on whether a full page of 20
 * arrived. An ExceptionIllegalParameter from a request is printed and the refresh returns null.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterRecommend extends AdapterWeiboList {
	CangminImageLoader loader;
	/**
	 * Tag id string sent with every feed request. It can be set by the ids constructor or
	 * setTagIds, and refreshNew overwrites it from the current user.
	 */
	private String user_tag_ids;
	UnitSociax unit;
	private User user=null;
	private TextView tv_select_interest;
	public AdapterRecommend(FragmentSociax context,ListData<SociaxItem> Weibolist) {
		super(context, Weibolist);
		Thinksns app=(Thinksns)this.context.getApplicationContext();
		loader=app.getImageLoader();
		unit= new UnitSociax(this.context);
		// True keeps addHeader and changeListData from showing their success and error toasts.
		isHideFootToast=true;
		user=Thinksns.getMy();
	}
	public AdapterRecommend(FragmentSociax context,ListData<SociaxItem> Weibolist,View header) {
		super(context, Weibolist);
		Thinksns app=(Thinksns)this.context.getApplicationContext();
		loader=app.getImageLoader();
		unit= new UnitSociax(this.context);
		header.setOnClickListener(null);
        tv_select_interest=(TextView)header.findViewById(R.id.tv_select_interest);
	}
	
	/**
	 * 构造函数：标签id
	 * @param context
	 * @param Weibolist
	 * @param ids
	 */
	public AdapterRecommend(FragmentSociax context,ListData<SociaxItem> Weibolist,String ids) {
		super(context, Weibolist);
		this.user_tag_ids=ids;
		Thinksns app=(Thinksns)this.context.getApplicationContext();
		loader=app.getImageLoader();
		unit= new UnitSociax(this.context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A holder is built once for each inflated row and stored under tag_viewholder, so a
		// recycled row reuses its looked-up views instead of searching the layout again.
		if (convertView == null) {
			holder=new HolderSociax();
			convertView =inflater.inflate(R.layout.listitem_cangmin_webo_list, null,true);		
			append.initHolder(holder, convertView);
			convertView.setTag(R.id.tag_viewholder,holder);
		}else{
			holder=(HolderSociax)convertView.getTag(R.id.tag_viewholder);
		}
		convertView.setTag(R.id.tag_weibo,getItem(position));   //便于在点击事件里获取单条数据
		// These tags are rewritten on every call, because a recycled row may now show a different
		// item. Stale tags would make share or digg act on the wrong weibo.
		if(holder.ll_manage_share!=null){
			holder.ll_manage_share.setTag(R.id.tag_position, position);
			holder.ll_manage_share.setTag(R.id.tag_weibo, getItem(position));
		}
		if(holder.ll_manage_digg!=null){
			// The digg container also carries the count TextView, so the count can be reached from
			// the container alone.
			holder.ll_manage_digg.setTag(R.id.tag_digg, holder.tv_manage_dig_num);
			holder.ll_manage_digg.setTag(R.id.tag_weibo,getItem(position));
			holder.ll_manage_digg.setTag(R.id.tag_position,position);
		}
		append.appendCangminWeiboData(holder, getItem(position),mBusy);
		return convertView;
	}
	@Override
	public ModelWeibo getItem(int position) {
		
		return (ModelWeibo) list.get(position);
	}
	@Override
	public int getMaxid() {
		// The next page is the last item's page plus one, or 1 when the list is empty. For
		// example, if the last item is on page 3, page 4 is requested.
		return (getLast()==null)?1:getLast().getPage()+1;
	}
	@Override
	public ModelWeibo getLast() {
		
		// Returns null on an empty list, which getMaxid treats as "start at page 1".
		return (list.size()>0)?(ModelWeibo) list.get(list.size()-1):null;
	}
	/**
	 * This is the full page size. addHeader compares the result size with it to decide whether
	 * another page may exist.
	 */
	int PAGE_COUNT=20;
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
	
		// The obj argument is ignored, and a header refresh always reloads the first page.
		return refreshNew(PAGE_COUNT);
	}
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> l=null;
		try{
			
		 // Uses the stored ids as they are. If an ExceptionIllegalParameter is thrown, l stays
		 // null and null is returned.
		 l=getApi().getFeedsByInterestIds(user_tag_ids,getMaxid());
		}catch(ExceptionIllegalParameter e){
			e.printStackTrace();
		}
		return l;
	}
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		 ListData<SociaxItem> l=null;
		try{
			// Re-reads the ids from the current user on each refresh, which replaces any value
			// passed to setTagIds or the constructor.
			user_tag_ids=Thinksns.getMy().getStringTagByType("tag_id");
		 l=getApi().getFeedsByInterestIds(user_tag_ids,1);
		}catch(ExceptionIllegalParameter e){
			e.printStackTrace();
		}
		return l;
	}
	
	
	Api.TagApi getApi(){
		return thread.getApp().getApiTag();
	}
	
	@Override
	public void addHeader(ListData<SociaxItem> list) {
	
		if (list != null) {
		
			// A full page replaces the rows in one step.
			if(list.size()==20){
				this.list.clear();
				this.list.addAll(list);
				notifyDataSetChanged();
				if(!isHideFootToast){
					CMToast.showToast(context.getApplicationContext(), R.string.refresh_success);
				}
			}else if(list.size()!=0){
				this.list.clear();
				// Inserting at index 0 in reverse keeps the source order. With 3 items: i=1
				// inserts item 2, i=2 inserts item 1 in front of it, and i=3 inserts item 0,
				// giving [0,1,2].
				for(int i=1;i<=list.size();i++){
					this.list.add(0, list.get(list.size()-i));
				}
				notifyDataSetChanged();
				if(!isHideFootToast){
					CMToast.showToast(context.getApplicationContext(), R.string.refresh_success);
				}
			}else{ //去除表尾
				// An empty result clears every row and, unless toasts are hidden, reports
				// refresh_error.
				this.list.clear();
					if(this.list.size()>20){
						ListData<SociaxItem> tempList=new ListData<SociaxItem>();
						for(int i=0;i<20-list.size();i++){
							tempList.add(this.list.get(i));
						}
						this.list.clear();
						this.list.addAll(tempList);
					}
				if(!isHideFootToast){
					CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
				}
			}
			// The footer, which loads more, is shown only when exactly PAGE_COUNT items came back.
			// A short page means there is nothing further.
			if(list.size()==PAGE_COUNT){
				getListView().showFooterView();
				setShowFooter(true);
			}else{
				getListView().hideFooterView();
				setShowFooter(false);
			}
		}
	}
	

	/**
	 * This value lasts only until the next refreshNew, which reloads the ids from the current
	 * user.
	 */
	public void setTagIds(String ids){
		this.user_tag_ids=ids;
	}
	
	public void setIsHideFootToast(boolean bo){
		this.isHideFootToast=bo;
	}
	
	@Override
	public void changeListData(ListData<SociaxItem> list) {
		this.list.clear();
		if (list != null && list.size() > 0) {
			hasRefreshFootData = true;
			this.list.addAll(list);
			lastNum = this.list.size();
		}
		if(this.list!=null){
			// The footer is shown only with 20 or more rows. For example, 15 rows hide it.
			if(this.list.size()==0||this.list.size()<20){
				getListView().hideFooterView();
				
			}else{
				getListView().showFooterView();
			}
		}else{
			getListView().hideFooterView();
		}
		if (this.list.size() == 0&&!isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
		}
		notifyDataSetChanged();
	}
	
}
