/*
 * Loads a topic's weibo list and fills a header view with the topic's details, plus a bottom bar
 * with subscribe, unsubscribe and setting controls. refreshNew fetches the first page and keeps
 * the response's "detail" object. addHeader and addFooter let the superclass insert rows, then
 * call setHeaderInfo, which copies that detail into the header views and sets topic_id, uid,
 * username and the subscriber count. The click handlers read those fields, so they only work once
 * setHeaderInfo has run on a loaded detail. Subscribing runs changeListFavorite on a worker
 * thread, and ListHandler applies the server's reply back on the thread that built the adapter.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.ApiWeibo;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicListPhotoWalls;
import com.sydatro.cangmin.sociax.android.user.ActivityTopicFollowUser;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateTopicSetting;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 这个页面要显示话题的截返列表
 * 因此adapter中需要添加对应话题的一些功能
 */
public class AdapterTopicWeiboList extends AdapterCangminWeiboList {

	protected String topic_name = "";
	private List<String> imagelist = new ArrayList<String>();
	private String[] imagesurl ;

	public AdapterTopicWeiboList(ThinksnsAbscractActivity context, ListData<SociaxItem> list, String topic_name){
		super(context,list);
		this.topic_name = topic_name;
	}

	private View header;
	private ImageView img_topic ;
	private TextView topic_setting ;
	private RelativeLayout rl_topic_share;
	private RelativeLayout rl_topic_publish;
	private ModelTopic mdTopic;
	/**
	 * Raw "detail" object from the last refreshNew; setHeaderInfo reads it, and the topic image
	 * listener reads it again when tapped.
	 */
	JSONObject detail;
	/**
	 * Direction of the pending request: the bottom-bar listeners set 1 to subscribe and 0 to
	 * unsubscribe, and ListHandler reads it again when the reply arrives to choose which buttons
	 * to show.
	 */
	private int favoriteType = 0;
	private ImageView im_photo_wall;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_favorite,iv_header;
	private RelativeLayout rl_unfavorite;
	private View bottom;
	private ListHandler handlerList;
	private String username,des ;
	private Context context;
	private ImageView tv_create_face;
	private TextView tv_create_username,tv_topic_reads,tv_attend,tv_favorite,tv_topic_intro;
	private String uid;
	
