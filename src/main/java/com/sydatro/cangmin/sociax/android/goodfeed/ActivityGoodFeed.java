/*
 * Shows a stack of swipeable feed cards with a second nearby tab and a link to the liked list.
 * onCreate empties the static CardModel.likeWeibolist and calls initGoodFeed. initGoodFeed fetches
 * weibo JSON on a background thread and passes a ListData, or null on failure, to GoodFeedHandler.
 * That handler turns each item into a CardModel and fills the card container, or retries after
 * five seconds on null. Tab taps go through setSelecte to selecthandler, which switches the
 * visible area and builds the nearby fragment once. Like and dislike buttons, and results returned
 * from ActivityLoveGoodFeed, swipe the top card and add liked items to the shared list. finish
 * clears both handlers' queues and nulls handler so that background results are dropped.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSimpleCardStack;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentNearByGoodFeed;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeSociaxItemStatus;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 缘机会
 * 
 */
@SuppressLint("HandlerLeak")
public class ActivityGoodFeed extends ThinksnsAbscractActivity {

	Thinksns app;
	private AdapterSimpleCardStack adapter; // 首页adapter
	private GoodFeedHandler handler;
	private ModelCardContainer mCardContainer;
	private LoadingView loadingView; // 进度条

	private CardModel cardModel;
	private RadioGroup rg_title;
	private RadioButton rb_nearby;
	private RadioButton rb_good_feed;
	private RelativeLayout rl_good_feed;
	private RelativeLayout rl_nearby;
	private LinearLayout ll_content; // 发现页面通过该ll加载
	private LinearLayout ll_good_feed; // 正儿八经的缘机会控件
	private TextView tv_title_right;
	private TextView tv_like;
	private TextView tv_dislike;
	/**
	 * Only the first two indices pass through setSelecte; the fate-people tab opens
	 * ActivityLoveGoodFeed directly instead.
	 */
	private final int SELECTED_GOOD_FEED = 0;// 缘机会
	private final int SELECTED_NEARBY = 1;// 发现
	private final int SELECTED_FATE_PEOPLE = 2; // 缘分
	private final int SELECT = 101;
	/**
	 * Set once the nearby fragment has been committed, so returning to the nearby tab reuses it.
	 */
	private boolean isInitData = false;
	private int selected = 0;
	FragmentSociax fragment;
	private RadioButton rb_fate_people;
	private RelativeLayout rl_fate_people;
	private Handler selecthandler;
	private TextView tvVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		setContentView(R.layout.activity_good_feed);
		app = ((Thinksns) getApplicationContext());
		handler = new GoodFeedHandler();
		mCardContainer = (ModelCardContainer) findViewById(R.id.layoutview);
		loadingView = (LoadingView) findViewById(R.id.llLoading);
		initView();
		initListener();
		// likeWeibolist is static and shared, so each new screen starts with an empty liked list.
		if (null != CardModel.likeWeibolist) {
			CardModel.likeWeibolist.clear();
		}
		initGoodFeed();
	}

	private void initView() {
		rb_nearby = (RadioButton) findViewById(R.id.rb_nearby); // 发现
		rb_good_feed = (RadioButton) findViewById(R.id.rb_good_feed);
		rg_title = (RadioGroup) findViewById(R.id.rg_good_feed_title);
		rl_good_feed = (RelativeLayout) findViewById(R.id.rl_good_feed);
		rl_nearby = (RelativeLayout) findViewById(R.id.rl_nearby);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_good_feed = (LinearLayout) findViewById(R.id.ll_good_feed);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_dislike = (TextView) findViewById(R.id.tv_dislike);
		rb_fate_people = (RadioButton) findViewById(R.id.rb_fate_people);
		rl_fate_people = (RelativeLayout) findViewById(R.id.rl_fate_people);
		// The buttons are updated on every message, and the fragment is created only for the first
		// nearby selection; good feed just toggles visibility.
		selecthandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == SELECT) {
					setButtonBackGround(selected);
					if (!isInitData) {
						if (selected == SELECTED_NEARBY) {

							fragment = new FragmentNearByGoodFeed();
							fragmentManager
									.beginTransaction()
									.replace(R.id.ll_content,
											fragment).commit();
							isInitData = true;
						}

					}
				}
			}
		};
		tv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same arguments as the liked branch in onActivityResult, so a button
				// press and a liked result animate the same way; dislike mirrors it with negative
				// values.
				mCardContainer.swipeCard(500, 250, 1500, 500);
			}
		});
		tv_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCardContainer.swipeCard(-500, 350, -1500, 500);

			}
		});
	}

	/**
	 * Only the good-feed and nearby indices change anything; other values leave both areas as they
	 * are.
	 */
	private void setButtonBackGround(int selected) {
		switch (selected) {
		case SELECTED_GOOD_FEED:
			rb_nearby.setChecked(false);
			rb_good_feed.setChecked(true);
			rb_good_feed.setTextColor(getResources().getColor(R.color.white));
			rb_nearby.setTextColor(getResources().getColor(
					R.color.title_background));

			ll_good_feed.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			break;
		case SELECTED_NEARBY:
			rb_nearby.setChecked(true);
			rb_good_feed.setChecked(false);
			rb_good_feed.setTextColor(getResources().getColor(
					R.color.title_background));
			rb_nearby.setTextColor(getResources().getColor(R.color.white));
			ll_good_feed.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			break;
		}

	}

	private void initListener() {
		rl_nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_NEARBY);
			}
		});
		rl_good_feed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_GOOD_FEED);
			}
		});
		// Opens the liked list without waiting for a result, unlike the fate-people tab below.
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CMLog.e("gf-test",
						"---(^o^)---- size:"
								+ CardModel.likeWeibolist.size());
				Intent intent = new Intent(ActivityGoodFeed.this,
						ActivityLoveGoodFeed.class);
				startActivity(intent);
			}
		});
		rl_fate_people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The liked list opens only when it has at least one item; its result comes back
				// through onActivityResult under GOOD_FEED_FATE.
				if (null != CardModel.likeWeibolist
						&& CardModel.likeWeibolist.size() > 0) {
					Intent intent = new Intent(ActivityGoodFeed.this,
							ActivityLoveGoodFeed.class);
					ActivityGoodFeed.this.startActivityForResult(intent,
							StaticInApp.GOOD_FEED_FATE);
					Anim.startActivityFromBottom(ActivityGoodFeed.this);
				} else {
					CMToast.showToast(getApplicationContext(), "您还没有选择喜欢的宝贝哦,快去宝缘选择吧。");
				}
			}
		});
	}

	/**
	 * Same pattern as before: the index is stored first, and selecthandler reads the field when
	 * the message arrives.
	 */
	private void setSelecte(int selected) {
		this.selected = selected;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = selecthandler.obtainMessage();
				msg.what = getSelected();
				msg.arg1 = SELECT;
				msg.sendToTarget();
			}
		}).start();
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * 缘机会
	 */
	private void initGoodFeed() {
		// When offline it only shows a toast; no retry is scheduled, so nothing loads until
		// initGoodFeed is called again.
		if (!((Thinksns) getApplicationContext()).isNetWorkOn()) {
			Toast.makeText(this, R.string.net_fail, Toast.LENGTH_SHORT).show();
		} else {
			loadingView.show(mCardContainer);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The message is obtained before the fetch, so obj stays null on any caught
					// exception; the handler treats that as a failed load.
					Message message = handler.obtainMessage();
					try {
						// goodFeed() gives the JSON text of the weibo array.
						JSONArray feeds = new JSONArray(app.getWeiboApi().goodFeed().toString());
						ListData<SociaxItem> feedList = new ListData<SociaxItem>();
						for (int i = 0; i < feeds.length(); i++) {
							feedList.add(new ModelWeibo(feeds.getJSONObject(i)));
						}
						message.obj = feedList;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (VerifyErrorException e) {
						e.printStackTrace();
					} catch (ApiException e) {
						e.printStackTrace();
					} catch (ListAreEmptyException e) {
						e.printStackTrace();
					} catch (DataInvalidException e) {
						e.printStackTrace();
					} catch (ExceptionIllegalParameter e) {
						e.printStackTrace();
					}
					// arg1 of 1 is the marker GoodFeedHandler checks for a feed result.
					message.arg1 = 1;
					// Copied to a local because finish sets the field to null; null here means the
					// screen has closed and the result is discarded.
					GoodFeedHandler h = handler;
					if (h != null) {
						h.sendMessage(message);
					}
				}
			}).start();
		}
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_good_feed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Request 187 records a like and also swipes the top card; request 188 records a like
			// and sends a digg, without swiping.
			switch (requestCode) {
			case 187:// 宝缘
				boolean isLike = data.getBooleanExtra("isLike", false);
				if (isLike) { // 喜欢
					mCardContainer.swipeCard(500, 250, 1500, 500);
					ModelWeibo mdlweibo = (ModelWeibo) data
							.getSerializableExtra("mdlweibo");
					// The contains check keeps duplicates out of the shared list, based on
					// ModelWeibo equality.
					if (!CardModel.likeWeibolist.contains(mdlweibo)) {
						CardModel.likeWeibolist.add(mdlweibo);
					}
				} else { // 不喜欢
					mCardContainer.swipeCard(-500, 350, -1500, 500);
				}
				break;
			case 188:// 发现
				boolean isNearbyLike = data.getBooleanExtra("isLike", false);
				if (isNearbyLike) { // 喜欢
					ModelWeibo mdlweibo = (ModelWeibo) data
							.getSerializableExtra("mdlweibo");
					if (!CardModel.likeWeibolist.contains(mdlweibo)) {
						CardModel.likeWeibolist.add(mdlweibo);
						// The digg outcome is ignored because all three listener callbacks are
						// empty.
						FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(
								getApplicationContext());
						fc.setListenerSociax(new ListenerSociax() {

							@Override
							public void onTaskSuccess() {

							}

							@Override
							public void onTaskError() {

							}

							@Override
							public void onTaskCancle() {

							}
						});
						fc.addWeiboDigg(mdlweibo.getWeiboId());
					}
				}
				break;
			default:
				break;

			}
		}
	}

	@Override
	public void refreshHeader() {
		if (fragment != null) {
			fragment.getAdapter().doRefreshHeader();
		}
	}

	@Override
	public void refreshFooter() {
		if (fragment != null) {
			fragment.getAdapter().doRefreshFooter();
		}
	}

	@Override
	public ListenerOnTouchList getListView() {
		return fragment != null ? fragment.getListView() : null;
	}

	@Override
	public void refreshList() {
		if (fragment != null) {
			fragment.getAdapter().doUpdataList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows dialog() and consumes the key by returning false; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void finish() {
		// Clearing the queues also cancels a pending five-second retry, and nulling handler makes
		// an in-flight fetch thread drop its result.
		cardModel = null;
		mCardContainer = null;
		handler.removeCallbacksAndMessages(null);
		selecthandler.removeCallbacksAndMessages(null);
		handler = null;
		super.finish();
	}

	/**
	 * 缘机会
	 */
	private class GoodFeedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Item i becomes card i, and only card 0 is flagged isLast; its listener fetches the
			// next batch when it is reached. Example: three weibos give cards 0, 1 and 2 with
			// isLast true, false, false.
			if (msg.arg1 == 1) {
				adapter = new AdapterSimpleCardStack(ActivityGoodFeed.this);
				ListData<SociaxItem> listdata = (ListData<SociaxItem>) msg.obj;
				new ArrayList<CardModel>();
				if (listdata != null) {
					String photoUrl = "";
					for (int i = 0; i < listdata.size(); i++) {
						int countPhoto = 0;
						ModelWeibo mdlweibo = (ModelWeibo) listdata.get(i);
						String content = mdlweibo.getContent();
						if (mdlweibo.getAttachs() != null) {
							// The first attachment is taken as the photo and the total count is
							// passed along; photoUrl is reset to an empty string when there are no
							// attachments, so a previous card's URL is not reused.
							photoUrl = ((ModelAttachImage) mdlweibo.getAttachs().get(0)).getOrigin();
							countPhoto = mdlweibo.getAttachs().size();
						} else {
							photoUrl = "";
						}
						boolean isLast = false;
						if (i == 0) {
							isLast = true;
						}
						cardModel = new CardModel(content, photoUrl, isLast,
								countPhoto, mdlweibo, i);
						cardModel
								.setIsLastListener(new CardModel.OnIsLastCardListener() {
									@Override
									public void OnIsLast() {
										initGoodFeed();
									}
								});
						adapter.add(cardModel);
					}
					adapter.notifyDataSetChanged();
					mCardContainer.setAdapter(adapter);
					// The container keeps the adapter it was given; this field is cleared because
					// each batch creates a new one.
					adapter = null;
					loadingView.hide(mCardContainer);
				} else {
					// A null list, from any failed load, is tried again after a pause. finish()
					// drops a pending try.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initGoodFeed();
						}
					}, 5000);
				}
			}
		}
	}
}
