/*
 * Lists interest tags found for a search keyword through the tag API. loadInitData refuses an
 * empty key, shows the loading view and triggers refreshNewSociaxList. refreshNew and
 * refreshHeader request page PAGE, while refreshFooter requests one page past the page recorded on
 * the last loaded ModelInterest. Both fetches turn ExceptionIllegalParameter into a printed trace
 * and a null result, and getView shows each tag's cover and title.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AdapterSearchTagByKey extends AdapterSociaxList {

	/**
	 * First page number used by refreshNew; nothing here changes it.
	 */
	int PAGE = 1;
	String key;
	UnitSociax unit = new UnitSociax(context);

	public AdapterSearchTagByKey(FragmentSociax context,ListData<SociaxItem> list) {
		super(context,list);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> list = null;
		try {
			// With the last item on page 2, getMaxid gives 3; an empty list gives 0.
			list = getApi().searchFeedCategory(key, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> list = null;
		try {
			// count is ignored; only key and PAGE are sent.
			list = getApi().searchFeedCategory(key, PAGE);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderSociax viewHolder = null;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_search_tag, null,true);
			viewHolder.simgage_cover = (ImageView) convertView.findViewById(R.id.simgage_cover);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}

		
		// Keeps the tag on the row view so code holding the view can read its item.
		convertView.setTag(R.id.tag_search_tag, getItem(position));
		if(getItem(position).getCover()!=null&&!getItem(position).getCover().equals("")){
			if (!mBusy) {//加载网络图片
				imageLoader.DisplayImage(getItem(position).getCover(),viewHolder.simgage_cover, false);
			} else {
				imageLoader.DisplayImage(getItem(position).getCover(),viewHolder.simgage_cover, true);
			}
		}else{
			int resid = unit.getResId("bg_default_tag", "drawable");
			String temp = "drawable://"+resid;
			imageLoader.DisplayImage(temp,viewHolder.simgage_cover, false);
		}
		
		viewHolder.tv_title.setText(getItem(position).getTitle());
		
		return convertView;
	}

	
	


	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void loadInitData() {
		// A null or empty key shows a toast and skips both the loading view and the request.
		if(key!=null &&!key.equals("")){
			try {
				setLoadingView();
				if(loadingView!=null){
					loadingView.show(getListView());
				}
				// The loading view is also shown over the fragment's other view when it has one; a
				// failure here is printed and the refresh still runs.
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

	Api.TagApi getApi() {
		return thread.getApp().getApiTag();
	}

	@Override
	public ModelInterest getItem(int position) {
		return (ModelInterest) list.get(position);
	}

	@Override
	public int getMaxid() {
		// Pages are read from the items themselves, so the next request depends on the last item
		// carrying the right page value.
		return getLast() == null ? 0 : getLast().getPage() + 1;
	}

	@Override
	public ModelInterest getLast() {
		return list.size() > 0 ? (ModelInterest) list.get(list.size() - 1)
				: null;
	}

}
