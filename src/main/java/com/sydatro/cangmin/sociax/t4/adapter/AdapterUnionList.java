/*
 * Lists the unions of one user, one row each with avatar, name and intro. Pages are fetched from
 * the user API 20 at a time, starting at 0 and then from the last row's union id. Tapping an
 * avatar opens that user's profile.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelUnion;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.Anim;

public class AdapterUnionList extends AdapterSociaxList {
	/**
	 * Set only by the fragment constructor; the activity constructor leaves it at 0, and that 0 is
	 * sent as the uid to getUserUnion.
	 */
	int uid;

	public AdapterUnionList(FragmentSociax fragment,
			ListData<SociaxItem> list, int uid) {
		super(fragment, list);
		this.uid = uid;
		isHideFootToast = true;
	}

	public AdapterUnionList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		// New rows are inflated once and their holder is stored under tag_viewholder; recycled
		// rows reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_common_user, null);
			holder = new HolderSociax();
			holder.img_header = (SmartImageView) convertView
					.findViewById(R.id.img_header);
			holder.user.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}
		final ModelUnion union = getItem(position);
		// mBusy chooses the third DisplayImage argument for the avatar.
		if(!mBusy){
	    imageLoader.DisplayImage(union.getAvatar_big(), holder.img_header,false);
		}else{
			imageLoader.DisplayImage(union.getAvatar_big(), holder.img_header,true);
		}
		holder.user.name.setText(union.getUname());
		holder.tv_des.setText(union.getIntro());
		// The listener captures this row's union, so a recycled row gets a new listener pointing
		// at its current item.
		holder.img_header.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,ActivityUserInfo_2.class);
				intent.putExtra("uid", union.getUid());
				context.startActivity(intent);
				Anim.in(context);
			}
		});
		return convertView;
	}

	@Override
	public int getMaxid() {
		// Paging cursor: the last item's union_id, or 0 when the list is empty; for example, with
		// a last item of union id 37, refreshFooter asks for the page after 37.
		return getLast() == null ? 0 : ((ModelUnion) (getLast())).getUnion_id();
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
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A pull on the header reloads the first page.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return getApi().getUserUnion(uid, getMaxid(),
				20);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Always asks for 20 from cursor 0; the count argument is not used.
		return getApi().getUserUnion(uid, 0, 20);
	}

	Api.Users getApi() {
		return ((Api.Users) thread.getApp().getUsers());
	}
}
