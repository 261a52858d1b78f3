/*
 * Binds `ModelWeibo` posts to rows. Each row shows the first attached image, the poster's avatar,
 * name and intro, and a toggle icon whose state comes from `islovefollowing`. Tapping the icon
 * passes the clicked view to `FunctionChangeFollow.changeSelect`. `setList` must be called before
 * the adapter is shown, because `getCount` reads `list.size()`. `setFlagBusy` stores the scroll
 * state, which each image request passes to the loader.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.util.ArrayList;

/**
 * 热门推荐用户列表适配器
 * 
 */
@SuppressLint("InflateParams")
public class AdapterLoveGoodFeed extends BaseAdapter {
	private LayoutInflater infalter;
	private Context context;
	private ListData<SociaxItem> list;
	protected CangminImageLoader imageLoader;//图片缓存
	UnitSociax unit;
	/**
	 * Set through `setFlagBusy` and passed as the third argument of `DisplayImage`.
	 */
	protected boolean mBusy = false;//记录是否滚动中

	public AdapterLoveGoodFeed(Context context) {
		super();
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.unit = new UnitSociax(context);
		imageLoader = ((Thinksns)context.getApplicationContext()).getImageLoader();
	}

	/**
	 * Keeps the caller's list by reference and redraws.
	 */
	public void setList(ListData<SociaxItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ModelWeibo getItem(int position) {
		return (ModelWeibo) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row reports id 0.
		return 0;
	}

	/**
	 * Works in place on the given list. A later entry is dropped when it shares the weibo id or
	 * the uid with an earlier one, and `j--` rechecks the index the next element shifted into. For
	 * example, uids [5,7,5] become [5,7].
	 */
	public ArrayList<ModelWeibo> removeSame(ArrayList<ModelWeibo> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (list.get(i).getWeiboId() == list.get(j).getWeiboId()||list.get(i).getUid()==list.get(j).getUid()) {
					list.remove(j);
					j--;
				}
			}
		}
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = infalter.inflate(R.layout.listitem_love_good_feed,
					null);
			viewHolder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView.findViewById(R.id.image_add);
			viewHolder.image_user_photo = (ImageView) convertView.findViewById(R.id.image_user_photo);
			viewHolder.add_view = convertView.findViewById(R.id.add_view);
			// 绑定视图
			convertView.setTag(R.id.tag_viewholder, viewHolder);

		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// The row carries its post under `tag_search_user`.
		convertView.setTag(R.id.tag_search_user, getItem(position));
		
		// 动态配图
		if(getItem(position).getAttachs()!=null){
			if (!mBusy) {
				// Only the first attachment is shown, and it is cast to `ModelAttachImage`.
				imageLoader.DisplayImage(((ModelAttachImage) getItem(position).getAttachs().get(0)).getSmall(), viewHolder.tv_user_photo, false);
			} else {
				imageLoader.DisplayImage(((ModelAttachImage) getItem(position).getAttachs().get(0)).getSmall(), viewHolder.tv_user_photo, true);
			}
		}else{
			int resid = unit.getResId("default_image_small", "drawable");
			String temp = "drawable://" + resid;
			imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
		}
		// 用户头像
		if(getItem(position).getUserface()!=null){
			if(!mBusy){
				imageLoader.DisplayImage(getItem(position).getUserface(),viewHolder.image_user_photo,false);
			}else{
				imageLoader.DisplayImage(getItem(position).getUserface(),viewHolder.image_user_photo,true);
			}
		}else{
			int resid = unit.getResId("default_image_small", "drawable");
			String temp = "drawable://" + resid;
			imageLoader.DisplayImage(temp, viewHolder.image_user_photo,false);
		}
		viewHolder.user.name.setText(getItem(position).getUsername());
		// Null, empty and the literal text "null" all count as missing and show the no-intro text.
		if (getItem(position).getUserIntro() != null&&!getItem(position).getUserIntro().equals("")&&!getItem(position).getUserIntro().equals("null")) {
			viewHolder.tv_user_content.setText(getItem(position).getUserIntro());
		}else{
			viewHolder.tv_user_content.setText("暂无简介");
		}
		viewHolder.tv_user_add.setVisibility(View.VISIBLE);
		viewHolder.tv_user_add.setTag(R.id.tag_position,position);
		viewHolder.tv_user_add.setTag(R.id.tag_follow, getItem(position));
		// `islovefollowing` picks the off or on background. `FunctionChangeFollow` receives the
		// position and item through the tags above.
		if(!getItem(position).islovefollowing){
			viewHolder.tv_user_add.setBackgroundResource(R.drawable.s4_off);
		}else{
			viewHolder.tv_user_add.setBackgroundResource(R.drawable.s4_on);
		}
		viewHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FunctionChangeFollow fcChangeFollow = new FunctionChangeFollow(
						context, AdapterLoveGoodFeed.this, v);
				fcChangeFollow.changeSelect();
			}
		});
		// `add_view` shows only under the last row; for example, with a count of 5 that is
		// position 4.
		if(position==getCount()-1){
			viewHolder.add_view.setVisibility(View.VISIBLE);
		}else{
			viewHolder.add_view.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 设置滚动状态
	 * 
	 * @param busy
	 *            是否繁忙(滚动中)
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
}
