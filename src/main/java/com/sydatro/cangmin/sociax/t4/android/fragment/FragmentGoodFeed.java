/*
 * Presents feed items as a swipeable stack of cards with like and dislike buttons, and loads more
 * when the stack runs out. initData starts initGoodFeed when there are no cards. A background
 * thread then takes items from the shared GloableParams.listGoodFeed, else from the cache helper,
 * else from the goodFeed API as a JSON array, and sends them to GoodFeedHandler, which wraps each
 * item in a CardModel inside a new SimpleCardStackAdapter. Liked items are collected in the static
 * CardModel.likeWeibolist, which the like button opens in ActivityLove. isLoadingFeed is shared by
 * the buttons, the loader and the handler so that loads don't overlap and clicks are ignored
 * during a load.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.CardContainer;
import com.sydatro.cangmin.sociax.adapter.SimpleCardStackAdapter;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.gimgutil.AsyncTask;
import com.sydatro.cangmin.sociax.modle.ImageAttach;
import com.sydatro.cangmin.sociax.t4.android.ActivityHome;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.goodfeed.ActivityLove;
import com.sydatro.cangmin.sociax.t4.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.t4.model.CardModel;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

import org.json.JSONArray;

public class FragmentGoodFeed extends FragmentSociax {
	private CardContainer mCardContainer;
	private SimpleCardStackAdapter adapter;
	Thinksns app;
	private CardModel cardModel;
	private GoodFeedHandler handler;
	private LoadingView loadingView;
	private TextView tv_like;
	private TextView tv_dislike;
	private TextView tv_like_anim;
	private TextView tv_remind_feed;// 提醒用户喜欢了他的内心

	private boolean isLoadingFeed = false;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_good_feed;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return null;
	}

	@Override
	public void initView() {
		app = (Thinksns) getActivity().getApplicationContext();
		handler = new GoodFeedHandler();
		mCardContainer = (CardContainer) findViewById(R.id.layoutview);
		loadingView = (LoadingView) findViewById(com.sydatro.cangmin.sociax.R.id.loadingview);
		
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_dislike = (TextView) findViewById(R.id.tv_dislike);
		tv_like_anim = (TextView) findViewById(R.id.tv_like_anim);
		tv_remind_feed = (TextView) findViewById(R.id.tv_remind_feed);
		
		
		// CardModel.likeWeibolist is static, so it is emptied here to drop likes kept from an
		// earlier instance of this fragment.
		if (CardModel.likeWeibolist != null) {
			CardModel.likeWeibolist.clear();
		}
		
		tv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoadingFeed) { // 如果此时正在加载feed流,则点喜欢的时候不响应
					tv_remind_feed.setVisibility(View.GONE);
					animTask();
					// 跳转到显示喜欢卡片列表的界面
					if (CardModel.likeWeibolist != null&& CardModel.likeWeibolist.size() > 0) {
						Intent intent = new Intent(getActivity(), ActivityLove.class);
						getActivity().startActivity(intent);
					} else {
						CMToast.showToast(getActivity(), "您还没有选择喜欢的宝贝哦,右滑上方的宝贝试试看吧。");
					}
				}
			}
		});
		tv_dislike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isLoadingFeed) {// 如果此时正在加载feed流,则点不喜欢的时候不响应
					// Swipes the top card away. The like path in onActivityResult calls the same
					// method with positive first and third values where this call uses negative
					// ones.
					mCardContainer.swipeCard(-500f, 350f, -1500f, 500f);
				}
			}
		});
	}
	public void animTask() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				startAnim(tv_like_anim);
			}

		};
	}


	/**
	 * Plays a 250 ms burst on v: it rises 100 dp, fades from full to 10% opacity, grows from half
	 * to full size and turns 30 degrees, scaling and turning about its own centre. The view is
	 * made visible first and hidden again when the set ends, so it shows only during the
	 * animation.
	 */
	public void startAnim(final TextView v) {
		v.clearAnimation();
		v.setVisibility(View.VISIBLE);

		// 飞出去的动画
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -UnitSociax.dip2px(getActivity(), 100));
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		ScaleAnimation maxAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 30,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.addAnimation(maxAnimation);
		set.addAnimation(rotateAnimation);
		 set.setDuration(250);
		v.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				v.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initData() {
		// A fragment that already holds cards keeps them; only a missing or empty adapter triggers
		// a load.
		if (adapter == null || adapter.getCount() == 0) {
			initGoodFeed();
		}
	}

	@Override
	public void initListener() {

	}

	private void initGoodFeed() {
		// isLoadingFeed keeps two loads from running at once. It is cleared only in
		// GoodFeedHandler, once a load's result arrives.
		if (getActivity() == null || getActivity().getApplication() == null||isLoadingFeed) {
			return;
		}
		if (!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()) {
			CMToast.showToast(getActivity().getApplicationContext(), "网络连接失败，请检查网络");
		} else {
			CMLog.v("wztest FragmentGoodFeed initGoodFeed");
			loadingView.show(mCardContainer);
			isLoadingFeed = true;
			CMLog.testTime(0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					try {
						if (app == null) {
							return;
						}
						ListData<SociaxItem> returnList = new ListData<SociaxItem>();
						// The shared in-memory list is used before the cache, and the cache before
						// the network. Items fetched from the API are put only into returnList
						// here.
						if (GloableParams.listGoodFeed.size() == 0) {
							GloableParams.listGoodFeed.addAll(app.getCacheHelper().getGoodFeedList());
							if (GloableParams.listGoodFeed.size() != 0) {
								returnList.addAll(GloableParams.listGoodFeed);
							} else {
								Object result = app.getWeiboApi().goodFeed();
								JSONArray dataList = new JSONArray(result.toString());
								int size = dataList.length();
								// An empty API array is sent as an empty list rather than null.
								// The handler therefore hides the loading view without scheduling
								// a retry, and no cache update runs.
								if (size == 0) {
									message.obj = returnList;
									message.arg1 = 1;
									handler.sendMessage(message);
									return;
								}
								for (int i = 0; i < size; i++) {
									ModelWeibo md = new ModelWeibo(dataList.getJSONObject(i));
									returnList.add(md);
								}
							}
						} else {
							CMLog.v("fgGoodFeed-->initGoodFeed-->cacheGoodFeed.size!=0,load cache");
							returnList.addAll(GloableParams.listGoodFeed);
						}
						message.obj = returnList;
						GloableParams.updateCacheGoodFeed();
					} catch (Exception e) {
						// A failure before message.obj is assigned leaves it null, and
						// GoodFeedHandler answers that with a delayed retry.
						e.printStackTrace();
					}
					message.arg1 = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isLike = false;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// For request code 187 the result carries an "isLike" flag and the item as the
			// serializable "mdlweibo" extra. A like swipes the top card off and records the item
			// once, with duplicates judged by ModelWeibo.equals.
			case 187:
				isLike = data.getBooleanExtra("isLike", false);
				if (isLike) {
					mCardContainer.swipeCard(500f, 250f, 1500f, 500f);
					ModelWeibo mdlweibo = (ModelWeibo) data.getSerializableExtra("mdlweibo");
					if (!CardModel.likeWeibolist.contains(mdlweibo)) {
						CardModel.likeWeibolist.add(mdlweibo);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Drops result messages not yet handled along with any pending retry, so none of them runs
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class GoodFeedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.arg1 == 1 && getActivity() != null) {
					// The field is replaced on every message with arg1 1, including a failed load.
					// After a failure, initData therefore sees an empty adapter until a list
					// arrives.
					adapter = new SimpleCardStackAdapter(getActivity());
					@SuppressWarnings("unchecked")
					ListData<SociaxItem> listdata = (ListData<SociaxItem>) msg.obj;
					if (listdata != null) {
						isLoadingFeed = false;// 已经加载完毕交给外界取消动画
						int size = listdata.size();
						CMLog.v("wztest 一共有" + size + "条宝缘数据");
						for (int i = 0; i < size; i++) {
							ModelWeibo mdlweibo = (ModelWeibo) listdata.get(i);
							String content = mdlweibo.getContent();
							String imgUrl = "";
							int imgCount = 0;
							if (mdlweibo.getAttachs() != null) {
								// Only the first attachment's original image is used, cast to
								// ImageAttach, while imgCount keeps the total number of
								// attachments.
								imgUrl = ((ImageAttach) mdlweibo.getAttachs().get(0)).getOrigin();
								imgCount = mdlweibo.getAttachs().size();
							}
							boolean isLast = false;
							// Only the card at index 0 is flagged as last. Every card gets the
							// OnIsLast listener, which calls initGoodFeed; isLoadingFeed turns
							// that call away while a load is running.
							if (i == 0) {
								isLast = true;
							}
							cardModel = new CardModel(content, imgUrl, isLast, imgCount, mdlweibo, i);
							cardModel.setIsLastListener(new CardModel.OnIsLastCardListener() {

								@Override
								public void OnIsLast() {
									initGoodFeed();
								}

							});
							// The host must be ActivityHome, because the activity is cast to it to
							// show guide page 3.
							cardModel.setOnDisplaySomePageListener(new CardModel.OnDisplaySomePage(){
								@Override
								public void ondisplay() {
									((ActivityHome)getActivity()).checkShowGuidePage(3);
								}
							});
							cardModel.setOnCardDimissedListener(new CardModel.OnCardDimissedListener() {
								@Override
								public void onLike() {
									// A card dismissed as liked shows the reminder text and plays
									// the flying like animation on tv_like_anim.
									tv_remind_feed.setVisibility(View.VISIBLE);// 喜欢他的宝贝
									startAnim(tv_like_anim);
								}
								@Override
								public void onSelect() {}
								@Override
								public void onDislike() {}
							});
							adapter.add(cardModel);
						}
						adapter.notifyDataSetChanged();
						mCardContainer.setAdapter(adapter);
						loadingView.hide(mCardContainer);
					} else {// 获取失败，重新获取
						isLoadingFeed = false;
						loadingView.hide(mCardContainer);
						// A failed load is tried again after a pause. onDestroy drops a pending try.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initGoodFeed();
							}
						}, 5000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
