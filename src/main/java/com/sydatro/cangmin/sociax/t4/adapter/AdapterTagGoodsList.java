/*
 * Loads and shows one product tag's feed in pages, and fills the tag's header view with its post
 * count, follower count, read count and subscribe state. refreshNew fetches page 1, parses each
 * "data" entry into a ModelWeibo stamped with page 1, and stores the "tag_data" object in a field.
 * addHeader later replaces the list with that result and calls setHeaderInfo, which reads the
 * stored object. So the header only shows fresh values after a refreshNew has run. refreshFooter
 * asks the API for the page after the last loaded item.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品标签的详情
 *
 */
public class AdapterTagGoodsList extends AdapterCangminWeiboList
{
	private TextView tv_tag_reads;
	private RelativeLayout rl_subscribe;
	private RelativeLayout rl_cancelsubscribe;
	private TextView tv_tag_share;
	private TextView tv_attend;
	private ImageView tag_subscribe;
	
	/**
	 * Category id of the tag, sent with every feed request made by this adapter.
	 */
	private String feed_category_id;
	
	/**
	 * Set only by refreshNew from the response's "tag_data" JSONObject; setHeaderInfo reads it and
	 * does nothing while it is still null.
	 */
	private Object tag_data;
	
	CangminImageLoader loader;
	UnitSociax unit;
	
	int PAGE_COUNT=20;
	
	/**
	 * The header's views are looked up once here, so the header must already be inflated with the
	 * tag detail layout before this is called.
	 */
	public AdapterTagGoodsList(FragmentSociax fragment,ListData<SociaxItem> Weibolist,String feed_category_id,View header){
		super(fragment,Weibolist);
		
		this.feed_category_id=feed_category_id;
		
		Thinksns app=(Thinksns) context.getApplicationContext();
		loader=app.getImageLoader();
		unit=new UnitSociax(context);
		
		tv_tag_reads=(TextView) header.findViewById(R.id.tv_tag_reads);
		rl_subscribe=(RelativeLayout) header.findViewById(R.id.rl_subscribe);
		rl_cancelsubscribe=(RelativeLayout) header.findViewById(R.id.rl_cancelsubscribe);
		tv_tag_share=(TextView) header.findViewById(R.id.tv_tag_share);
		tv_attend=(TextView) header.findViewById(R.id.tv_attend);
	}

	
	@Override
	public ModelWeibo getItem(int position) {
		return (ModelWeibo) list.get(position);
	}
	
	@Override
	public int getMaxid() {
	    // Next page to request: 1 when the list is empty, otherwise the last item's page plus one,
	    // e.g. last item from page 2 gives 3.
	    return getLast()==null?1:getLast().getPage()+1;
	}
	
	@Override
	public ModelWeibo getLast() {
	    return list.size() > 0 ? (ModelWeibo) list.get(list.size() - 1) : null;
	}
	
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
	    // A header refresh always reloads the first page and ignores the passed item.
	    return refreshNew(PAGE_COUNT);
	}
	
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)throws VerifyErrorException, ApiException,ListAreEmptyException, DataInvalidException {
	    ListData<SociaxItem> listData=null;
	    try {
	       // If the call throws ExceptionIllegalParameter, the trace is printed and null is
	       // returned, so callers must accept a null result.
	       listData=getApi().getAllFeedsBuyCategoryId(feed_category_id,getMaxid());
	    } catch (ExceptionIllegalParameter e) {
	        e.printStackTrace();
	    }
	    return listData;
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(int count)throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> listData=null;
		try {
			// Always asks for page 1, and every parsed item is stamped with page 1 so getMaxid
			// continues from 2.
			Object result=getApi().getAllFeedsByCategoryId(feed_category_id,1);
			try {
				JSONObject jsonobj=new JSONObject((String) result);
				if (jsonobj.has("data")){
					JSONArray array=jsonobj.getJSONArray("data");
					
					int len = array.length();
					listData = new ListData<SociaxItem>();
					
					for (int i = 0; i < len; i++) {
						JSONObject obj=array.getJSONObject(i);
						try {
						    ModelWeibo ret = new ModelWeibo(obj);
						    ret.setPage(1);
						    listData.add(ret);
						} catch (DataInvalidException e) {}
					}
				}
				
				if (jsonobj.has("tag_data")){
					tag_data = jsonobj.getJSONObject("tag_data");
				}
				
			} catch (Exception e) {
			    e.printStackTrace();
			    return null;
			}
		} catch (ExceptionIllegalParameter e1) {
		    e1.printStackTrace();
		}
		return listData;
	}
	
	Api.TagApi getApi(){
		return thread.getApp().getApiTag();
	}
	
	
	@Override
	public void addHeader(ListData<SociaxItem> list) {
		if(list != null){
			// A full page of 20 replaces the current list outright.
			if(list.size()==20) {
				this.list.clear();
	    		this.list.addAll(list);
	    		notifyDataSetChanged();
	    		if (!isHideFootToast)
	    		CMToast.showToast(context.getApplicationContext(),
						R.string.refresh_success);
      		}else if(list.size()!=0){
      			this.list.clear();
      			// Rebuilds the list by inserting from the last element to the first at index 0,
      			// which keeps the source order: for a, b, c it adds c, then b, then a, giving a,
      			// b, c.
      			for (int i = 1; i <= list.size(); i++) {
					this.list.add(0, list.get((list.size() - i)));
				}
      			
      			notifyDataSetChanged();
      			if (!isHideFootToast)
      			CMToast.showToast(context.getApplicationContext(),
						R.string.refresh_success);
      		}else{
      			// 只保留前20条
      			if (this.list.size()>20) {
      				ListData<SociaxItem> tempList=new ListData<SociaxItem>();
      				for (int i = 0; i < 20 - list.size(); i++) {
    					tempList.add(this.list.get(i));
    				}
      				this.list.clear();
      				this.list.addAll(tempList);
				}
      			if (!isHideFootToast)
      			CMToast.showToast(context.getApplicationContext(),
						R.string.refresh_error);
      		}
			
			// The load-more footer is shown only when the refresh returned exactly one full page.
			if (list.size()==PAGE_COUNT) {
				getListView().showFooterView();
				this.setShowFooter(true);
			} else {
				getListView().hideFooterView();
				this.setShowFooter(false);
			}
			
		}
		// Runs even when list is null, refreshing the header from whatever tag_data was last
		// stored.
		setHeaderInfo();
	}
	
	/**
	 * 设置头部信息
	 */
	private void setHeaderInfo() {
		try {
			if (tag_data == null)return;
			JSONObject jsonobj=(JSONObject) tag_data;
			if (jsonobj.has("feed_count")){
				tv_tag_share.setText(String.valueOf(jsonobj.getString("feed_count")));
			}
			if (jsonobj.has("user_subscription")){
				// A subscription value of 0 shows the subscribe button; any other value shows the
				// cancel-subscription button instead.
				if ( (Integer) jsonobj.getInt("user_subscription") == 0){
					rl_subscribe.setVisibility(View.VISIBLE);
					rl_cancelsubscribe.setVisibility(View.GONE);
				}else{
					rl_subscribe.setVisibility(View.GONE);
					rl_cancelsubscribe.setVisibility(View.VISIBLE);
				}
			}
			if (jsonobj.has("favorite_tag_counts")){
				tv_attend.setText(String.valueOf((String)jsonobj.getString("favorite_tag_counts")));
			}
			if (jsonobj.has("tag_read_counts")){
				tv_tag_reads.setText(String.valueOf(Integer.valueOf(jsonobj.getInt("tag_read_counts"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
