/*
 * Lists a user's unions as rows of avatar, name and intro, and opens the user profile when an
 * avatar is tapped. Every load goes through Api.Users.getUserUnion with the uid given to the
 * fragment constructor and a page size of 20. refreshNew and refreshHeader request from 0, and
 * refreshFooter continues from the last row's union id, which getMaxid returns. getItem and
 * getLast cast rows to ModelUnion, so the list must hold only ModelUnion items.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUnion;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.Anim;

public class AdapterUnionList extends AdapterSociaxList {
	/**
	 * Only set by the fragment constructor; with the activity constructor it keeps the int default
	 * of 0 for every request.
	 */
	int uid;

	public AdapterUnionList(FragmentSociax fragment, ListData<SociaxItem> list, int uid) {
		super(fragment,list);
		this.uid = uid;
		isHideFootToast=true;
	}
	public AdapterUnionList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder = null;
		// Recycled rows reuse the holder stored under R.id.tag_viewholder, so findViewById runs
		// only when a row is first inflated.
		if(convertView==null){
			
			convertView=inflater.inflate(R.layout.listitem_common_user,  null);
			
			holder = new HolderSociax();
			holder.img_header = (ImageView)convertView.findViewById(R.id.img_header);
			holder.user.name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_des = (TextView)convertView.findViewById(R.id.tv_des);
			
			convertView.setTag(R.id.tag_viewholder, holder);
		}else{
			holder=(HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		
		final ModelUnion union = getItem(position);
		// The two branches differ only in the third argument, which mirrors mBusy.
		if (!mBusy) {
			imageLoader.DisplayImage(union.getAvatar_big(), holder.img_header, false);
		} else {
			imageLoader.DisplayImage(union.getAvatar_big(), holder.img_header, true);
		}
		holder.user.name.setText(union.getUname());
		holder.tv_des.setText(union.getIntro());
		
		// The listener is set again on every bind, so a recycled row opens the union currently
		// shown in it, not the one it was inflated for.
		holder.img_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						ActivityUserInfo_2.class);
				intent.putExtra("uid",
						union.getUid());
				context.startActivity(intent);
				Anim.in(context);
			}
		});

		return convertView;
	}
	@Override
	public int getMaxid(){
		// Returns 0 for an empty list, otherwise the last row's union id. For example, if the last
		// union id is 37, refreshFooter calls getUserUnion(uid, 37, 20).
		return getLast() ==null?0:getLast().getUnion_id();
	}
	@Override
	public ModelUnion getItem(int position) {
		return (ModelUnion) super.getItem(position);
	}
	@Override
	public ModelUnion getLast() {
		return (ModelUnion) super.getLast();
	}
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return getApi().getUserUnion(uid, getMaxid(), 20);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The count argument is ignored; it always requests 20 rows starting from 0.
		return getApi().getUserUnion(uid, 0, 20);
	}
	
	Api.Users getApi(){
		return thread.getApp().getUsers();
	}
}
