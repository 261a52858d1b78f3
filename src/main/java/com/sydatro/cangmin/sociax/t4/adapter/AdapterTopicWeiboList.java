/*
 * Backs a topic screen: a list of posts for one topic plus a header view that shows the topic's
 * details. refreshNew loads the first 20 posts for topic_name and keeps the response's "detail"
 * object; refreshFooter loads further pages by the last post's id. After each addHeader or
 * addFooter, setHeaderInfo copies detail into the header views and records topic_id, uid,
 * username, des and topicImgUrl, which the header's click listeners read later. Following or
 * unfollowing sets favoriteType, calls the server on a background thread, and posts message 184 to
 * ListHandler, which flips the follow buttons and adjusts the follower count.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.api.ApiWeibo;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.t4.android.topic.ActivityTopicListPhotoWalls;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityTopicFollowUser;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityCreateTopicSetting;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelPhoto;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterTopicWeiboList extends AdapterCangminWeiboList {
	/**
	 * Query key for getTopicWeibo, and also passed to the topic settings and photo wall screens.
	 */
	protected String topic_name = "";
	/**
	 * Set only by refreshNew, so footer pages keep showing the header data from the last full
	 * refresh; null until then.
	 */
	JSONObject detail;
	private ImageView topic_setting, topic_attention, im_pics;
	private RelativeLayout rl_setting, rl_favorite, rl_unfavorite,
			rl_myfollowed, rl_pics;
	private TextView tv_topic_intro, tv_attend, tv_topic_reads, tv_favorite,
			tv_create_username, tv_topic_des, tv_topic_nam;
	private SmartImageView tv_create_face, img_topic;
	private View header;
	private Context context;
	/**
	 * uid and username come from detail's "userinfo" and des from detail's "des"; all stay null
	 * until setHeaderInfo has run with that data.
	 */
	private String uid, username, des;
	/**
	 * Kept as a string from detail; changeListFavorite parses it to int and the follower click
	 * checks it for null.
	 */
	private String topic_id;
	private List<String> imagelist = new ArrayList<String>();
	private ListHandler handlerList;
	/**
	 * 1 asks to follow and 0 to unfollow; the click sets it before the thread starts, and
	 * ListHandler reads it again to choose how to update the header.
	 */
	private int favoriteType = 0;
	private String[] imagesurl;
	/**
	 * Stays null until detail carries a non-empty "pic"; exposed through getTopicImgUrl.
	 */
	private String topicImgUrl = null;

	/**
	 * No header view is kept here, so setHeaderInfo skips the detail block and returns at the
	 * rl_favorite null check.
	 */
	public AdapterTopicWeiboList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, String topic_name) {
		super(context, list);
		this.topic_name = topic_name;

	}

	/**
	 * Only the topic image, name and description views are looked up; rl_favorite stays null, so
	 * setHeaderInfo never wires the header listeners for this constructor.
	 */
	public AdapterTopicWeiboList(FragmentSociax fragment,
			ListData<SociaxItem> list, String topic_name, View header) {
		super(fragment, list);
		this.topic_name = topic_name;
		this.header = header;
		this.header.setOnClickListener(null);
		img_topic = (SmartImageView) header.findViewById(R.id.img_topic);
		tv_topic_nam = (TextView) header.findViewById(R.id.tv_topic_name);
		tv_topic_des = (TextView) header.findViewById(R.id.tv_topic_des);
	}

	/**
	 * Full header setup: looks up every header view, stores the activity used to start screens,
	 * and creates the handler that favorite changes report to.
	 */
	public AdapterTopicWeiboList(final FragmentSociax fragment,
			ListData<SociaxItem> list, String topic_name, View header,
			ThinksnsAbscractActivity context) {
		super(fragment, list);
		this.topic_name = topic_name;
		this.header = header;
		this.context = context;
		this.header.setOnClickListener(null);
		img_topic = (SmartImageView) header.findViewById(R.id.img_topic);
		tv_topic_nam = (TextView) header.findViewById(R.id.tv_topic_name);
		tv_topic_des = (TextView) header.findViewById(R.id.tv_topic_des);
		topic_attention = (ImageView) header.findViewById(R.id.topic_attention);
		topic_setting = (ImageView) header.findViewById(R.id.topic_setting);
		im_pics = (ImageView) header.findViewById(R.id.im_pics);
		rl_pics = (RelativeLayout) header.findViewById(R.id.rl_pics);
		tv_create_face = (SmartImageView) header
				.findViewById(R.id.tv_create_face);
		tv_create_username = (TextView) header
				.findViewById(R.id.tv_create_username);
		tv_topic_reads = (TextView) header.findViewById(R.id.tv_topic_reads);
		tv_attend = (TextView) header.findViewById(R.id.tv_attend);
		tv_favorite = (TextView) header.findViewById(R.id.tv_favorite);
		tv_topic_intro = (TextView) header.findViewById(R.id.tv_topic_intro);
		rl_setting = (RelativeLayout) header.findViewById(R.id.rl_setting);
		rl_favorite = (RelativeLayout) header.findViewById(R.id.rl_favorite);
		rl_unfavorite = (RelativeLayout) header.findViewById(R.id.rl_unfavorite); 
		rl_myfollowed = (RelativeLayout) header.findViewById(R.id.rl_myfollowed);
		// setHeaderInfo's settings listener reads this field rather than the constructor
		// parameter.
		this.fragment = fragment;

		rl_myfollowed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// tv_favorite holds the follower count, from "favorite_count" and then changed by
				// ListHandler, so its text must parse as an integer.
				int fav_count = Integer.parseInt(tv_favorite.getText()
						.toString());
				// The follower list opens only when the count is above zero and topic_id is known;
				// for example "3" with topic_id set starts ActivityTopicFollowUser, while "0" only
				// shows a toast.
				if (fav_count > 0) {
					if (topic_id != null) {
						CMLog.e("hzy-test", "======:topic_id" + topic_id);
						final Intent intent = new Intent(
								fragment.getActivity(),
								ActivityTopicFollowUser.class);
						intent.putExtra("topic_id", topic_id);
						fragment.getActivity().startActivity(intent);
					} else {
						CMToast.showToast(fragment.getActivity()
								.getApplicationContext(), "操作失败");
					}

				} else {
					CMToast.showToast(fragment.getActivity()
							.getApplicationContext(), "暂无粉丝相关信息");
				}
			}
		});
		tv_create_username.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Needs both values from the header fill; uid is parsed to int for the profile
				// bundle.
				if (uid != null && !uid.equals("") && username != null
						&& !(username.equals(""))) {
					Bundle data = new Bundle();
					data.putInt("uid", Integer.parseInt(uid));
					data.putString("name", username);
					final Thinksns app = (Thinksns) getContext()
							.getApplicationContext();
					app.startActivity(fragment.getActivity(),
							ActivityUserInfo_2.class, data);
				} else {
					CMToast.showToast(fragment.getActivity()
							.getApplicationContext(), "获取用户信息出错请检查网络设置");
				}

			}
		});
		// A Handler binds to the looper of the thread that creates it, so message 184 is handled
		// on the constructor's thread, not on the worker thread.
		handlerList = new ListHandler();
	}

	public String getTopicImgUrl() {
		return topicImgUrl;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> returnlist = new ListData<SociaxItem>();
		try {
			// Always asks for 20 posts starting at 0; the count argument is not used.
			Object result = getApi().getTopicWeibo(topic_name, 20, 0);
			// The response is parsed twice, once for "detail" and once for "data"; if either key
			// is missing, the JSONException is caught below and null is returned.
			detail = new JSONObject(result.toString()).getJSONObject("detail");
			JSONArray data = new JSONObject(result.toString())
					.getJSONArray("data");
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
		// Every failure, including the declared exception types thrown by the API call, is caught
		// above and reported to the caller as null.
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> returnlist = new ListData<SociaxItem>();
		try {
			// The third argument is the last loaded post's weibo id, or 0 for an empty list, used
			// as the paging cursor; detail is not refreshed on this path.
			Object result = getApi().getTopicWeibo(
					topic_name,
					20,
					(list.size() <= 0 ? 0 : ((ModelWeibo) (getLast()))
							.getWeiboId()));
			JSONArray data = new JSONObject(result.toString())
					.getJSONArray("data");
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
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A pull on the header reloads the first page, which also replaces detail.
		return refreshNew(20);
	}

	ApiWeibo getApi() {
		return (ApiWeibo) thread.getApp().getWeiboApi();
	}

	/**
	 * detail does not change on footer loads, so this redraws the header with the same data and
	 * rewires its listeners.
	 */
	@Override
	public void addFooter(ListData<SociaxItem> list) {
		super.addFooter(list);
		setHeaderInfo();
	}

	/**
	 * Fills the header from detail, field by field and only for keys that are present, then
	 * attaches the follow, unfollow, settings and photo wall listeners.
	 */
	private void setHeaderInfo() {
		if (detail != null && header != null) {
			try {
				if (detail.has("topic_id")) {
					topic_id = detail.getString("topic_id");
				}
				if (detail.has("topic_name")) {
					tv_topic_nam.setText(detail.getString("topic_name"));
				}
				// An empty "count" shows as 0; any other value is shown as given.
				if (detail.has("count")) {
					tv_topic_des
							.setText("话题数："
									+ (detail.getString("count").equals("") ? 0
											: detail.getString("count")));
				}
				if (detail.has("pic") && !detail.getString("pic").equals("")) {
					// mBusy picks the third DisplayImage argument; the same pattern is used for
					// the creator's avatar below.
					if (!mBusy) {
						imageLoader.DisplayImage(detail.getString("pic"),
								img_topic, false);
					} else {
						imageLoader.DisplayImage(detail.getString("pic"),
								img_topic, true);
					}
					topicImgUrl = detail.getString("pic");
					// Opens the pager with a one-photo list holding the topic image, at index "0"
					// passed as a string.
					img_topic.setOnClickListener(new OnClickListener() {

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
							Intent i = new Intent(context,
									ActivityViewPager.class);
							i.putExtra("index", "0");
							i.putParcelableArrayListExtra("photolist",
									(ArrayList<? extends Parcelable>) photoList);
							context.startActivity(i);
						}
					});
				}
				if (detail.has("userinfo")) {
					tv_create_username.setText(detail.getJSONObject("userinfo")
							.getString("uname"));
					uid = detail.getJSONObject("userinfo").getString("uid");
					if (!mBusy) {

						imageLoader.DisplayImage(detail
								.getJSONObject("userinfo")
								.getJSONObject("avatar")
								.getString("avatar_middle"), tv_create_face,
								false);
					} else {
						imageLoader.DisplayImage(detail
								.getJSONObject("userinfo")
								.getJSONObject("avatar")
								.getString("avatar_middle"), tv_create_face,
								true);
					}
					username = detail.getJSONObject("userinfo").getString(
							"uname");
				}
				if (detail.has("favorite_count")) {
					tv_favorite.setText(detail.getString("favorite_count"));

				}
				// The same "count" value also goes to tv_attend, without the empty-string check.
				if (detail.has("count")) {
					tv_attend.setText(detail.getString("count"));
				}
				if (detail.has("view_count")) {
					tv_topic_reads.setText(detail.getString("view_count"));
				}
				// An empty description shows a placeholder, but des keeps the raw empty value for
				// the settings screen.
				if (detail.has("des")) {
					if (!(detail.getString("des").equals(""))) {
						tv_topic_intro.setText(detail.getString("des"));
					} else {
						tv_topic_intro.setText("暂无简介");
					}
					des = detail.getString("des");

				}
				// The topic's creator gets the settings entry instead of the follow buttons
				final String uid = String.valueOf(Thinksns.getMy().getUid());
				// Any exception in this block stops the remaining fields, but the listener wiring
				// below still runs because it is outside the try.
				if (this.uid.equals(uid)) {
					rl_setting.setVisibility(View.VISIBLE);
					rl_favorite.setVisibility(View.GONE);
				} else {
					rl_setting.setVisibility(View.GONE);
					// "favorite" equal to "0" means not following, so the follow button shows; any
					// other value shows the unfollow button.
					if (detail.has("favorite")) {
						if (detail.getString("favorite").equals("0")) {
							rl_favorite.setVisibility(View.VISIBLE);
							rl_unfavorite.setVisibility(View.GONE);
						} else {
							rl_favorite.setVisibility(View.GONE);
							rl_unfavorite.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null rl_favorite means the header views were never looked up (the first two
		// constructors), so no listeners are attached.
		if (rl_favorite == null) {
			return;
		}
		// Listeners are attached again on every call; each new one replaces the previous one on
		// the same view.
		rl_favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CMLog.e("hzy-test", "===点击了关注===:" + topic_id);
				favoriteType = 1;
				changeListFavorite();
			}
		});
		rl_unfavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CMLog.e("hzy-test", "===点击了取消关注===:" + topic_id);
				favoriteType = 0;
				changeListFavorite();
			}
		});
		topic_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CMLog.e("hzy-test", "===点击了设置===:" + uid);
				Intent in = new Intent(context,
						ActivityCreateTopicSetting.class);
				// Request code 229 matches the "type" extra; the result returns to the fragment's
				// activity, not to this adapter.
				in.putExtra("type", 229);
				in.putExtra("topic_name", topic_name);
				in.putExtra("topic_id", topic_id);
				in.putExtra("des", des);
				fragment.getActivity().startActivityForResult(in, 229);

			}
		});
		rl_pics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						ActivityTopicListPhotoWalls.class);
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

	/**
	 * Runs changeTopicFav off the calling thread and hands its result to ListHandler as message
	 * 184; a null result makes the handler show a failure toast.
	 */
	public void changeListFavorite() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 184;
					msg.obj = thread.getApp()
							.getUsers()
							.changeTopicFav(Integer.parseInt(topic_id),
									favoriteType);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
	}

	/**
	 * Applies the follow result to the header on the handler's thread; only what 184 is handled.
	 */
	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 184:
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						// Only status "1" changes the UI; any other status leaves the buttons and
						// count as they were, with no toast.
						if (obj.getString("status").equals("1")) {
							if (favoriteType == 1) {
								rl_favorite.setVisibility(View.GONE);
								rl_unfavorite.setVisibility(View.VISIBLE);
								// Adjusts the displayed count in place; for example "5" becomes
								// "6" after a follow, and "5" becomes "4" after an unfollow.
								tv_favorite.setText(""
										+ (Integer.parseInt(tv_favorite
												.getText().toString()) + 1));
								Toast.makeText(context, "您已经订阅成功",
										Toast.LENGTH_SHORT).show();
							} else {
								rl_favorite.setVisibility(View.VISIBLE);
								rl_unfavorite.setVisibility(View.GONE);
								tv_favorite.setText(""
										+ (Integer.parseInt(tv_favorite
												.getText().toString()) - 1));
								Toast.makeText(context, "您已经取消了订阅",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			}
		}
	}
}
