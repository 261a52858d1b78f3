/*
 * Binds a list of ModelWeibo posts to square list rows and handles likes on them. getView inflates
 * or reuses a row, then fills in the author, time, text, first image, video player, attached
 * files, repost block, like state and up to four comments, and wires the click handlers. Like and
 * unlike each run the network call on a new thread. On success they send a message to ListHandler,
 * which runs on the thread that built the adapter. ListHandler writes the new count to three local
 * stores and then changes the in-memory item through updateList4Dig or delList4Dig. The comment
 * and more buttons call listeners, which must be set through tvCommentClick and imgMoreClick
 * before any click.
 */
package com.sydatro.cangmin.sociax.v4.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelVideo;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.qupai.ActivityVideoDetail;
import com.sydatro.cangmin.sociax.t4.android.video.VideoWithPlayButtonView;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.TypeNameUtil;
import com.sydatro.cangmin.sociax.unit.UtilsListViewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {
	/**
	 * A square of window width by window width, shared by every video player and its media
	 * container.
	 */
	protected  LinearLayout.LayoutParams params;
	protected Context context;
	/**
	 * Measured once in the constructor, so every row keeps the width read at that time.
	 */
	protected  int windowWidth;
	protected  LayoutInflater inflater;
	protected ListData<SociaxItem> list;
	/**
	 * Holds one player per position, the same players as videoMap's values, so pauseVideo can walk
	 * them in order.
	 */
	protected List<VideoWithPlayButtonView> videoList;
	protected Map<String,VideoWithPlayButtonView> videoMap ;
	/**
	 * Chosen by position % length, so with a single entry every row without a video gets the same
	 * background, and more entries would cycle by position.
	 */
	private int [] bg_defaults = new int[]{R.drawable.bg_weibodefault_1};
	/**
	 * A field rather than a local, so it is overwritten by every getView call.
	 */
	private NewsViewHolder holder;
	
	public NewsAdapter(Context context,ListData<SociaxItem> list){
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.windowWidth = SociaxUIUtils.getWindowWidth(context);
		// Created with no Looper argument, so it binds to the looper of the thread running this
		// constructor, and handleMessage touches views there; the adapter must therefore be built
		// on the UI thread.
		mHandler = new ListHandler();
		params = new LinearLayout.LayoutParams(windowWidth, windowWidth);
		this.videoList =new ArrayList<VideoWithPlayButtonView>();
		this.videoMap = new HashMap<String, VideoWithPlayButtonView>();
	}
	
	/**
	 * Caches the findViewById results for one row and is stored as that row's tag, so a reused row
	 * skips the lookups.
	 */
	static class NewsViewHolder{
		TextView tv_name, tv_time,tv_from,tv_content,tv_imgNum,tv_dig_num,tv_comment_num,tv_add_comment;
		ImageView iv_head;
		ImageView iv_image;
		ImageView iv_dig,img_more;
		LinearLayout ll_media,ll_image;
		RelativeLayout rl_comment,rl_content;
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when updateTranspondWeibo inserts at 0 or
		// deleteWeibo removes an item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			holder = new NewsViewHolder();
			// Inflated with a null parent, so the layout's root params are not applied; getView
			// sets sizes explicitly later.
			convertView = inflater.inflate(R.layout.listitem_recommen_weibo, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_weibo_user_name);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_weibo_user_head);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_weibo_ctime);
			holder.tv_from =  (TextView) convertView.findViewById(R.id.tv_weibo_from);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_weibo_content);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_weibo_image);
			holder.tv_imgNum = (TextView) convertView.findViewById(R.id.tv_weibo_imgNum);
			holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holder.iv_dig = (ImageView) convertView.findViewById(R.id.iv_dig);
			holder.tv_dig_num =(TextView) convertView.findViewById(R.id.tv_dig_num);
			holder.rl_comment =(RelativeLayout) convertView.findViewById(R.id.rl_comment);
			holder.tv_comment_num =(TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_add_comment =(TextView) convertView.findViewById(R.id.tv_add_comment);
			holder.img_more=(ImageView) convertView.findViewById(R.id.img_more);
			holder.ll_media = (LinearLayout) convertView.findViewById(R.id.ll_media);
			holder.rl_content =(RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
			
			convertView.setTag(holder);
		}else{
			holder=(NewsViewHolder) convertView.getTag();
		}
		
		// Every item in list must be a ModelWeibo, or this cast throws ClassCastException.
		final ModelWeibo weibo = (ModelWeibo) getItem(position);
		
		holder.tv_name.setText(weibo.getUsername());
		((Thinksns) context.getApplicationContext()).getImageLoader().DisplayUserHeader(weibo.getUserface(), holder.iv_head, false);
		try {
			// friendlyTime throws TimeIsOutFriendly when it cannot produce a relative time, and
			// the catch falls back to the raw ctime string.
			holder.tv_time.setText(TimeHelper.friendlyTime(weibo.getTimestamp()));
		} catch (TimeIsOutFriendly e) {
			holder.tv_time.setText(weibo.getCtime());
		}
		// getFrom() must return a non-null value here, because toString is called on it directly.
		holder.tv_from.setText(weibo.getFrom().toString());
		//微博内容
		UtilsListViewData.setWeiboContent(context,holder.tv_content, weibo.getContent(),
				weibo);
		
		// The content block is forced to a square the width of the window, whatever its text
		// length.
		holder.rl_content.setLayoutParams(new LinearLayout.LayoutParams(
				windowWidth, windowWidth));
		
		// The image branch needs both the flag and a non-null attachment list. The count label
		// appears only for more than one attachment: 3 attachments show "3" followed by the
		// suffix, and 1 hides the label.
		if (weibo.hasImage()&&weibo.getAttachs()!=null) {
			
			holder.iv_image.setVisibility(View.VISIBLE);
			if (weibo.getAttachs().size()>1) {
				holder.tv_imgNum.setText(new StringBuilder().append(
							weibo.getAttachs().size()).append("张").toString());
				holder.tv_imgNum.setVisibility(View.VISIBLE);
			}else {
				holder.tv_imgNum.setVisibility(View.GONE);
			}
			((Thinksns) context.getApplicationContext()).getImageLoader().DisplayImage(((ModelAttachImage) weibo.getAttachs().get(0)).getOrigin(), holder.iv_image, false);
			holder.iv_image.setLayoutParams(new RelativeLayout.LayoutParams(
				windowWidth, windowWidth));
			// The photo ids run from 0 to n-1, matching their order. The click below always opens
			// the viewer at index "0", passed as a string.
			final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
			ModelPhoto p;
			for (int i = 0; i < weibo.getAttachs().size(); i++) {
				p = new ModelPhoto();
				p.setId(i);
				p.setUrl(((ModelAttachImage) weibo.getAttachs().get(i)).getOrigin());
				photoList.add(p);
			}
			
			holder.iv_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ActivityViewPager.class);
					i.putExtra("index", "0");
					i.putParcelableArrayListExtra("photolist",
							(ArrayList<? extends Parcelable>) photoList);
					context.startActivity(i);					
				}
			});
		}else {
			// Both views are hidden explicitly because a reused row may still show the previous
			// item's image and count.
			holder.iv_image.setVisibility(View.GONE);
			holder.tv_imgNum.setVisibility(View.GONE);
		}
		
		if(weibo.hasVideo()){
			// Both the video and non-video branches set the background and the text colour, so a
			// reused row never keeps the other branch's style.
			holder.rl_content.setBackgroundResource(0);
			ModelVideo myVideo = weibo.getVideo();
			holder.ll_media.setVisibility(View.VISIBLE);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
			context.getSharedPreferences("logintype", Context.MODE_PRIVATE).getBoolean("auto_play", false);
			Uri videoUri=null,videoImg;
			// The part URL is preferred over the detail URL. If both are null, videoUri stays null
			// and is still passed to the player.
			if (myVideo.getVideoPart()!=null) {
				
				videoUri=Uri.parse(myVideo.getVideoPart());
			}else if(myVideo.getVideoDetail()!=null){
				videoUri=Uri.parse(myVideo.getVideoDetail());
			}
			// Uri.parse rejects null, so getVideoImgUrl must return a value whenever hasVideo is
			// true.
			videoImg = Uri.parse(myVideo.getVideoImgUrl());
			
			// A new player is built on every bind, including rebinds of the same position after
			// notifyDataSetChanged.
			VideoWithPlayButtonView player= new VideoWithPlayButtonView(context,videoUri,videoImg);
			
			player.setImageViewScaleType(ScaleType.FIT_CENTER);
			// The map keeps only the newest player per position, keyed by the position as a
			// string. videoList keeps the same players, and pauseVideo walks that list.
			VideoWithPlayButtonView oldPlayer = videoMap.put(new StringBuilder().append(position).toString(), player);
			// If position 3 is bound twice, the second put returns the first player, which is
			// paused and dropped from videoList, so the list keeps one player per position.
			if (oldPlayer != null) {
				oldPlayer.pause();
				videoList.remove(oldPlayer);
			}
			videoList.add(player);
			
			player.setLayoutParams(params);
			holder.ll_media.setLayoutParams(params);
			// Clearing first keeps a reused row from stacking the previous player beside the new
			// one.
			holder.ll_media.removeAllViews();
			holder.ll_media.addView(player);
			
		}else{

			holder.ll_media.setVisibility(View.GONE);
			holder.rl_content.setBackgroundResource(bg_defaults[position%bg_defaults.length]);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		// Adds one link-coloured entry per attachment, with an icon that TypeNameUtil picks from
		// the file name. Old entries are cleared only when the attachment list is non-null.
		if (weibo.hasFile()) {
			holder.ll_image.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpImage.gravity = Gravity.CENTER_VERTICAL;
			if (weibo.getAttachs() != null) {
				holder.ll_image.removeAllViews();
				for (int i = 0; i < weibo.getAttachs().size(); i++) {
					TextView tx = new TextView(context);
					tx.setPadding(8, 8, 0, 8);
					tx.setGravity(Gravity.CENTER_VERTICAL);
					tx.setTextColor(context.getResources().getColor(R.color.main_link_color));
					tx.setCompoundDrawablesWithIntrinsicBounds(
							TypeNameUtil.getDomLoadImg(((ModelAttachImage) weibo.getAttachs().get(i)).getName()), 0, 0, 0);
					tx.setCompoundDrawablePadding(10);
					tx.setBackgroundResource(R.drawable.reviewboxbg);
					tx.setText(((ModelAttachImage) weibo.getAttachs().get(i)).getName());
					holder.ll_image.addView(tx, lpImage);
					// Tags the container with this row's position on each pass of the loop.
					holder.ll_image.setTag(position);
				}
			}
		} else {
			holder.ll_image.setVisibility(View.GONE);
		}
		// The repost block is filled when a repost is present and its id is positive. Otherwise it
		// is hidden, because a reused row may have shown one.
		if (!weibo.isNullForTranspond() && weibo.getTranspondId()>0) {
			// 增加转发内容
			appendTranspond(weibo.getTranspond(), convertView);
		}else {
			// Hidden here because a reused row may have shown a repost block.
			convertView.findViewById(R.id.ll_transport).setVisibility(View.GONE);
		}
			
		
		
		// Captured at bind time. The click chooses unlike or like from this value, and the rebind
		// that follows a successful call refreshes it.
		final boolean isDig ;
		if (weibo.getIsDigg()==1) {
			isDig=true;
		}else {
			isDig=false;
		}
		if(isDig){
			holder.iv_dig.setImageResource(R.drawable.has_zan);
		}else {
			holder.iv_dig.setImageResource(R.drawable.dig);
		}
		
		holder.iv_dig.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The array order is dig image, count view, position. ListHandler reads only index
				// 2, as the position passed to updateList4Dig or delList4Dig.
				Object[]	obj = new Object[] { holder.iv_dig,
						holder.tv_dig_num, position };//用于更新列表赞的数目用
				if(isDig){
					delDig(weibo,obj);
				} else {
					addDigg(weibo,obj);
				}
			}
		});
		
		// Counts are converted to strings first, because TextView.setText(int) would treat the
		// number as a resource id.
		holder.tv_dig_num.setText(new StringBuilder().append(weibo.getDigCount()).toString());
		holder.tv_comment_num.setText(new StringBuilder().append(weibo.getCommentCount()).toString());
		final LinearLayout ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		LinearLayout ll_comment_list = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
		TextView tv_comment_list = (TextView) convertView.findViewById(R.id.tv_comment_list);
		// The comment list and its footer are cleared on every bind, so a reused row shows only
		// this item's comments.
		ll_comment_list.removeAllViews();
		tv_comment_list.setVisibility(View.GONE);
		// The open or closed state of ll_comment lives only on the view; getView never sets it.
		holder.rl_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
			   
	            if(ll_comment.getVisibility() == View.VISIBLE)
	            	ll_comment.setVisibility(View.GONE);
	            else
	            	ll_comment.setVisibility(View.VISIBLE);
			}
		});
		// Shows at most four loaded comments plus a footer with the total count. With a count of
		// 10 and 6 comments loaded, 4 lines and a footer naming 10 appear. If the count is
		// positive but no comments are loaded, the footer stays hidden from the earlier reset.
		if (weibo.getCommentCount()>0) {
			
			if (weibo.getComments()!=null&&weibo.getComments().size()>0) {
				List<ModelComment> comList = weibo.getComments();
				for(int j = 0;(j < comList.size())&&(j < 4);j++){
					ModelComment com1 = comList.get(j);
					String comStr = com1.getUname()
									+":  "
									+com1.getContent();
					TextView textView=new TextView(context);
					textView.setTextColor(context.getResources().getColor(R.color.black));
					textView.setTextSize(14);
					textView.setPadding(0, 3, 0, 3);
					UtilsListViewData.setCommentContent(context,textView, comStr);
					ll_comment_list.addView(textView);
					
					}
					tv_comment_list.setText("全部"+weibo.getCommentCount()+"条评论");
					tv_comment_list.setVisibility(View.VISIBLE);
			}
		}else {
			tv_comment_list.setVisibility(View.GONE);
		}
		
		// etClickListener must be set through tvCommentClick before this is tapped, or the call
		// throws NullPointerException.
		holder.tv_add_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				etClickListener.etClick(weibo, position);				
			}
		});
		
		// moreClickListener must likewise be set through imgMoreClick before a tap.
		holder.img_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				moreClickListener.moreClick(weibo, position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Set through tvCommentClick and called with the row's item and position.
	 */
	OnEtCommentClick etClickListener;
	public void tvCommentClick(OnEtCommentClick etlistener){
		this.etClickListener=etlistener;
	}
	public interface OnEtCommentClick{
		public void etClick(ModelWeibo weibo,int position);
	}
	
	/**
	 * Set through imgMoreClick and called the same way.
	 */
	OnImgMoreClick moreClickListener;
	public void imgMoreClick(OnImgMoreClick listener){
		this.moreClickListener=listener;
	}
	public interface OnImgMoreClick{
		public void moreClick(ModelWeibo weibo,int position);
	}
	
	
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private ListHandler mHandler;
	/**
	 * Runs the like request on a new thread. A result of 1 marks the model as liked and sends
	 * message 26. Any other result posts a failure toast through mHandler, because a Toast must be
	 * shown from a looper thread. Exceptions are only printed.
	 */
	public void addDigg(final ModelWeibo weibo,
			final Object o) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Thinksns app = (Thinksns) context.getApplicationContext();
				try {
					int result = app.getStatuses().addDig(weibo.getWeiboId());
					Log.d("weibo digg", new StringBuilder().append(result)
							.toString());

					if (result == 1) {
						Message msg = mHandler.obtainMessage();
						msg.what = 26;// 赞
						msg.obj = o;// 赞得对象
						// arg1 is the new total written to the local stores. The in-memory count
						// is raised separately by updateList4Dig from the model's current value: a
						// count of 5 sends 6 to the stores, and the model goes from 5 to 6.
						msg.arg1 = weibo.getDigCount() + 1;// 赞得数目
						msg.arg2 = weibo.getWeiboId();
						weibo.setIsDigg(1);
						msg.sendToTarget();
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (ApiException e) {
					System.err.println(e.toString());
					System.err.println("digg " + e.toString());

				} catch (Exception e) {
					System.err.println(e.toString());
				}

			}
		}).start();
	}
	
	/**
	 * Receives the results posted by addDigg and delDig on the adapter's thread and applies them
	 * to the stores and the list.
	 */
	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		// 子类必须重写此方法，接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object[] digMsg = null;
			// digMsg is left null unless obj is an array, so messages 26 and 27 must carry the
			// array built in getView, because they read its index 2.
			if (msg.obj instanceof Object[]) {
				digMsg = (Object[]) msg.obj;
			}
			Thinksns app = (Thinksns) context.getApplicationContext();
			switch (msg.what) {
			// Expects obj to be weibo, RelativeLayout, EditText and Integer position. It replaces
			// the item at that position before hiding the layout and the keyboard.
			case 16:// 评论返回状态

				int result = msg.arg1;
				if (result == 1) {

					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					// 隐藏评论框
					Object[] obj = (Object[]) msg.obj;
					ModelWeibo weibo = (ModelWeibo) obj[0];
					RelativeLayout rl_comment = (RelativeLayout) obj[1];
					EditText et_comment = (EditText) obj[2];
					int position = (Integer) obj[3];
					updateComment4Weibo(weibo, position);
					rl_comment.setVisibility(View.GONE);
					SociaxUIUtils.hideSoftKeyboard(context, et_comment);

				} else {
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 26:// 点赞

				// The same weibo id and count are written to all three stores before the list item
				// is updated.
				app.getWeiboSql().updateDigg(msg.arg2, msg.arg1);
				app.getAtMeSql().updateDigg(msg.arg2, msg.arg1);
				app.getFavoritWeiboSql().updateDigg(msg.arg2, msg.arg1);
				updateList4Dig((Integer) digMsg[2]);
				break;
			case 27:// 取消赞
				app.getWeiboSql().updateDigg(msg.arg2, msg.arg1);
				app.getAtMeSql().updateDigg(msg.arg2, msg.arg1);
				app.getFavoritWeiboSql().updateDigg(msg.arg2, msg.arg1);
				delList4Dig((Integer) digMsg[2]);
				break;
			case 21:// 转发微博返回

				// Expects obj to be the reposted ModelWeibo and inserts it at the top of the list.
				result = msg.arg1;
				if (result == 1) {

					ModelWeibo transWeibo = (ModelWeibo) msg.obj;
					updateTranspondWeibo(transWeibo);
				}
				break;
			}
		}
	}
	
	/**
	 * Mirrors addDigg. A result of 1 clears the like flag and sends message 27 with the count
	 * minus one; a failed call shows the same toast.
	 */
	public void delDig(final ModelWeibo weibo, final Object o) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Thinksns app = (Thinksns) context.getApplicationContext();
				try {
					int result = app.getStatuses().delDigg(weibo.getWeiboId());
					Log.d("weibo del digg", new StringBuilder().append(result)
							.toString());
					if (result == 1) {

						Message msg = mHandler.obtainMessage();
						msg.what = 27;// 取消赞
						msg.obj = o;// 赞得对象
						msg.arg1 = weibo.getDigCount() - 1;// 赞得数目
						msg.arg2 = weibo.getWeiboId();
						weibo.setIsDigg(0);
						msg.sendToTarget();
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (ApiException e) {
					System.err.println(e.toString());
					System.err.println("digg " + e.toString());

				} catch (Exception e) {
					System.err.println(e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * Fills the row's ll_transport with the repost's text, or a fixed notice if it was deleted. It
	 * then adds a table of image thumbnails two per row, file entries and a video thumbnail with a
	 * play button.
	 */
	public View appendTranspond(ModelWeibo weibo, View view) {
		
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(view.getContext());
		layout.setLayoutParams(lp);
		
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setLayoutParams(lp);
		
		layout.setBackgroundResource(R.drawable.reviewboxbg);
		LinearLayout tranLayout = (LinearLayout) view.findViewById(R.id.ll_transport);
		tranLayout.setVisibility(View.VISIBLE);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpText.gravity = Gravity.CENTER;
		TextView content;
		// 判断转发是否被删除
		if (weibo.getIsDel() == 1) {
			content = new TextView(context);
			content.setText("该分享已删除");
		} else {
			content = UtilsListViewData.setWeiboTransportContent(context, weibo);
		}
		removeViews(layout);
		// Cleared before adding so a reused row does not keep an older repost's views.
		tranLayout.removeAllViews();
		tranLayout.addView(content, lpText);

		
		tranLayout.addView(tableLayout);
		if (weibo.getIsDel() != 1) {

			// Thumbnails are 80dp squares. The margins are raw pixel values, not dp.
			TableRow.LayoutParams imlp = new TableRow.LayoutParams(
					SociaxUIUtils.dip2px(context,80),
					SociaxUIUtils.dip2px(context,80));
			imlp.setMargins(8, 0, 0, 8);
			
			if (weibo.hasImage()&&weibo.getAttachs()!=null) {
				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lpImage.setMargins(0, 0, 0, 5);

				tableLayout.setStretchAllColumns(false);
				
				List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
				// Pairs the attachments into rows: 5 attachments give rows holding indexes (0,1),
				// (2,3) and (4).
				for (int i = 0; i < weibo.getAttachs().size(); i += 2) {
					TableRow tableRow = new TableRow(context);

					for (int k = i; k < i + 2
							&& k < weibo.getAttachs().size(); k++) {
						ImageView image = new ImageView(view.getContext());
						image.setScaleType(ScaleType.FIT_XY);
						
						ModelPhoto p;
						p = new ModelPhoto();
						p.setId(k);
						p.setUrl(((ModelAttachImage) weibo.getAttachs().get(k)).getOrigin());
						photoList.add(p);
						// The tag is the index handed to the viewer. Id 101 is one of the ids
						// removeViews looks for.
						image.setTag(k);
						image.setId(101);
						
						if (getmContentImageFetcher() != null) {
							getmContentImageFetcher().displayImage(
									((ModelAttachImage) weibo.getAttachs().get(k)).getOrigin(), image,
									null);
						}
						
						// All thumbnails share photoList, so each click opens the full list at its
						// own index.
						image.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(context, ActivityViewPager.class);
								i.putExtra("index", image.getTag().toString());
								i.putParcelableArrayListExtra("photolist",
										(ArrayList<? extends Parcelable>) photoList);
								context.startActivity(i);
							}
						});
						
						TextView tv = new TextView(context);
						tv.setText(new StringBuilder().append(k).toString());

						tableRow.addView(image, imlp);

					}
					tableLayout.addView(tableRow, new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT,
							TableLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			
			// File entries are added to tranLayout after the image table, one per attachment.
			if (weibo.hasFile()) {
				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lpImage.gravity = Gravity.CENTER_VERTICAL;
				
				if (weibo.getAttachs() != null) {
					for (int i = 0; i < weibo.getAttachs().size(); i++) {
						TextView tx = new TextView(view.getContext());
						tx.setPadding(0, 0, 0, 0);
						tx.setGravity(Gravity.CENTER_VERTICAL);
						tx.setTextColor(view.getResources().getColor(
								R.color.main_link_color));
						tx.setCompoundDrawablesWithIntrinsicBounds(
								TypeNameUtil.getDomLoadImg(((ModelAttachImage) weibo.getAttachs().get(
										i)).getName()), 0, 0, 0);
						tx.setCompoundDrawablePadding(10);
						tx.setBackgroundResource(R.drawable.reviewboxbg);
						tx.setText(((ModelAttachImage) weibo.getAttachs().get(i)).getName());
						tranLayout.addView(tx, lpImage);

					}

				}
			}
			
		}
		// The play click casts context to Activity, so the adapter must be given an Activity for
		// reposts with video.
		if (weibo.hasVideo()) {
			LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpImage.setMargins(12, 0, 0, 12);

			FrameLayout videoLayout = (FrameLayout) View.inflate(
					context, R.layout.weibo_video_item, null);
			ImageView videoImage = (ImageView) videoLayout.findViewById(R.id.iv_video);
			
			ImageView videoPlay = (ImageView) videoLayout.findViewById(R.id.iv_play);
			final ModelVideo myVideo = weibo.getVideo();

			try {
				
				if (getmContentImageFetcher() != null&&myVideo.getVideoImgUrl() != null) {
					getmContentImageFetcher().displayImage(
							myVideo.getVideoImgUrl(), videoImage,
							null);
				}
				
				videoPlay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("weibo_id", weibo.getWeiboId());
						bundle.putInt("video_from", 1);//1,表示分享列表
						bundle.putString("str_video_url",
								myVideo.getVideoDetail());
						bundle.putInt("is_digg", weibo.getIsDigg());
						Thinksns app = (Thinksns) context
								.getApplicationContext();
						app.startActivity((Activity) context,
								ActivityVideoDetail.class, bundle);
					}
				});

			} catch (Exception e) {
				System.err.println("add voide image errro " + e.toString());
			}
			
			tranLayout.addView(videoLayout,lpImage);

		}

		// Id 100 matches the id removeViews searches for.
		layout.setId(100);
		return layout;
	}
	
	/**
	 * findViewById searches the whole subtree, including layout itself. removeViewInLayout
	 * detaches only direct children and skips the layout request that removeView would make.
	 */
	protected final void removeViews(LinearLayout layout) {
		ImageView image;
		LinearLayout transpond;
		LinearLayout weibapost;
		image = ((ImageView) layout.findViewById(101));
		transpond = ((LinearLayout) layout.findViewById(100));
		weibapost = ((LinearLayout) layout.findViewById(103));

		if (image != null)
			layout.removeViewInLayout(image);
		if (transpond != null)
			layout.removeViewInLayout(transpond);
		if (weibapost != null)
			layout.removeViewInLayout(weibapost);
	}
	
	/**
	 * The app's image loader (UIL), which caches the images it loads; the result is never null.
	 */
	public CangminImageLoader getmContentImageFetcher() {
		// Delegates to the application's loader each call instead of caching it.
		return ((Thinksns) context.getApplicationContext()).getImageLoader();
	}
	
	/**
	 * Pauses the newest player of each position created by getView, not only the visible ones.
	 */
	public void pauseVideo() {
		if (videoList != null) {
			// Pauses by list order; the list stays filled after the pause.
			for (int i = 0; i < videoList.size(); i++) {
				VideoWithPlayButtonView play = videoList.get(i);
				play.pause();
			}
		}
	}
	
	/**
	 * 更新列表中自己发表的评论
	 * 
	 * @param weibo
	 * @param position
	 */
	public void updateComment4Weibo(ModelWeibo weibo, int position) {
		// Replacing the item and notifying makes the list call getView again, which redraws the
		// row.
		list.set(position, weibo);
		notifyDataSetChanged();
	}

	/**
	 * 在列表顶部加入转发的微博
	 * 
	 * @param weibo
	 */
	public void updateTranspondWeibo(ModelWeibo weibo) {
		// Inserting at 0 shifts every existing position by one, including the keys used in
		// videoMap.
		list.add(0, weibo);
		notifyDataSetChanged();
	}
	/**
	 * 赞
	 */
	public void updateList4Dig(int position) {
		// Adds one to the model's current count, so it must run once per successful like.
		ModelWeibo wb = (ModelWeibo) list.get(position);
		int count = wb.getDigCount();
		wb.setDigCount(count + 1);
		wb.setIsDigg(1);
		list.set(position, wb);
		notifyDataSetChanged();
	}
	/**
	 * 取消赞
	 */
	public void delList4Dig(int position) {
		// Subtracts one from the current count and clears the flag, mirroring updateList4Dig.
		ModelWeibo wb = (ModelWeibo) list.get(position);
		int count = wb.getDigCount();
		wb.setDigCount(count - 1);
		wb.setIsDigg(0);
		list.set(position, wb);
		notifyDataSetChanged();
	}
	/**
	 * 收藏
	 * */
	public void changeFav(int position) {
		// Flips the favourite flag in memory only and redraws the list.
		ModelWeibo wb = (ModelWeibo) list.get(position);
		if (wb.isFavorited()) {
			wb.setFavorited(false);
		} else {
			wb.setFavorited(true);
		}
		list.set(position, wb);
		notifyDataSetChanged();
	}
	/**
	 * 删除微博
	 * */
	public void deleteWeibo(int position) {
		// Removing shifts the positions of all later items down by one.
		list.remove(position);
		notifyDataSetChanged();
	}
}