	public AdapterTopicWeiboList(FragmentSociax fragment, ListData<SociaxItem> list,String topic_name,View header){
		super(fragment,list);
		this.topic_name = topic_name;
		this.header = header;
		header.setOnClickListener(null);
		img_topic = (ImageView) header.findViewById(R.id.img_topic);
		iv_header= (RelativeLayout) header.findViewById(R.id.iv_header);
	}
	public AdapterTopicWeiboList(FragmentSociax fragment, ListData<SociaxItem> list,String topic_name,View header,ThinksnsAbscractActivity context,
			View bottom) {
		super(fragment, list);
		this.topic_name = topic_name;
		this.header = header;
		this.bottom = bottom;
		this.context = context;
		header.setOnClickListener(null);
		img_topic = (ImageView) header.findViewById(R.id.img_topic);
		topic_setting = (TextView) header.findViewById(R.id.topic_setting);
		im_photo_wall = (ImageView) header.findViewById(R.id.im_photo_wall);
		tv_create_face = (ImageView) header.findViewById(R.id.tv_create_face);
		tv_create_username = (TextView) header.findViewById(R.id.tv_create_username);
		tv_topic_reads = (TextView) header.findViewById(R.id.tv_topic_reads);
		tv_attend = (TextView) header.findViewById(R.id.tv_attend);
		tv_favorite = (TextView) header.findViewById(R.id.tv_favorite);
		tv_topic_intro = (TextView) header.findViewById(R.id.tv_topic_intro);
		
		// The subscribe, unsubscribe and setting controls come from the separate bottom view, not
		// from the header.
		rl_setting = (RelativeLayout) bottom.findViewById(R.id.rl_setting);
		rl_favorite = (RelativeLayout) bottom.findViewById(R.id.rl_subscribe);
		rl_unfavorite = (RelativeLayout) bottom.findViewById(R.id.rl_cancelsubscribe);
		iv_header= (RelativeLayout) header.findViewById(R.id.iv_header);
		this.fragment = fragment; 
		tv_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// tv_favorite_num comes from "favorite_count" in setHeaderInfo and moves by one in
				// ListHandler, so a count of zero shows a toast instead of opening the subscriber
				// list.
				if(tv_favorite_num>0){
					if (topic_id!=null) {
						CMLog.e("hzy-test", "======:topic_id"+topic_id);
						Intent intent = new Intent(fragment.getActivity(), ActivityTopicFollowUser.class);
						intent.putExtra("topic_id", topic_id);
						fragment.getActivity().startActivity(intent);
					}else {
						CMToast.showToast(fragment.getActivity().getApplicationContext(), "操作失败");
					}
					
				}else {
					CMToast.showToast(fragment.getActivity().getApplicationContext(), "暂无粉丝相关信息");
				}
			}
		});
		
		tv_create_username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// uid and username are only filled from the detail's "userinfo" in setHeaderInfo,
				// and uid is parsed to an int for the profile bundle.
				if (uid!=null&&!uid.equals("")&&!username.equals("")&&username!=null) {
					Bundle data = new Bundle();
					data.putInt("uid", Integer.parseInt(uid));
					data.putString("name", username);
					Thinksns app = (Thinksns) getContext().getApplicationContext();
					app.startActivity(fragment.getActivity(), ActivityUserInfo_2.class, data);
				}else {
					CMToast.showToast(fragment.getActivity().getApplicationContext(), "获取用户信息出错请检查网络设置");
				}
				
			}
		});
		
		iv_header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (uid!=null&&!uid.equals("")&&!username.equals("")&&username!=null) {
					Bundle data = new Bundle();
					data.putInt("uid", Integer.parseInt(uid));
					data.putString("name", username);
					Thinksns app = (Thinksns) getContext().getApplicationContext();
					app.startActivity(fragment.getActivity(), ActivityUserInfo_2.class, data);
				}else {
					CMToast.showToast(fragment.getActivity().getApplicationContext(), "获取用户信息出错请检查网络设置");
				}
			}
		});	
		// A Handler built with no arguments is bound to the Looper of the thread running this
		// constructor, so handleMessage runs there and not on the worker thread in
		// changeListFavorite.
		handlerList = new ListHandler();
		
	}
	
	public String getTopicImgUrl() {
		return topicImgUrl;
	}

	/**
	 * Set from detail in setHeaderInfo; it is passed to the subscriber list and the setting
	 * screen, and parsed as an int by changeListFavorite.
	 */
	private String topic_id;
	private String topicImgUrl =null;
	private int tv_favorite_num =0;

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		try {
			ListData<SociaxItem> returnlist = new ListData<SociaxItem>();			
			// The third argument is 0 for the first page, and the page size is 20. The same
			// response string is parsed separately for mdTopic, detail and the weibo array.
			Object result = getApi().getTopicWeibo(topic_name, 20, 0);
			mdTopic = new ModelTopic(new JSONObject(result.toString()).getJSONObject("detail"));
			detail = new JSONObject(result.toString()).getJSONObject("detail");
			
			// Each element of "data" becomes one ModelWeibo row, in the order the server sent
			// them.
			JSONArray data = new JSONObject(result.toString()).getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				ModelWeibo weibo = new ModelWeibo(data.getJSONObject(i));
				returnlist.add(weibo);
			}
			
			return returnlist;
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception in the try is printed and swallowed, so callers get null instead of one of
		// the declared exceptions.
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		try {
			ListData<SociaxItem> returnlist = new ListData<SociaxItem>();			
			// Paging cursor: with an empty list it sends 0, otherwise the last row's weibo id. For
			// example, if the last row has id 1050, the call is getTopicWeibo(topic_name, 20,
			// 1050).
			Object result = getApi().getTopicWeibo(topic_name, 20, list.size()<=0?0:(getLast().getWeiboId()));
			// Only mdTopic is refreshed here, not detail, so the header keeps showing the data
			// from the last refreshNew.
			mdTopic = new ModelTopic(new JSONObject(result.toString()).getJSONObject("detail"));
			JSONArray data = new JSONObject(result.toString()).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				ModelWeibo weibo = new ModelWeibo(data.getJSONObject(i));
				returnlist.add(weibo);
			}
			return returnlist;
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// A pull at the header reloads the first page through refreshNew, which also refreshes
		// detail.
		return refreshNew(20);
	}

	ApiWeibo getApi() {
		return thread.getApp().getWeiboApi();
	}

	@Override
	public void addFooter(ListData<SociaxItem> list){
		super.addFooter(list);
		setHeaderInfo();
	}
	private void setHeaderInfo(){
		// Views are only filled once refreshNew has stored a detail. The listeners further down
		// are attached either way.
		if(detail != null && header != null){
			try {

				if(detail.has("topic_id"))
					topic_id = detail.getString("topic_id");

				// The image is only loaded and made tappable when "pic" is present and not empty.
				// topicImgUrl is kept for getTopicImgUrl.
				if(detail.has("pic")&&!detail.getString("pic").equals("")){
					// The only difference between the two branches is the third argument, which
					// mirrors mBusy.
					if (!mBusy) {
						imageLoader.DisplayImage(detail.getString("pic"), img_topic, false);
					} else {
						imageLoader.DisplayImage(detail.getString("pic"), img_topic, true);
					}
					topicImgUrl = detail.getString("pic");
					// A tap opens the image viewer with a one-photo list and the index passed as
					// the string "0".
					img_topic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
							ModelPhoto mdlphoto = new ModelPhoto();
							mdlphoto.setId(0);
							try {
								mdlphoto.setUrl(detail.getString("pic"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							photoList.add(mdlphoto);
							Intent i = new Intent(context, ActivityViewPager.class);
							i.putExtra("index", "0");
							i.putParcelableArrayListExtra("photolist", (ArrayList<ModelPhoto>) photoList);
							context.startActivity(i);
						}
					});
				}
				
				if(detail.has("userinfo")){
					tv_create_username.setText(detail.getJSONObject("userinfo").getString("uname"));
					uid = detail.getJSONObject("userinfo").getString("uid");
					if (!mBusy) {
						imageLoader.DisplayUserHeader(detail.getJSONObject("userinfo").getJSONObject("avatar").getString("avatar_middle"), tv_create_face, false);
					} else {
						imageLoader.DisplayUserHeader(detail.getJSONObject("userinfo").getJSONObject("avatar").getString("avatar_middle"), tv_create_face, true);
					}
					username = detail.getJSONObject("userinfo").getString("uname");
				}
				
				if (detail.has("favorite_count")) {
					tv_favorite.setText(detail.getString("favorite_count")+"订阅");
					// A non-numeric count throws here and lands in the catch below, which skips
					// every header field after this one and leaves the bottom bar hidden.
					tv_favorite_num = Integer.parseInt(detail.getString("favorite_count"));
				}
				
				if(detail.has("count"))
					tv_attend.setText(detail.getString("count")+"分享");
				
				if(detail.has("view_count"))
					tv_topic_reads.setText(detail.getString("view_count")+"阅读");
				
				// An empty "des" shows a placeholder in the view, but des is still stored as the
				// empty string for the setting screen.
				if(detail.has("des")){
					if (!detail.getString("des").equals("")) {
						tv_topic_intro.setText(detail.getString("des"));
					}else {
						tv_topic_intro.setText("暂无简介");
					}
					
					des = detail.getString("des");
				}
				
				// Compares the creator's uid with the logged-in user's id. The creator gets only
				// the setting control. Anyone else gets subscribe when "favorite" is "0" and
				// unsubscribe for any other value.
				String uid = String.valueOf(Thinksns.getMy().getUid());
				if (this.uid.equals(uid)) {
					rl_setting.setVisibility(View.VISIBLE);
					rl_favorite.setVisibility(View.GONE);
					rl_unfavorite.setVisibility(View.GONE);
					
				}else {
					rl_setting.setVisibility(View.GONE);
					if (detail.has("favorite")) {
						if (detail.getString("favorite").equals("0")) {
							rl_favorite.setVisibility(View.VISIBLE);
							rl_unfavorite.setVisibility(View.GONE);
						}else {
							rl_favorite.setVisibility(View.GONE);
							rl_unfavorite.setVisibility(View.VISIBLE);
						}
					}
					
				}
				
				// The bottom bar becomes visible only if every step above finished without an
				// exception.
				bottom.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Each listener sets favoriteType before changeListFavorite starts the request.
		rl_favorite.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				CMLog.e("hzy-test", "===点击了关注===:"+topic_id);
				favoriteType = 1;
				changeListFavorite();
			}
		});
		
		rl_unfavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				favoriteType = 0;
				changeListFavorite();
			}
		});
		
		rl_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CMLog.e("hzy-test", "===点击了设置===:"+uid);
				Intent intent = new Intent(context, ActivityCreateTopicSetting.class);
				// The same code is sent as the "type" extra and as the request code, and the
				// result goes to the fragment's activity.
				intent.putExtra("type", 0xE5);
				intent.putExtra("topic_name", topic_name);
				intent.putExtra("topic_id", topic_id);
				intent.putExtra("des", des);
				fragment.getActivity().startActivityForResult(intent, 0xE5);
			}
		});
		
		im_photo_wall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ActivityTopicListPhotoWalls.class);
				intent.putExtra("topic_name", topic_name);
				context.startActivity(intent);
			}
		});
	}
	@Override
	public void addHeader(ListData<SociaxItem> list) {
		super.addHeader(list);
		setHeaderInfo();
	}
	//订阅和取消订阅
	public void changeListFavorite() {

		// The network call runs off the calling thread. On success its return value goes to
		// handlerList as msg.obj under code 184. If it throws, the exception is only printed, so
		// no message is sent and no toast appears.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 184;
					msg.obj = thread.getApp().getUsers().changeTopicFav(
							Integer.parseInt(topic_id), favoriteType);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	public ModelTopic getMdTopic() {
		return mdTopic;
	}

	public void setMdTopic(ModelTopic mdTopic) {
		this.mdTopic = mdTopic;
	}
	@SuppressLint("HandlerLeak") 
	public class ListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 184:
				// A null result from changeTopicFav is reported as a failure toast, and the
				// buttons stay as they were.
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				JSONObject obj = (JSONObject) msg.obj;

				try {
					// Only status "1" changes the UI; any other status is ignored silently. For
					// example, with a count of 5 a successful subscribe shows the unsubscribe
					// control and sets the text to "6订阅".
					if (obj.getString("status").equals("1")) {
						if (favoriteType == 1) {
							rl_favorite.setVisibility(View.GONE);
							rl_unfavorite.setVisibility(View.VISIBLE);
							tv_favorite_num += 1;
							tv_favorite.setText(tv_favorite_num+"订阅");
							Toast.makeText(context, "您已经订阅成功", Toast.LENGTH_SHORT).show();
						} else {
							rl_favorite.setVisibility(View.VISIBLE);
							rl_unfavorite.setVisibility(View.GONE);
							tv_favorite_num -= 1;
							tv_favorite.setText(tv_favorite_num+"订阅");
							Toast.makeText(context, "您已经取消了订阅", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}

	}
}
