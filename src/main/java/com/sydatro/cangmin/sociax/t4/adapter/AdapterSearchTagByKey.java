/*
 * Shows keyword search results as a list of interest items, each with a cover image and a title,
 * fetched through the tag API's searchFeedCategory. setKey must run before loadInitData, which
 * shows the loading view and starts the first fetch. Both the first load and a pull-down refresh
 * ask for page PAGE, while scrolling to the end asks for the page after the one recorded on the
 * last item. Entries are cast to ModelInterest when read, so the list must hold only that type.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelInterest;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterSearchTagByKey extends AdapterSociaxList {
	
	/**
	 * Page number sent for a fresh or pulled-down search; nothing here changes it from 1.
	 */
	int  PAGE = 1;
	UnitSociax unit;
	String key;
	
	public AdapterSearchTagByKey(FragmentSociax fragment,
			ListData<SociaxItem> list) {
		super(fragment, list);
		unit = new UnitSociax(context);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
	    
		// refreshNew ignores its max argument, so a header refresh simply repeats the first-page
		// request.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> oListData=null;
		try {
			// If the parameters are rejected with ExceptionIllegalParameter, the trace is printed
			// and null is returned instead of a page.
			oListData = getApi().searchFeedCategory(key, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return oListData;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int max) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> oListData=null;
		try {
			oListData = getApi().searchFeedCategory(key, PAGE);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return oListData;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			// With a null root the attachToRoot flag has no effect, so the inflated row comes back
			// unattached for the list to place.
			convertView = inflater.inflate(R.layout.listitem_search_tag, null,true);
			
			viewHolder.simgage_cover=(SmartImageView) convertView.findViewById(R.id.simgage_cover);
			viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Stored on each bind, not only on creation, so a recycled row carries its current item.
		convertView.setTag(R.id.tag_search_tag, getItem(position));

		if (getItem(position).getCover() == null
				|| getItem(position).getCover().equals("")) {
			int resid = unit.getResId("bg_default_tag", "drawable");
			String temp = "drawable://" + resid;
			imageLoader.DisplayImage(temp, viewHolder.simgage_cover, false);
		} else {
			// The loader's third argument follows mBusy: false while the list is idle, true while
			// it is busy.
			if (!mBusy) {
				imageLoader.DisplayImage(getItem(position).getCover(), viewHolder.simgage_cover, false);
			} else {
				imageLoader.DisplayImage(getItem(position).getCover(), viewHolder.simgage_cover, true);
			}
		}
		viewHolder.tv_title.setText(getItem(position).getTitle());
		return convertView;
	}


	public void setKey(String key) {
		this.key = key;
	}
	public void loadInitData(){
		// A null or empty key stops here with a short toast saying the search keyword is empty,
		// and no request is made.
		if(key !=null && !key.equals("")){
			try {
				    setLoadingView();
					if (loadingView != null)
						loadingView.show(getListView());
					// The loading indicator is also shown over the context's extra view when one
					// exists.
					if(context.getOtherView() != null){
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
	
	Api.TagApi getApi(){
		return thread.getApp().getApiTag();
	}
	
	public ModelInterest getItem(int position) {
		return (ModelInterest) list.get(position);
	}

	public int getMaxid() {
		// Next page to request is the last item's page plus one, or 0 when the list is empty; a
		// last item on page 2 gives 3.
		return (getLast() == null) ? 0 : getLast().getPage()+1;
	}

	public ModelInterest getLast() {
		return (list.size() > 0) ? (ModelInterest) list.get(list.size() - 1)
				: null;
	}

}
