/*
 * Shows a topic channel's posts as rows of `column` image tiles, and fills a header with the
 * topic's counts, cover and subscribe buttons. refreshNew and refreshFooter load posts through the
 * tag API, and refreshNew also keeps the response's "tag_data" object. addHeader replaces the data
 * and addFooter appends to it; both call changeRowItem to group the new batch into
 * ModelTagWeiboRow entries and then call setHeaderInfo to redraw the header from tag_data. getView
 * draws one or two tiles per row. Subscribe and unsubscribe requests run on background threads and
 * post their results to ListHandler, which updates the buttons and the subscriber counter.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelTagWeiboRow;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivitySubscribeFollowUser;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMEvent;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题商品显示
 */
public class AdapterTagGoods extends AdapterSociaxList {
	/* 默认可以显示的列数 */
	int column = 1;
	/**
	 * 取得列表中最后条数按列分布后不足一行的条数
	 */
	int remainder = 0;
	/** 存放各个栏位的二维数组 */
	ListData<ModelTagWeiboRow> listTagWeiboRow;
	int row = 0;
	/* 每次请求的条数 */
	int PAGE_COUNT = 20;
	/**
	 * Topic id sent with every feed and subscription request, and passed to the subscriber list
	 * screen.
	 */
	private String feed_category_id;
	/**
	 * The batch that changeRowItem groups into rows: the whole list after a header refresh, but
	 * only the newest page after a footer load, so earlier posts are not grouped a second time.
	 */
	ListData<SociaxItem> requestWeiboList;
	CangminImageLoader loader;
	UnitSociax unit;
	/* 头部与底部视图中的控件 */
	private TextView tv_tag_share;
	private TextView tv_attend;
	private ImageView tag_subscribe;
	private RelativeLayout rl_subscribe; 
	private RelativeLayout rl_cancelsubscribe;
	private TextView tv_tag_reads;
	private RelativeLayout rl_myfollowed;
	private ImageView img_tag_pic;
	private TextView tv_tag_name;
	private View bottom;
	/**
	 * Holds the JSONObject under "tag_data" from the last refreshNew response. Only refreshNew
	 * assigns it, so footer loads keep showing the same header data.
	 */
	private Object tag_data;
	/**
	 * Last non-empty cover URL shown in the header and returned by getCover; it stays null until a
	 * response carries one.
	 */
	private String cover;
	/**
	 * 
	 * @param fragment
	 * @param Weibolist
	 * @param column 指定显示的列数
	 * @param feed_category_id 频道话题的ID
	 */
	public AdapterTagGoods(FragmentSociax fragment, ListData<SociaxItem> Weibolist, int column,String feed_category_id) {
		super(fragment, Weibolist);
		this.feed_category_id = feed_category_id;
		this.column = column;
		// Number of posts left over for a short last row, e.g. 5 posts in 2 columns gives 1; a
		// column of 0 throws ArithmeticException here.
		remainder = list.size() % column;
		listTagWeiboRow = new ListData<ModelTagWeiboRow>();
		this.requestWeiboList = Weibolist;
		// Builds the first rows from the list passed in, since listTagWeiboRow starts empty.
		changeRowItem();
		Thinksns app = (Thinksns)context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);
	}
	
	/**
	 * Subscriber count parsed from "favorite_tag_counts". The tv_attend click checks it, and
	 * ListHandler adds or subtracts one after each successful request.
	 */
	private int tv_attend_num=0;
	/**
	 * 
	 * @param fragment
	 * @param Weibolist
	 * @param column 指定显示的列数
	 * @param feed_category_id  频道话题的ID
	 * @param header 头部
	 * @param bottom 尾部
	 */
	public AdapterTagGoods(final FragmentSociax fragment, ListData<SociaxItem> Weibolist, int column,String feed_category_id,View header,View bottom) {
		super(fragment, Weibolist);
		this.feed_category_id = feed_category_id;
		this.column = column;
		remainder = list.size() % column;
		listTagWeiboRow = new ListData<ModelTagWeiboRow>();
		this.requestWeiboList = Weibolist;
		changeRowItem();
		Thinksns app = (Thinksns)context.getApplicationContext();
		loader = app.getImageLoader();
		unit = new UnitSociax(context);
		// Clears any click listener on the header view before its child views are looked up.
		header.setOnClickListener(null);
		tv_tag_share = (TextView) header.findViewById(R.id.tv_tag_share);
		tv_attend = (TextView) header.findViewById(R.id.tv_attend);
		tag_subscribe = (ImageView) header.findViewById(R.id.tag_subscribe);
		// The subscribe and cancel buttons are taken from the bottom view, not the header;
		// setHeaderInfo makes that view visible.
		rl_subscribe = (RelativeLayout) bottom.findViewById(R.id.rl_subscribe);
		rl_cancelsubscribe = (RelativeLayout) bottom.findViewById(R.id.rl_cancelsubscribe);
		tv_tag_reads = (TextView) header.findViewById(R.id.tv_tag_reads);
		// Only this constructor creates the handler and finds the header views, and the
		// subscription methods and setHeaderInfo depend on them.
		handlerList = new ListHandler();
		rl_myfollowed = (RelativeLayout) header.findViewById(R.id.rl_myfollowed);
		img_tag_pic = (ImageView) header.findViewById(R.id.img_tag_pic);
		tv_tag_name = (TextView) header.findViewById(R.id.tv_tag_name);
		this.bottom = bottom;
		
		// A final copy so the anonymous click listener below can capture the topic id.
		final String cate_id = feed_category_id;
		tv_attend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the subscriber list only when the count is above zero; the count stays 0
				// until setHeaderInfo reads "favorite_tag_counts".
				if(tv_attend_num>0){
					if(cate_id!=null){
						CMLog.e("dev-test", "======:feed_category_id"+cate_id);
						Intent intent = new Intent(fragment.getActivity(),ActivitySubscribeFollowUser.class);
						intent.putExtra("feed_category_id", cate_id);
						fragment.getActivity().startActivity(intent);
					}else{
						CMToast.showToast(fragment.getActivity().getApplicationContext(), "操作失败");
					}	
				}else{
					CMToast.showToast(fragment.getActivity().getApplicationContext(), "暂无订阅相关信息");
				}
			}
		});
	}

	@Override
	public int getCount() {
		// Counts rows, not posts: 5 posts in 2 columns give 3 rows.
		return listTagWeiboRow.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		HolderSociax holder;
		// Inflates the layout and caches both tile slots in a holder once per view; recycled views
		// reuse that holder.
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.tag_goods_item, null, true);
			holder.ll_tag_goods_1 = (LinearLayout) convertView.findViewById(R.id.ll_tag_goods_1);
			holder.img_item_pic_1 = (ImageView) convertView.findViewById(R.id.img_tag_goods_1_pic);
			holder.img_play_1_pic = (ImageView) convertView.findViewById(R.id.img_play_1_pic);
			holder.ll_tag_goods_2 = (LinearLayout) convertView.findViewById(R.id.ll_tag_goods_2);
			holder.img_item_pic_2 = (ImageView) convertView.findViewById(R.id.img_tag_goods_2_pic);
			holder.img_play_2_pic = (ImageView) convertView.findViewById(R.id.img_play_2_pic);
			convertView.setTag(holder);
		} else {
			holder = (HolderSociax) convertView.getTag();
		}
		// Both tiles are made visible again, because a recycled view may still have the second
		// tile hidden from a short row.
		holder.ll_tag_goods_1.setVisibility(View.VISIBLE);
		holder.ll_tag_goods_2.setVisibility(View.VISIBLE);
		ModelTagWeiboRow mdTagWeiboRow  = listTagWeiboRow.get(position);
		int childcount = mdTagWeiboRow.getChilds().size();
		// The layout has two tile slots. A one-post row hides the second with INVISIBLE, which
		// keeps its space. Any other child count draws nothing new.
		switch (childcount) {
		case 1:
			holder.ll_tag_goods_2.setVisibility(View.INVISIBLE);
			holder.ll_tag_goods_1.setVisibility(View.VISIBLE);
			disPlayFirstTags(mdTagWeiboRow.getChildAt(0), holder);
			break;
		case 2:
			holder.ll_tag_goods_1.setVisibility(View.VISIBLE);
			holder.ll_tag_goods_2.setVisibility(View.VISIBLE);
			disPlayFirstTags(mdTagWeiboRow.getChildAt(0), holder);
			disPlaySecondTags(mdTagWeiboRow.getChildAt(1), holder);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public ModelWeibo getItem(int position) {
		// Indexes the flat post list, not the rows, so position here is a post index.
		return (ModelWeibo) list.get(position);
	}

	@Override
	public int getMaxid() {
		// The next page number is the last post's page plus one, e.g. posts from page 3 lead to a
		// request for page 4. An empty list asks for page 1.
		return getLast()==null?1:getLast().getPage() + 1;
	}

	@Override
	public ModelWeibo getLast() {
		return list.size() > 0 ? (ModelWeibo) list.get(list.size() - 1) : null;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)		throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// Ignores obj and always reloads page 1 through refreshNew.
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)		throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> msg=null;
		try {
			// Requests the page after the last loaded one. ExceptionIllegalParameter is only
			// logged, and null is returned.
			msg = getApi().getAllFeedsBuyCategoryId(feed_category_id, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> msg=null;
		try {
			// Always requests page 1; the result is cast to String and parsed as JSON.
			Object result = getApi().getAllFeedsByCategoryId(feed_category_id,1);
			ModelWeibo weiboData = null;
			JSONObject jsonobj ;
			try {
				jsonobj = new JSONObject((String) result);
				final String key2 = "tag_data";
				final String key1 = "data";
				// Each "data" element becomes a ModelWeibo marked as page 1, so getMaxid next asks
				// for page 2. Elements that throw DataInvalidException are skipped. Without
				// "data", msg stays null.
				if(jsonobj.has(key1)){
					JSONArray data = jsonobj.getJSONArray(key1);
					int length = data.length();
					msg = new ListData<SociaxItem>();
					for (int i=0;i<length;++i){
						JSONObject itemData=data.getJSONObject(i);
						try {
							weiboData=new ModelWeibo(itemData);
							weiboData.setPage(1);
							msg.add(weiboData);
						} catch (DataInvalidException e) {
						}
					}
				}
				// Stored here for setHeaderInfo, which runs after addHeader or addFooter.
				if(jsonobj.has(key2)){
					this.tag_data = jsonobj.getJSONObject(key2);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				msg = null;
			}
			
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return msg;
	}
	/**
	 * 获取话题API接口
	 */
	Api.TagApi getApi(){
		return thread.getApp().getApiTag();
	}

	@Override
	public void addHeader(ListData<SociaxItem> Weibolist) {
		// A null batch leaves the current data unchanged, but the footer is still hidden and the
		// header is still redrawn.
		if (Weibolist != null) {
			// The post list and the rows are cleared together, because changeRowItem only appends
			// and getCount reads the rows.
			this.list.clear();//清除所有子项
			listTagWeiboRow.clear();//清除二维数组
			this.list.addAll(Weibolist);
			this.requestWeiboList = Weibolist;
			changeRowItem();
			notifyDataSetChanged();
			Toast
					.makeText(context,
							R.string.refresh_success, Toast.LENGTH_SHORT)
					.show();
		}
		if (Weibolist != null && Weibolist.size() != 0) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}
		
		setHeaderInfo();
	}

	/** 转换行数据 */
	private void changeRowItem() {
		// Splits requestWeiboList into rows of `column` posts and appends them. Example with 5
		// posts and a column of 2: 5/2=2 plus 1 for the remainder gives 3 rows, [0,1], [2,3], [4].
		// A short last row from an earlier page is not filled; the new page starts its own rows.
		if (requestWeiboList != null && requestWeiboList.size() != 0) {
			int currentRow = requestWeiboList.size() / column;
			int remainder = requestWeiboList.size() % column;
			if (remainder != 0) {
				currentRow = currentRow + 1;
			}
			for (int i = 0; i < currentRow; i++) {
				ModelTagWeiboRow mdTagWeiboRow = new ModelTagWeiboRow(column);
				if (i == currentRow - 1 && remainder != 0) {
					for (int j = 0; j < remainder; j++)
						mdTagWeiboRow.getChilds().add(
								(ModelWeibo) requestWeiboList.get((i * column + j)));
				} else {
					for (int j = 0; j < column; j++)
						mdTagWeiboRow.getChilds().add(
								(ModelWeibo) requestWeiboList.get((i * column + j)));
				}
				listTagWeiboRow.add(mdTagWeiboRow);
			}
		}
	}

	@Override
	public void addFooter(ListData<SociaxItem> Weibolist) {
		// Only a non-empty page is appended and grouped. An empty or null page just hides the
		// footer.
		if (Weibolist != null && Weibolist.size() > 0) {
			this.hasRefreshFootData = true;
			this.list.addAll(Weibolist);
			this.requestWeiboList = Weibolist;
			// 只有新数据才转换成行，避免重复追加上一页
			changeRowItem();
		}
		if (Weibolist != null && Weibolist.size() != 0) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}
		// The error toast appears only when the whole list is still empty and isHideFootToast is
		// false.
		if (list.size() == 0 && !isHideFootToast) {
			Toast
					.makeText(context, R.string.refresh_error,
							Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
		// Redraws the header from the stored tag_data, which footer loads do not change.
		setHeaderInfo();
	}
	
	/**
	 * 关注的消息处理
	 */
	private ListHandler handlerList;

	/**
	 * 订阅频道
	 */
	private void favorite_tag(){
		// The request runs off the main thread. The result, a JSONObject or null, goes to
		// ListHandler under code 234. An exception is only logged, and no message is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 234; // 订阅结果
					msg.obj = thread.getApp().getUsers().addSubscribeFav(feed_category_id);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 取消订阅频道
	 */
	private void unfavorite_tag(){
		// Same as favorite_tag, but it cancels the subscription and posts its result under code
		// 235.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 235; // 取消订阅结果
					msg.obj = thread.getApp().getUsers().cancelSubscribeFav(feed_category_id);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 设置Header中话题的信息
	 */
	private void setHeaderInfo() {
		// tag_data stays null until a refreshNew response contains "tag_data"; until then the
		// header is left as it is.
		if (tag_data != null) {//refreshNew方法中已经赋值。
			try {
				JSONObject tagData = (JSONObject) tag_data;
				if(tagData.has("feed_count")){
					tv_tag_share.setText(tagData.getString("feed_count")+"分享");
				}
				if(tagData.has("user_subscription")){
					// A value of 0 means not subscribed, so the subscribe button shows; any other
					// value shows the cancel button.
					if(tagData.getInt("user_subscription")==0){
						rl_subscribe.setVisibility(View.VISIBLE);
						rl_cancelsubscribe.setVisibility(View.GONE);
					}else{
						rl_subscribe.setVisibility(View.GONE);
						rl_cancelsubscribe.setVisibility(View.VISIBLE);
					}
				}
				if(tagData.has("favorite_tag_counts")){
					tv_attend.setText(tagData.getString("favorite_tag_counts")+"订阅");
					// The count must be an integer string; otherwise Integer.parseInt throws
					// NumberFormatException, which this JSONException handler does not catch.
					tv_attend_num = Integer.parseInt(tagData.getString("favorite_tag_counts"));
				}
				
				if (tagData.has("tag_read_counts")) {
					tv_tag_reads.setText(tagData.getInt("tag_read_counts")+"阅读");
				}
				if(tagData.has("cover")){
					if(tagData.getString("cover")!=null&&!tagData.getString("cover").equals("")){
						loader.DisplayImage(tagData.getString("cover"), img_tag_pic, false);
						this.cover = tagData.getString("cover");
					}else {
						int resid = unit.getResId("default_tag_small", "drawable");
						String temp = "drawable://" + resid;
						loader.DisplayImage(temp, img_tag_pic, false);
					}
				}
				if(tagData.has("tag_name")){
					tv_tag_name.setText(tagData.getString("tag_name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bottom.setVisibility(View.VISIBLE);
				// Listeners are set again on each header redraw. Each click disables its own
				// button until ListHandler handles the result, which blocks repeated requests.
				rl_subscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CMLog.e("dev-test", "---(^o^)---- 去订阅");
					rl_subscribe.setClickable(false);
					favorite_tag();
				}
			});
				rl_cancelsubscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CMLog.e("dev-test", "---(^o^)---- 取消订阅");
					rl_cancelsubscribe.setClickable(false);
					unfavorite_tag();
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Subscribe result: when status is 1, the buttons switch and the count goes up by one.
			// A null result shows a failure toast. The button is made clickable again in every
			// case.
			case 234:
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if (obj.getInt("status") == 1) {
							rl_subscribe.setVisibility(View.GONE);
							rl_cancelsubscribe.setVisibility(View.VISIBLE);
							tv_attend.setText((tv_attend_num+1)+"订阅");
							tv_attend_num = tv_attend_num+1;
							Toast.makeText(context, "您已经订阅成功", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				rl_subscribe.setClickable(true);
				break;
				
			// Unsubscribe result, the mirror of 234: when status is 1, the subscribe button
			// returns and the count goes down by one.
			case 235:
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if (obj.getInt("status") == 1) {
							rl_subscribe.setVisibility(View.VISIBLE);
							rl_cancelsubscribe.setVisibility(View.GONE);
							tv_attend.setText((tv_attend_num-1)+"订阅");
							tv_attend_num = tv_attend_num-1;
							Toast.makeText(context, "您已经取消了订阅", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				rl_cancelsubscribe.setClickable(true);
				break;
			default:
				break;
			}
		}
		
	}
	
	private void	disPlayFirstTags(final ModelWeibo childAt,HolderSociax holder){
		// Picks the first tile's image. Long posts use their first post image. Video posts use the
		// video thumbnail and show the play icon. Other posts use the small image of their first
		// attachment. The "default_image_small" drawable is used when none exists.
		if(childAt!=null&& childAt.isLongWeibo()){
			if(childAt.getPostFirstImage() == null || childAt.getPostFirstImage().equals("")){
				int resid = unit.getResId("default_image_small", "drawable");
				String temp = "drawable://" + resid;
				loader.DisplayImage(temp, holder.img_item_pic_1, false);
			}else{
				loader.DisplayImage(childAt.getPostFirstImage(), holder.img_item_pic_1, false);
			}
			holder.img_play_1_pic.setVisibility(View.GONE);
		}else{
			if(childAt.getType().equals("postvideo")){
				holder.img_play_1_pic.setVisibility(View.VISIBLE);
				if(childAt!=null&& childAt.getVideo().getVideoImgUrl() != null){
					loader.DisplayImage(childAt.getVideo().getVideoImgUrl(),holder.img_item_pic_1, false);
				}else{
					int resid = unit.getResId("default_image_small", "drawable");
					String temp = "drawable://" + resid;
					loader.DisplayImage(temp, holder.img_item_pic_1, false);
				}
			}else{
				//为普通类型
				holder.img_play_1_pic.setVisibility(View.GONE);
				if(childAt!=null&& childAt.getAttachs() != null && childAt.getAttachs().size() > 0){
					loader.DisplayImage(((ModelAttachImage) childAt.getAttachs().get(0)).getSmall(),holder.img_item_pic_1, false);
				}else{
					int resid = unit.getResId("default_image_small", "drawable");
					String temp = "drawable://" + resid;
					loader.DisplayImage(temp, holder.img_item_pic_1, false);
				}
			}
		}
				// Stores the post on the tile container and binds the image click to that row's
				// post, so a recycled view opens the right details.
				holder.ll_tag_goods_1.setTag(R.id.tag_goods,childAt);
				holder.img_item_pic_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CMEvent ev = new CMEvent();
						ev.showWeiboDetailsBySort(getContext(), childAt, false);
					}
				});
	}
	/**
	 * Same image choice and click binding as disPlayFirstTags, applied to the second tile slot.
	 */
	private void disPlaySecondTags(final ModelWeibo childAt,HolderSociax holder) {
		if(childAt!=null&& childAt.isLongWeibo()){
			holder.img_play_2_pic.setVisibility(View.GONE);
			if(childAt.getPostFirstImage() == null || childAt.getPostFirstImage().equals("")){
				int resid = unit.getResId("default_image_small", "drawable");
				String temp = "drawable://" + resid;
				loader.DisplayImage(temp, holder.img_item_pic_2, false);
			}else{
				loader.DisplayImage(childAt.getPostFirstImage(), holder.img_item_pic_2, false);
			}
		}else{
			if(childAt.getType().equals("postvideo")){
				holder.img_play_2_pic.setVisibility(View.VISIBLE);
				if(childAt!=null&& childAt.getVideo().getVideoImgUrl() != null){
					loader.DisplayImage(childAt.getVideo().getVideoImgUrl(),holder.img_item_pic_2, false);
				}else{
					int resid = unit.getResId("default_image_small", "drawable");
					String temp = "drawable://" + resid;
					loader.DisplayImage(temp, holder.img_item_pic_2, false);
				}
			}else{
				//为普通类型
				holder.img_play_2_pic.setVisibility(View.GONE);
				if(childAt!=null&& childAt.getAttachs() != null && childAt.getAttachs().size() > 0){
					loader.DisplayImage(((ModelAttachImage) childAt.getAttachs().get(0)).getSmall(),holder.img_item_pic_2, false);
				}else{
					int resid = unit.getResId("default_image_small", "drawable");
					String temp = "drawable://" + resid;
					loader.DisplayImage(temp, holder.img_item_pic_2, false);
				}
			}
		}
		holder.ll_tag_goods_2.setTag(R.id.tag_goods,childAt);
		holder.img_item_pic_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CMEvent ev = new CMEvent();
				ev.showWeiboDetailsBySort(getContext(), childAt, false);
			}
		});
	}

	public String getCover(){
		return this.cover;
	}
	
	@Override
	public void changeListData(ListData<SociaxItem> list) {
		// Replaces only the flat post list. The rows that getCount reads are not rebuilt here, so
		// the visible row count does not change.
		if (list != null && list.size() > 0) {
			this.list.clear();
			this.hasRefreshFootData = true;
			this.list.addAll(list);
			// Records the new list size in the inherited lastNum field.
			lastNum = this.list.size();
			notifyDataSetChanged();
		}
		if (list != null && list.size() != 0) {
			getListView().showFooterView();
		} else {
			getListView().hideFooterView();
		}

		if (this.list.size() == 0 && !isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(), R.string.refresh_error);
		}
	}
	
}
