/*
 * Lists interest tags with a name, a cover image and a selection checkbox, and returns the
 * selected tags as comma-separated titles or ids. setList supplies the items and redraws the list.
 * getView casts its context to ActivityEditInterest and hides the checkboxes when that activity
 * reports find-people mode. The two getter methods read each item's selected flag, so they return
 * what the items record at the time of the call.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
import com.sydatro.cangmin.sociax.t4.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelDistric;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterTagsList extends BaseAdapter {
	private Context context;
	private LayoutInflater infalter;
	private ListData<SociaxItem> list;
	CangminImageLoader loader;
	UnitSociax unit;
	
	/**
	 * The context must be an ActivityEditInterest, because getView casts it to that type for every
	 * row.
	 */
	public AdapterTagsList(Context context){
		this.context=context;
		infalter=LayoutInflater.from(this.context);
		
		unit=new UnitSociax(context);
		Thinksns app=(Thinksns) this.context.getApplicationContext();
		loader=app.getImageLoader();
	}
	
	public void setList(ListData<SociaxItem> list) {
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// setList must have been called with a non-null list before the adapter is used, since the
		// count reads list directly.
		return list.size();
	}

	@Override
	public ModelDistric getItem(int position) {
		// Every item in the list is expected to be a ModelDistric; any other SociaxItem fails this
		// cast.
		return (ModelDistric) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderSociax holder = null;
	    // Recycled rows keep their holder under the tag_viewholder key, so the views are looked up
	    // only when a row is first inflated.
	    if (convertView == null) {
	    	holder=new HolderSociax();
			convertView = infalter.inflate(R.layout.listitem_tags, null);
			holder.tv_user_content = (TextView) convertView.findViewById(R.id.tv_tag_name);
			holder.img_weiba_isfollow = (ImageView) convertView.findViewById(R.id.img_tag);
			holder.cb_select=(CheckBox) convertView.findViewById(R.id.cb_tag);
			
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
	    
	    holder.tv_user_content.setText(getItem(position).getTitle());
	    
	    int resid=unit.getResId( "default_image_small", "drawable" );
    	// Fallback image URI for the drawable-scheme loader, used when an item's cover is an empty
    	// string.
    	String temp = "drawable://"+resid;
	    if (!getItem(position).getCover().equals("")){
	    	loader.DisplayImage(getItem(position).getCover(),holder.img_weiba_isfollow,false);
		}else{
			loader.DisplayImage(temp,holder.img_weiba_isfollow,false);
		}
	    
	    
	    holder.tv_user_content.setTextColor(context.getResources().getColor(R.color.black));
	    
	    if (((ActivityEditInterest) context).isFindPeopleActivity()){
	    	holder.cb_select.setVisibility(View.GONE);
	    }else{
	    	holder.cb_select.setVisibility(View.VISIBLE);
		    // The check state is set on every bind so a recycled row does not keep the previous
		    // item's state.
		    if (getItem(position).isSelected()){
		    	holder.cb_select.setChecked(true);
		    }else{
		    	holder.cb_select.setChecked(false);
		    }
	    }
	    
	    // Stores the row position on the title view so other code can find the item that belongs
	    // to a clicked row.
	    holder.tv_user_content.setTag(R.id.tag_position, position);
	    
		return convertView;
	}
	
	/**
	 * Joins the titles of selected items and cuts the last comma: titles A and B give "A,B", and
	 * no selection gives "".
	 */
	public String getSetectTags(){
		StringBuilder result=new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (getItem(i).isSelected()){
				result.append(getItem(i).getTitle()+",");
			}
		}
		
		if(result.toString().contains(",")){
			return result.substring(0, result.lastIndexOf(","));
		}else {
			return result.toString();
		}
	}
	
	/**
	 * Same joining as getSetectTags but with item ids, e.g. selected ids 3 and 7 give "3,7".
	 */
	public String getSetectTagsId() {
		StringBuffer result=new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (getItem(i).isSelected()){
				result.append(getItem(i).getId()+",");
			}
		}
		
		if(result.toString().contains(",")){
			return result.substring(0, result.lastIndexOf(","));
		}else {
			return result.toString();
		}
	}

}
