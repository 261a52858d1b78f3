/*
 * Drives a list view of a recommendation feed that mixes four kinds of rows: weibo posts, topic
 * rows, tag strips and user rows. Each list entry is a ModelRecommend whose getType string picks
 * the layout (createViewByMessage), the holder fields bound in getView and the routine that fills
 * the row. getItemViewType maps the same strings to five ids, so a recycled view always comes back
 * to a row of its own kind. Refreshes call getRecommendInfos with max_ids and user_category_id,
 * and addHeader or addFooter merge the result into list, toggling the footer and toasts.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.findpeople.ActivitySearchUser;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelCover;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.HorizonalScrollViewSociax;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AdapterInterests extends AdapterWeiboList {

	/**
	 * Sent as a whole with every recommend request; refreshHeader resets all three to "0" before
	 * fetching.
	 */
	private String [] max_ids = {"0","0","0"};//each list item have a max_id
	/**
	 * Set only by the fragment constructor and null otherwise. The users row's more button passes
	 * it to Integer.parseInt, so it must then hold a decimal integer string.
	 */
	private String user_category_id;
    
    /**
     * Ids must run 0 to 4 without gaps, since the list view requires getItemViewType to stay below
     * getViewTypeCount, which returns 5.
     */
    private static final int ITEM_TYPE_TAGS = 0;
    private static final int ITEM_TYPE_WEIBO = 1;
    private static final int ITEM_TYPE_TOPICS = 2;
    private static final int ITEM_TYPE_USERS = 3;
    private static final int ITEM_TYPE_HEADER = 4;
    
	/**
	 * Leaves user_category_id null, so the more buttons send a null id.
	 */
	public AdapterInterests(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);

	}

	public AdapterInterests(FragmentSociax fragment, ListData<SociaxItem> list, String user_category_id) {
		super(fragment, list);
		this.user_category_id = user_category_id;

	}
	/**
	 * Builds a new empty ModelWeibo on each call instead of reading list, whose entries are
	 * ModelRecommend sections.
	 */
	@Override
	public ModelWeibo getLast() {

		return new ModelWeibo();
	}

	@Override
	public ModelWeibo getFirst() {

		return new ModelWeibo();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		// Every list entry must be a ModelRecommend or this cast throws ClassCastException.
		ModelRecommend md = (ModelRecommend) list.get(position);
		if (convertView == null) {
			holder = new HolderSociax();
			// The layout chosen here must match the one implied by getItemViewType, because later
			// calls reuse this view for any row of the same view type.
			convertView =  createViewByMessage(md,position);
			
            // Only the fields the matching fill routine reads are bound; a header row binds none
            // and is never filled.
            if(md.getType().equals("weibo"))
            	append.initHolder(holder, convertView);
            else if(md.getType().equals("topics"))
            {
            	holder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
            	holder.ll_content_2 = (LinearLayout) convertView.findViewById(R.id.ll_content);
            }else if(md.getType().equals("tags"))
            {
            	holder.sv_tags = (HorizonalScrollViewSociax)convertView.findViewById(R.id.sv_tag_content);	
            	holder.ll_content_2 = (LinearLayout) convertView.findViewById(R.id.ll_content);
            }else if(md.getType().equals("users"))
            {
            	holder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
            	holder.ll_content_2 = (LinearLayout) convertView.findViewById(R.id.ll_content);
            }
            	
            convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}

		// The row and its share and digg buttons are tagged with the position and weibo so click
		// handlers reading these tags act on the right post after recycling.
		if(md.getType().equals("weibo"))
		{
			convertView.setTag(R.id.tag_weibo, getItem(position));
			if (holder.ll_manage_share != null) {
				holder.ll_manage_share.setTag(R.id.tag_position, position);
				holder.ll_manage_share.setTag(R.id.tag_weibo, getItem(position));

			}
			if (holder.ll_manage_digg != null) {
				holder.ll_manage_digg.setTag(R.id.tag_digg, holder.tv_manage_dig_num);
				holder.ll_manage_digg.setTag(R.id.tag_weibo, getItem(position));
				holder.ll_manage_digg.setTag(R.id.tag_position, position);
			}
			append.appendCangminWeiboData(holder, md.getWeibo(), mBusy);
		}else if(md.getType().equals("topics"))
		{
			// Topic, tag and user routines rebuild the row's children on every call, including for
			// recycled views.
			disPlayTopicList(holder,md,convertView);
		}else if(md.getType().equals("tags"))
		{
			disPlayTagsItem(holder,md,convertView);
		}else if(md.getType().equals("users"))
		{
			disPlayUserList(holder,md,convertView);
		}
		
		return convertView;
	}
	
	/**
	 * Returns the section's weibo for any row type, so for non-weibo sections the result is
	 * whatever getWeibo holds there.
	 */
	@Override
	public ModelWeibo getItem(int position) {
		
		return ((ModelRecommend)list.get(position)).getWeibo();
	}
	   
	private void disPlayTopicList(HolderSociax holder,ModelRecommend md,View convertView)
	{
		// Opens the full topic list for the same category via the tag_id extra.
		holder.ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ActivityRecommendTopic.class);
				intent.putExtra("tag_id", user_category_id);
				context.startActivity(intent);
			}
		});
		
		// A recycled row still holds the previous section's children; without clearing, entries
		// would pile up on each rebind.
		holder.ll_content_2.removeAllViews();
		ListData<SociaxItem> tagList = md.getList();
		int size = tagList.size();
		for(int i=0;i<size;i++)
		{
			final ModelTopic mdi = (ModelTopic) tagList.get(i);
			View view = inflater.inflate(R.layout.listitem_recommend_topic, null, true);
			ImageView imgI = (ImageView) view.findViewById(R.id.img_header);
			imageLoader.DisplayImage(mdi.getPic(),imgI,false);
			TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
			tv_name.setText(mdi.getTopic_name());
			TextView tv_des = (TextView)view.findViewById(R.id.tv_des);
			tv_des.setText("阅读    "+mdi.getViewCount());
			// The listener reads the topic back from the view tag, not from the loop variable.
			view.setTag(R.id.tag_object, mdi);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityTopicWeibo.class);
					i.putExtra("topic_name", ((ModelTopic) v.getTag(R.id.tag_object)).getTopic_name());
					context.startActivity(i);
				}
			});
			holder.ll_content_2.addView(view);

		}
	}
	
	private void disPlayUserList(HolderSociax holder,ModelRecommend md,View convertView)
	{
		// Opens ActivitySearchUser with type 114, the parsed category id and a fixed title.
		holder.ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),ActivitySearchUser.class);
				intent.putExtra("type", 114);
				intent.putExtra("tag_id", Integer.parseInt(user_category_id));
                intent.putExtra("title", "推荐达人");
				inflater.getContext().startActivity(intent);
				
			}
		});
		
		holder.ll_content_2.removeAllViews();
		ListData<SociaxItem> tagList = md.getList();
		int size = tagList.size();
		for(int i=0;i<size;i++)
		{
			final ModelUser mdi = (ModelUser) tagList.get(i);
			View view = inflater.inflate(R.layout.listitem_recommend_user, null, true);
			ImageView imgI = (ImageView) view.findViewById(R.id.img_header);
			imageLoader.DisplayUserHeader(mdi.getFace(), imgI, false);
			TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
			tv_name.setText(mdi.getUserName());
			TextView tv_des = (TextView)view.findViewById(R.id.tv_des);
			tv_des.setText("被"+mdi.getFollowedCount()+"人关注");
			// The cover strip appears only for a user with at least one cover; otherwise it is
			// hidden so a recycled row does not keep old images.
			if(mdi.getListCover() != null && mdi.getListCover().size() != 0)
			{
				view.findViewById(R.id.ll_cover).setVisibility(View.VISIBLE);
				ImageView img1 = (ImageView) view.findViewById(R.id.img_userphoto_1);
				ImageView img2 = (ImageView) view.findViewById(R.id.img_userphoto_2);
				ImageView img3 = (ImageView) view.findViewById(R.id.img_userphoto_3);
				
				// Three square images per row: screen width minus ten 4dp gaps, split in three.
				// For example, with a width of 1080 px and dip2px(context,4) returning 12, this
				// gives (1080 - 120) / 3 = 320 px.
				int showWidth = (UnitSociax.getDevicePix(context)[0] - UnitSociax.dip2px(context,
						4) * 10) / 3;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(showWidth,
						showWidth);
				LinearLayout.LayoutParams lpcenter = new LinearLayout.LayoutParams(showWidth,
						showWidth);
				
				// Only the middle image gets side margins, giving the gap between the three.
				lpcenter.setMargins(UnitSociax.dip2px(context,
						4), 0, UnitSociax.dip2px(context,
						4),0);
				
				img1.setLayoutParams(lp);
				img2.setLayoutParams(lpcenter);
				img3.setLayoutParams(lp);
				
				// Shows as many images as there are covers, up to three; four or more covers still
				// show just the first three. Zero cannot reach here because of the size check
				// above.
				switch (mdi.getListCover().size()) {
				case 1:
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
	
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
					break;
				case 2:
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);
					img3.setVisibility(View.GONE);
	
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(1)).getImgUlr(), img2, false);
					break;
				case 3:
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);
					img3.setVisibility(View.VISIBLE);
	
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(1)).getImgUlr(), img2, false);
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(2)).getImgUlr(), img3, false);
					break;
				default:
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);
					img3.setVisibility(View.VISIBLE);
	
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(0)).getImgUlr(), img1, false);
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(1)).getImgUlr(), img2, false);
					imageLoader.DisplayImage(
							((ModelCover) mdi.getListCover().get(2)).getImgUlr(), img3, false);
					break;
				}
			}else
				view.findViewById(R.id.ll_cover).setVisibility(View.GONE);
			
			ImageView image_add = (ImageView) view.findViewById(R.id.image_add);
			// Already followed users get no add button; others get one tagged with their index i
			// in this section's list.
			if(mdi.isFollowed())
				image_add.setVisibility(View.GONE);
			else
			{
				image_add.setVisibility(View.VISIBLE);
				image_add.setTag(R.id.tag_position, i);
				image_add.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// The index read back from the tag selects the user in md.getList() when
						// the click happens.
						final int position = (Integer) v.getTag(R.id.tag_position);
						FunctionChangeFollow fc = new FunctionChangeFollow(context);
						// On success the model is marked followed so later rebinds hide the
						// button, and the button is hidden through runOnUiThread. Errors and
						// cancels leave the button visible, so the user can tap again.
						fc.setListenerSociax(new ListenerSociax() {
							
							@Override
							public void onTaskSuccess() {
								((ModelUser)md.getList().get(position)).setFollowed(true);
								context.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										v.setVisibility(View.GONE);
									}
								});
							}
							
							@Override
							public void onTaskError() {
								
							}
							
							@Override
							public void onTaskCancle() {
								
							}
						});
						// Starts the follow request; the listener above reacts when it finishes.
						fc.addFollowByUid(((ModelUser)md.getList().get(position)).getUid());
					}
				});
			}
				
			
			view.setTag(R.id.tag_object, mdi);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityUserInfo_2.class);
					i.putExtra("uid", ((ModelUser) v.getTag(R.id.tag_object)).getUid());
					context.startActivity(i);
				}
			});
			holder.ll_content_2.addView(view);

		}
	}
	
	/**
	 * Fills the tag strip. An entry whose title is exactly "更多" becomes a more link to
	 * ActivityRelateTags for this category instead of a tag.
	 */
	private void disPlayTagsItem(HolderSociax holder,ModelRecommend md,View convertView)
	{
		holder.ll_content_2.removeAllViews();
		ListData<SociaxItem> tagList = md.getList();
		int size = tagList.size();
		for(int i=0;i<size;i++)
		{
			final ModelInterest mdi = (ModelInterest) tagList.get(i);
			View view = inflater.inflate(R.layout.listitem_tags_single_2,null);
			if(mdi.getTitle().equals("更多"))
			{
				((TextView)view.findViewById(R.id.tv_hot_tag_1_name)).setText("查看更多...");
				((ImageView)view.findViewById(R.id.img_hot_tag_1_pic)).setImageResource(R.drawable.icon_more_tags);
				view.findViewById(R.id.img_hot_tag_1_pic).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ActivityRelateTags.class);
		                intent.putExtra("user_category_id", user_category_id);
		                context.startActivity(intent);
					}
				});
			}
			else
			{
				ImageView imgI = (ImageView) view.findViewById(R.id.img_hot_tag_1_pic);
				TextView tv_name = (TextView)view.findViewById(R.id.tv_hot_tag_1_name);
				tv_name.setText(mdi.getTitle());
				// The placeholder is set before loading, so a recycled image does not show the
				// previous tag's picture while the cover loads.
				imgI.setImageResource(R.drawable.default_image_small);
				imageLoader.DisplayImage(mdi.getCover(), imgI,false);
				imgI.setTag(R.id.tag_object, mdi);
				imgI.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, ActivityTagsGoods.class);
						i.putExtra("feed_category_id", ((ModelInterest) v.getTag(R.id.tag_object)).getFeedCategoryId());
						i.putExtra("title", ((ModelInterest) v.getTag(R.id.tag_object)).getTitle());
						context.startActivity(i);
					}
				});
			}
			holder.ll_content_2.addView(view);

		}
	}
	
	/**
	 * Any type string not among the four falls back to the head layout, matching ITEM_TYPE_HEADER
	 * in getItemViewType.
	 */
	private View createViewByMessage(ModelRecommend md,int position) {

		if(md.getType().equals("weibo"))
		return inflater.inflate(R.layout.listitem_cangmin_webo_list, null,true);
		else if(md.getType().equals("topics"))
		return inflater.inflate(R.layout.row_recommend_topics,null,true);
		else if(md.getType().equals("tags"))
		return inflater.inflate(R.layout.row_recommend_tags,null,true);
		else if(md.getType().equals("users"))
		return inflater.inflate(R.layout.row_recommend_users,null,true);
		else
			return inflater.inflate(R.layout.head, null);
	}
	
	/**
	 * Always 0; paging uses the max_ids array instead of a single id.
	 */
	@Override
	public int getMaxid() {
		return 0;
	}
	
	/**
	 * Clearing every cursor to "0" makes this request return the newest data for each category;
	 * refreshFooter keeps the current values.
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		//When refresh header, we should pull data of newest for each cate
		for(int i=0;i<max_ids.length;i++)
			max_ids[i] = "0";
		// The count argument has no effect: refreshNew ignores it.
		return refreshNew(20);
	}
	   
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException,ApiException, ListAreEmptyException, DataInvalidException {		
		return refreshNew(20);	
    }
	   
	/**
	 * The API receives the live max_ids array and user_category_id; the count parameter is not
	 * used.
	 */
	@Override
  	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,ApiException, ListAreEmptyException, DataInvalidException{
		return thread.getApp().getWeiboApi().getRecommendInfos(max_ids,user_category_id);
	}
	
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	/**
	 * Checks run in the order tags, weibo, topics, users; any other type, including a header, maps
	 * to ITEM_TYPE_HEADER.
	 */
	@Override
	public int getItemViewType(int position) {
		ModelRecommend md = (ModelRecommend) list.get(position);
		return md.getType().equals("tags") ? ITEM_TYPE_TAGS
				: md.getType().equals("weibo") ? ITEM_TYPE_WEIBO
						: md.getType().equals("topics") ? ITEM_TYPE_TOPICS 
								: md.getType().equals("users") ? ITEM_TYPE_USERS : ITEM_TYPE_HEADER;
	}
	
	/**
	 * Appends a non-empty page and records lastNum as the new total. An empty or null page hides
	 * the footer, and the error toast shows only when the whole list is still empty and toasts are
	 * not suppressed.
	 */
	@Override
	public void addFooter(ListData<SociaxItem> list) {
		if (list != null && list.size() > 0) {
			hasRefreshFootData = true;
			this.list.addAll(list);
			lastNum = this.list.size();

		}
		if (list == null || list.size() == 0) {
			getListView().hideFooterView();
			setShowFooter(false);
		} else {
			getListView().showFooterView();
			setShowFooter(true);
		}

		if (this.list.size() == 0 && !isHideFootToast)
			CMToast.showToast(context.getApplicationContext(),
					R.string.refresh_error);
		notifyDataSetChanged();
	}
	
	/**
	 * A null page changes nothing. Exactly 20 items replaces the list. An empty page trims a list
	 * over 20 down to its first 20 and toasts an error. Any other size also replaces the list.
	 */
	@Override
	public void addHeader(ListData<SociaxItem> list) {
		if (list != null) {
			if (list.size() == 20) {
				this.list.clear();
				this.list.addAll(list);
				notifyDataSetChanged();
				if (!isHideFootToast) {
					CMToast.showToast(context.getApplicationContext(),
							R.string.refresh_success);
				}

			} else if (list.size() == 0) {
				// Here list.size() is 0, so the bound is 20 - 0 = 20, keeping the first 20
				// entries.
				if (this.list.size() > 20) {
					ListData<SociaxItem> tempList = new ListData<SociaxItem>();
					for (int i = 0; i < 20
							- list.size(); i++) {
						tempList.add(this.list.get(i));
					}
					this.list.clear();
					this.list.addAll(tempList);
					notifyDataSetChanged();
				}

				if (!isHideFootToast)
					CMToast.showToast(context.getApplicationContext(),
							R.string.refresh_error);
			} else {
				this.list.clear();
				// Inserting from the end at index 0 keeps the page's order: for [a,b,c] it adds c,
				// then b in front, then a, giving [a,b,c].
				for (int i = 1; i <= list.size(); i++) {
					this.list.add(0, list.get(list.size() - i));
				}
				notifyDataSetChanged();

				if (!isHideFootToast) {
					CMToast.showToast(context.getApplicationContext(),
							R.string.refresh_success);
				}
			}

			// The footer stays visible only after a non-empty page.
			if (list.size() > 0) {
				getListView().showFooterView();
				setShowFooter(true);
			} else {
				getListView().hideFooterView();
				setShowFooter(false);
			}

		}
	}
	
}
