/*
 * Shows the tags and topics the user follows on the home screen, and fetches the whole list
 * through the single followedTopicTag call for the first load, pull-to-refresh and load-more
 * alike. getView draws each ModelSubscribe in one of two ways, chosen by its flag: a flag of 0
 * gives a tag row with cover image, title and feed count, and any other value gives a topic row
 * with topic image, hashed name and count. addFooter and addHeader merge each result into the
 * shared list and then hide the loading header and footer. When footer toasts are on and the list
 * ends up empty, a dialog suggests subscribing; once it has been shown, an app-wide flag makes
 * later empty results show a short toast instead.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSubscribe;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityHotTags;
import com.sydatro.cangmin.sociax.android.topic.ActivityHotTopics;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SubscribeDialog;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 首页我订阅的内容开发
 */
public class AdapterSubscribeList extends AdapterSociaxList{
	/**
	 * Kept to reach the hosting activity when building the dialog and launching screens from it.
	 */
	private FragmentSociax fragment;
	/**
	 * Built lazily by subscribeDialog() and reused on later calls.
	 */
	private SubscribeDialog subscribeDialog = null;
	/**
	 * Field initializers run after the superclass constructor returns, so this uses whatever
	 * context that constructor left.
	 */
	UnitSociax unit = new UnitSociax(context);
	
	
	public AdapterSubscribeList(FragmentSociax context, ListData<SociaxItem> list) {
		super(context, list);
		// Starts true, which turns off refresh toasts and the empty-list dialog until
		// setIsHideFootToast(false) is called.
		isHideFootToast = true;
		this.fragment = context;
	}
	
	
	/**
	 * 初始化数据
	 */
	@Override
	public void loadInitData() {
		// Any failure while showing the loading view is printed and ignored, so the refresh below
		// still runs.
		try {
			this.setLoadingView();
			if(loadingView != null){
				loadingView.show((View) getListView());
			}
			if(context.getOtherView() != null){
				loadingView.show(context.getOtherView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshNewSociaxList();
	}
	
	
	/**
	 * The id is ignored, and the full followed list is fetched.
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int friend_id) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return getApiUser().followedTopicTag();
	}
	
	/**
	 * No cursor is passed, so this returns the same full list as refreshNew.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return getApiUser().followedTopicTag();
	}
	
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The 20 is ignored by refreshNew.
		return refreshNew(20);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		HolderSociax viewHolder;
		if (view == null) {
			viewHolder = new HolderSociax();
			view = inflater.inflate(R.layout.listitem_subscribe, null, true);
			viewHolder.tv_user_photo = (ImageView) view.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) view.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView)view.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView)view.findViewById(R.id.image_add);
			viewHolder.tv_subscribe_flag = (TextView)view.findViewById(R.id.tv_subscribe_flag);
			viewHolder.tv_share_num = (TextView)view.findViewById(R.id.tv_share_num);
			view.setTag(R.id.tag_viewholder, viewHolder);
		} else{
			viewHolder = (HolderSociax) view.getTag(R.id.tag_viewholder);
		}
		// Tags the row with its item so code that holds only the row can read it back.
		view.setTag(R.id.subscribe_tag, getItem(i));
		// Resets to the placeholder first, so a recycled row does not keep the previous item's
		// image while a new one loads.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);
		//flag 0是有标签ID
		if(getItem(i).getFlag() == 0){
			if(getItem(i).getCover_img() != null && !getItem(i).getCover_img().equals("")){
				// Both calls differ only in the last argument, which follows mBusy.
				if(!mBusy){
					imageLoader.DisplayImage(getItem(i).getCover_img(), viewHolder.tv_user_photo, false);
				}else{
					imageLoader.DisplayImage(getItem(i).getCover_img(), viewHolder.tv_user_photo, true);
				}
			}else{
				int resid = unit.getResId("bg_default_tag","drawable");	
				String temp = "drawable://"+resid;
				imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
			}
			
			viewHolder.user.name.setText(getItem(i).getTitle());
			viewHolder.tv_subscribe_flag.setText("标签");
			viewHolder.tv_share_num.setText(getItem(i).getFeed_counts());
			
		}else{
			if(getItem(i).getTopic_img() != null && !getItem(i).getTopic_img().equals("")){
				if(!mBusy){
					imageLoader.DisplayImage(getItem(i).getTopic_img(), viewHolder.tv_user_photo, false);
				}else{
					imageLoader.DisplayImage(getItem(i).getTopic_img(), viewHolder.tv_user_photo, true);
				}
			}else{
				int resid = unit.getResId("bg_weibodefault_1","drawable");
				String temp = "drawable://"+resid;
				imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
			}
			// The topic name is wrapped in hash marks, e.g. "travel" is shown as "#travel#".
			viewHolder.user.name.setText("#"+getItem(i).getTopic_name()+"#");
			viewHolder.tv_subscribe_flag.setText("专辑");
			viewHolder.tv_share_num.setText(getItem(i).getCount());
		}
		
		return view;
	}
	
	@Override
	public void addFooter(ListData<SociaxItem> resources) {
		// A non-empty result is appended and lastNum records the new size, an empty one leaves the
		// list as it is, and null clears it.
		if(resources != null){
			if(resources.size() > 0 ){
				hasRefreshFootData = true;
			this.list.addAll(resources);
			lastNum = this.list.size();
			}
		}else{
			this.list.clear();
		}
		getListView().hideFooterView();
		setShowFooter(false);
		getListView().headerHiden();
		// The dialog is considered only when footer toasts are enabled and the list is empty after
		// the merge.
		if(!isHideFootToast){
			if(this.list.size() == 0){ 
				showDialog();
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void addHeader(ListData<SociaxItem> resources) {
		if(resources != null){
			// A result of exactly 20 items replaces the list outright.
			if(resources.size() == 20){
				this.list.clear();
				this.list.addAll(resources);
				notifyDataSetChanged();
				if(!isHideFootToast){
					Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
				}
			}else if(resources.size() == 0){
				this.list.clear();
				if(this.list.size() > 20){
					ListData<SociaxItem> tempList = new ListData<SociaxItem>();
					for(int i = 0;i < 20-resources.size();i++){
						tempList.add(this.list.get(i));
					}
					this.list.addAll(tempList);
				}
				notifyDataSetChanged();
				if(!isHideFootToast){
					Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
				}
			}else{
				// Inserts from the last item to the first at index 0, which keeps the server
				// order: for [a,b,c], c goes in first, then b before it, then a, giving [a,b,c].
				this.list.clear();
					for(int i=1;i<=resources.size();i++){		
						this.list.add(0,resources.get(resources.size()-i));
					}
				notifyDataSetChanged();
				if(!isHideFootToast){
					Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Runs for a null result too, which leaves the list untouched but still hides the loading
		// indicators.
		getListView().hideFooterView();
		setShowFooter(false);
		getListView().headerHiden();
	}
	
	@Override
	public int getMaxid() {
		// No paging cursor is used here, so this is always 0.
		return 0;
	}


	@Override
	public ModelSubscribe getLast() {
		// Returns null on an empty list; the cast expects every item to be a ModelSubscribe.
		return list.size() > 0 ? (ModelSubscribe)list.get(list.size() - 1): null;
	}


	@Override
	public ModelSubscribe getItem(int arg0) {
		return (ModelSubscribe)list.get(arg0);
	}
	
	
	Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}
	
	public void setIsHideFootToast(boolean isHideFootToast){
		this.isHideFootToast = isHideFootToast;
	}
	
	/**
	 *  提示用户订阅更多内容
	 */
	protected SubscribeDialog subscribeDialog() {
		// Both buttons dismiss the dialog first: confirm opens the hot tags screen, and cancel
		// opens the hot topics screen with a title and a type of 181 as extras.
		if(subscribeDialog == null){
			subscribeDialog = new SubscribeDialog(fragment.getActivity(), "订阅更多内容", "亲爱的！你可以在发现中选择专辑广场和兴趣广场，然后订阅你感兴趣的内容。", "订阅兴趣", "订阅专辑");	
			subscribeDialog.setCanceledOnTouchOutside(true);
			subscribeDialog.setClicklistener(new SubscribeDialog.ClickListenerInterface(){

				@Override
				public void doConfirm() {
					subscribeDialog.dismiss();
					Intent intent = null;
					intent = new Intent((ActivityHome) fragment.getActivity(), ActivityHotTags.class);
					((ActivityHome) fragment.getActivity()).startActivity(intent);
				}

				@Override
				public void doCancel() {
					subscribeDialog.dismiss();
					Intent intent = null;
					intent = new Intent((ActivityHome) fragment.getActivity(), ActivityHotTopics.class);
					intent.putExtra("topic_name", "热门专辑榜");
					intent.putExtra("type", 181);
					((ActivityHome) fragment.getActivity()).startActivity(intent);
				}
				
			});
		}
		 
		return subscribeDialog;
	
	}
	
	/**
	 * 提示用户订阅更多内容,选择专辑广场和兴趣广场订阅
	 *
	 */
	private void showDialog() {
		Thinksns app = (Thinksns) context.getApplicationContext();
		// The app-level flag decides between the one-time dialog and a plain toast.
		if(app.isHideSubscribeDialog){
			CMToast.showToast(app, "暂无订阅");
		}else{
			// Skips showing again while the dialog is already on screen, then sets the flag so
			// later empty results only toast.
			if(subscribeDialog() != null && !subscribeDialog().isShowing()){
				subscribeDialog().show();
				app.isHideSubscribeDialog = true;
			}
		}
	}
}
