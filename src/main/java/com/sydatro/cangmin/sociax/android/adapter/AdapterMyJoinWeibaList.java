/*
 * Lists the user's circles in two sections, ones they created and ones they joined, on top of
 * AdapterWeibaList. refreshNew and refreshFooter each fetch up to count_create created circles and
 * up to 20 joined ones and join them into one list. When a section comes back empty, they insert a
 * single ModelWeiba built from that section's name. They also set hasMoreCreate and flag the last
 * created item, which getView reads to show a link under it; tapping the link raises count_create
 * by five and calls doUpdataList.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeiba;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

public class AdapterMyJoinWeibaList extends AdapterWeibaList {
	/**
	 * Number of created circles asked for, starting at 5 and growing by 5 per tap of the more
	 * link; nothing here lowers it, so later refreshes keep asking for the larger count.
	 */
	protected int count_create=5;
	/**
	 * True when the last created-circles fetch came back full, so the server may hold more;
	 * getView reads it to decide whether to show the more link.
	 */
	protected boolean hasMoreCreate=false;
	public AdapterMyJoinWeibaList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	public AdapterMyJoinWeibaList(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
		// Only the fragment-based constructor sets isHideFootToast.
		isHideFootToast=true;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// refreshNew does not read its count argument; it uses count_create for created circles
		// and a fixed 20 for joined ones.
		return refreshNew(20);
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		HolderSociax holder;
		if(convertView==null){
			holder=new HolderSociax();
			convertView=inflater.inflate(R.layout.listitem_weiba_my_list, null);
			holder.img_weiba_icon=(ImageView)convertView.findViewById(R.id.img_weiba_icon);
			holder.tv_weiba_name=(TextView)convertView.findViewById(R.id.tv_weiba_name);
			holder.tv_weiba_des=(TextView)convertView.findViewById(R.id.tv_weiba_des);
			holder.tv_part_name=(TextView)convertView.findViewById(R.id.tv_part_name);
			holder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
			holder.tv_shehe=(TextView)convertView.findViewById(R.id.tv_shehe);
			holder.img_arrow=(ImageView)convertView.findViewById(R.id.img_arrow);
			holder.tv_has_more_create=(TextView)convertView.findViewById(R.id.tv_next);
			convertView.setTag(R.id.tag_viewholder, holder);
		}else{
			holder=(HolderSociax)convertView.getTag(R.id.tag_viewholder);
		}
		convertView.setTag(R.id.tag_weiba, getItem(position));
		// The link shows only under the item the refresh methods flagged as the last created
		// circle, and only while hasMoreCreate holds; the else branch hides it so a recycled row
		// does not keep a stale link.
		if(getItem(position).isLastInPart() && hasMoreCreate){
			holder.tv_has_more_create.setVisibility(View.VISIBLE);
			holder.tv_has_more_create.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example 5 becomes 10, and the next fetch asks for ten created circles
					// from offset 0, replacing the section rather than appending to it.
					count_create+=5;
					doUpdataList();
				}
			});
		}else{
			holder.tv_has_more_create.setVisibility(View.GONE);
		}
		convertView.setTag(R.id.tag_weiba, getItem(position));
		// An item with no weiba name hides the whole content block, so only its part header, if
		// flagged, stays visible.
		if(getItem(position).getWeiba_name()==null){
			holder.ll_content.setVisibility(View.GONE);
		}else{
			holder.ll_content.setVisibility(View.VISIBLE);
			// This one name gets a bundled drawable instead of a loaded avatar.
			if(getItem(position).getWeiba_name().equals("朋友圈")){
				holder.img_weiba_icon.setBackgroundResource(R.drawable.icon_pengyouquan);
			}else{
				// The current mBusy state picks the third argument given to DisplayImage.
				if(!mBusy){
					imageLoader.DisplayImage(getItem(position).getAvatar_middle(), holder.img_weiba_icon,false);
				}else{
					imageLoader.DisplayImage(getItem(position).getAvatar_middle(), holder.img_weiba_icon,true);
				}
			}
			holder.tv_weiba_name.setText(getItem(position).getWeiba_name());
			holder.tv_weiba_des.setText(getItem(position).getIntro());
			// Status "1" shows the arrow; any other status shows the tv_shehe label instead.
			if(getItem(position).getStatus().equals("1")){
				holder.tv_shehe.setVisibility(View.GONE);
				holder.img_arrow.setVisibility(View.VISIBLE);
			}else{
				holder.tv_shehe.setVisibility(View.VISIBLE);
				holder.img_arrow.setVisibility(View.GONE);
			}
		}
		// Section headers appear only on items flagged first in their part, and are hidden on
		// others because views are reused.
		if(getItem(position).isFirstInPart()){
			holder.tv_part_name.setVisibility(View.VISIBLE);
			holder.tv_part_name.setText(getItem(position).getStr_partName());
		}else{
			holder.tv_part_name.setVisibility(View.GONE);
		}
		return convertView;
	};

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// Rebuilds the whole list from offset 0 instead of loading a next page; it differs from
		// refreshNew only in passing null rather than the section name to getMyJoinWeiba.
		ListData<SociaxItem> returnList=new ListData<SociaxItem>();
		ListData<SociaxItem> mycreateWeiba=getApi().getMyCreateWeiba(count_create,0,"我创建的圈子");
		if(mycreateWeiba!=null && mycreateWeiba.size()>0){
			// Example: count_create 5 and 5 returned gives hasMoreCreate true; 3 returned gives
			// false.
			if(mycreateWeiba.size()<count_create){
				hasMoreCreate=false;
			}else{
				hasMoreCreate=true;
			}
			((ModelWeiba)mycreateWeiba.get(mycreateWeiba.size()-1)).setLastInPart(true);
			returnList.addAll(mycreateWeiba);
		}else{
			// An empty section still contributes one item carrying the section name, so that
			// section stays in the list.
			returnList.add(new ModelWeiba("我创建的圈子"));
			hasMoreCreate=false;
		}
		ListData<SociaxItem> myWeiba=getApi().getMyJoinWeiba(20, 0,null);
		if(myWeiba!=null && myWeiba.size()>0){
			returnList.addAll(myWeiba);
		}else{
			returnList.add(new ModelWeiba("我加入的圈子"));
		}

		return returnList;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> returnList=new ListData<SociaxItem>();
		ListData<SociaxItem> mycreateWeiba=getApi().getMyCreateWeiba(count_create,0,"我创建的圈子");
		if(mycreateWeiba!=null && mycreateWeiba.size()>0){
			if(mycreateWeiba.size()<count_create){
				hasMoreCreate=false;
			}else{
				hasMoreCreate=true;
			}
			((ModelWeiba)mycreateWeiba.get(mycreateWeiba.size()-1)).setLastInPart(true);
			returnList.addAll(mycreateWeiba);
		}else{
			returnList.add(new ModelWeiba("我创建的圈子"));
			hasMoreCreate=false;
		}
		ListData<SociaxItem> myWeiba=getApi().getMyJoinWeiba(20, 0,"我加入的圈子");
		if(myWeiba!=null && myWeiba.size()>0){
			returnList.addAll(myWeiba);
		}else{
			returnList.add(new ModelWeiba("我加入的圈子"));
		}

		return returnList;
	}
	@Override
	public void doUpdataList() {
		super.doUpdataList();
	};

}
