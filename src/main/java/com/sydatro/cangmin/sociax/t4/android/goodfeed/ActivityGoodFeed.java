/*
 * Shows a stack of feed cards fetched from the weibo API, a nearby tab that hosts a fragment, and
 * a screen listing liked items. initGoodFeed fetches a list on a worker thread and posts it to
 * GoodFeedHandler, which wraps each ModelWeibo in a CardModel and installs a new
 * SimpleCardStackAdapter on the CardContainer. The card at index 0 carries a listener that calls
 * initGoodFeed again. Tab clicks go through setSelecte, which posts a SELECT message to
 * selecthandler to toggle the content areas and, the first time nearby is chosen, attach
 * FragmentNearByGoodFeed. Liked items are collected in the static CardModel.likeWeibolist, which
 * onCreate clears and activity results add to.
 */
package com.sydatro.cangmin.sociax.t4.android.goodfeed;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.sydatro.cangmin.sociax.adapter.CardContainer;
import com.sydatro.cangmin.sociax.adapter.SimpleCardStackAdapter;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.modle.ImageAttach;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentNearByGoodFeed;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.android.function.FunctionChangeSociaxItemStatus;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.CardModel;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.Anim;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ActivityGoodFeed extends ThinksnsAbscractActivity {

	/**
	 * The application object, cast in onCreate; the worker thread uses it for the API call.
	 */
	Thinksns app;
	/**
	 * Stays null until the nearby tab is first chosen; the refresh and list overrides check for
	 * that.
	 */
	FragmentSociax fragment;

	private CardContainer mCardContainer;
	private CardModel cardModel;
	private SimpleCardStackAdapter adapter;

	private RadioButton rb_nearby;
	private RadioButton rb_good_feed;
	private RadioButton rb_fate_people;// 喜欢列表

	private RadioGroup rg_title;

	private RelativeLayout rl_good_feed;
	private RelativeLayout rl_nearby;
	private RelativeLayout rl_fate_people;// 喜欢列表点击切换
	private LinearLayout ll_content;
	private LinearLayout ll_good_feed;

	private final int SELECTED_GOOD_FEED = 0;
	private final int SELECTED_NEARBY = 1;
	private final int SELECTED_FATE_PEOPLE = 2;

	private final int SELECT = 101;

	/**
	 * Only becomes true when the nearby fragment is attached; choosing the good-feed tab leaves it
	 * false.
	 */
	private boolean isInitData = false;
	private int selected = 0;

	private Handler selecthandler;
	private LoadingView loadingView;// 对话框
	private GoodFeedHandler handler;// 线程初始化数据使用Handler

	private TextView tv_title_right;
	private TextView tvVersion;
	private TextView tv_like;
	private TextView tv_dislike;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		setContentView(R.layout.activity_good_feed);
		app = (Thinksns) getApplicationContext();
		// Must be created before initGoodFeed, which returns without fetching when it is null.
		handler = new GoodFeedHandler();
		mCardContainer = (CardContainer) findViewById(R.id.layoutview);
		loadingView = (LoadingView) findViewById(R.id.loadView);
		initView();
		initListener();
		// The liked list is static and so outlives this activity; clearing it here starts each
		// visit empty. It is cleared only when non-null.
		if (CardModel.likeWeibolist != null) {
			CardModel.likeWeibolist.clear();
		}
		initGoodFeed();
	}

	private void initView() {
		rb_nearby = (RadioButton) findViewById(R.id.rb_nearby);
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

		// Runs on the main thread. Each SELECT message updates the tab state, and the nearby
		// fragment is created and placed into ll_content only the first time nearby is selected.
		selecthandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == SELECT) {
					setButtonBackGround(selected);

					if (!isInitData) {// 数据还没有初始化先要完成初始化
						if (selected == SELECTED_NEARBY) {
							fragment = new FragmentNearByGoodFeed();
							fragmentManager.beginTransaction()
									.replace(R.id.ll_content, fragment).commit();
							isInitData = true;
						}
					}

				}
			}
		};
		tv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like swipes the top card with positive values and dislike with the mirrored
				// negative ones; onActivityResult reuses the same two calls.
				mCardContainer.swipeCard(500f, 250, 1500, 500f);
			}
		});
		tv_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCardContainer.swipeCard(-500f, 350, -1500, 500f);
			}
		});

	}

	/**
	 * Toggles the checked state, text colours and which of ll_good_feed and ll_content is visible;
	 * SELECTED_FATE_PEOPLE changes nothing.
	 */
	private void setButtonBackGround(int selectindex) {
		switch (selectindex) {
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
		case SELECTED_FATE_PEOPLE:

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
		// Opens the liked list directly, with no size check and no result request, unlike
		// rl_fate_people.
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CMLog.e("hzy-test",
						"---(^o^)----" + " size:"
								+ CardModel.likeWeibolist.size());
				Intent intent = new Intent(ActivityGoodFeed.this,
						ActivityLoveGoodFeed.class);
				startActivity(intent);
			}
		});
		rl_fate_people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the liked list for a result only when at least one item is liked;
				// otherwise a toast is shown.
				if (CardModel.likeWeibolist != null
						&& CardModel.likeWeibolist.size() > 0) {
					Intent intent = new Intent(ActivityGoodFeed.this,
							ActivityLoveGoodFeed.class);
					ActivityGoodFeed.this.startActivityForResult(intent,
							StaticInApp.GOOD_FEED_FATE);
					Anim.startActivityFromBottom(ActivityGoodFeed.this);
				} else {
					CMToast.showToast(getApplicationContext(),
							"您还没有选择喜欢的宝贝哦,快去宝缘选择吧。");
				}
			}
		});
	}

	/**
	 * Stores the index before the worker thread posts; selecthandler reads the field, not
	 * msg.what.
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

	private void initGoodFeed() {
		// The local copy lets the worker thread post to the handler present at start. If finish
		// has already cleared the field, nothing is fetched.
		final GoodFeedHandler goodFeedHandler = handler;
		if (goodFeedHandler == null) {
			return;
		}
		// With no network a toast is shown and the loading view is never shown, so there is
		// nothing to hide.
		if (!((Thinksns) getApplicationContext()).isNetWorkOn()) {
			Toast.makeText(this, R.string.net_fail, Toast.LENGTH_SHORT).show();
		} else {
			loadingView.show(mCardContainer);

			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = goodFeedHandler.obtainMessage();
					try {
						// When goodFeed throws one of the five caught exceptions, obj stays null.
						message.obj = app.getWeiboApi().goodFeed();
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
					// arg1 is set even after a caught exception, so the handler always runs. There
					// a null obj hides the loading view and shows a toast.
					message.arg1 = 1;
					goodFeedHandler.sendMessage(message);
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

	/**
	 * Only RESULT_OK results are handled. For request code 187, isLike true swipes the top card as
	 * a like and adds the returned ModelWeibo to the liked list, and false swipes it as a dislike.
	 * For 188, a like adds the item and sends a digg for it, with no card swipe. The contains
	 * checks keep an item from being added twice, as judged by its equals.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 187:
				boolean isLike = data.getBooleanExtra("isLike", false);
				if (isLike) {
					mCardContainer.swipeCard(500f, 250, 1500, 500f);
					ModelWeibo mdlweibo = (ModelWeibo) data
							.getSerializableExtra("mdlweibo");
					if (!CardModel.likeWeibolist.contains(mdlweibo)) {
						CardModel.likeWeibolist.add(mdlweibo);
					}
				} else {// false
					mCardContainer.swipeCard(-500f, 350, -1500, 500f);
				}
				break;
			case 188:
				boolean isNearbyLike = data.getBooleanExtra("isLike", false);
				if (isNearbyLike) {
					ModelWeibo mdlweibo = (ModelWeibo) data
							.getSerializableExtra("mdlweibo");
					if (!CardModel.likeWeibolist.contains(mdlweibo)) {
						CardModel.likeWeibolist.add(mdlweibo);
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
						// The digg is sent only for a newly added item; its callbacks do nothing.
						fc.addWeiboDigg(mdlweibo.getWeiboId());
					}
				}
				break;
			}
		}
	}

	/**
	 * Created in onCreate on the main thread, so card building and view changes run there.
	 */
	private class GoodFeedHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The null check drops results that arrive after finish has cleared the handler field.
			if (msg.arg1 == 1 && handler != null) {
				// A new adapter is built for every batch and replaces the previous one on the
				// container.
				adapter = new SimpleCardStackAdapter(ActivityGoodFeed.this);
				ListData<SociaxItem> listdata = (ListData<SociaxItem>) msg.obj;
				ArrayList<String> imgstr = new ArrayList<String>();
				if (listdata != null) {
					boolean isLast = false;
					for (int i = 0; i < listdata.size(); i++) {
						ModelWeibo mdlweibo = (ModelWeibo) listdata.get(i);
						String content = mdlweibo.getContent();
						String imgUrl = "";
						int imgCount = 0;
						// The first attachment is cast to ImageAttach to get the image URL, and
						// imgCount is the attachment count. With no attachments the URL is empty
						// and the count is 0.
						if (mdlweibo.getAttachs() != null) {
							imgUrl = ((ImageAttach) mdlweibo.getAttachs().get(0)).getOrigin();
							imgCount = mdlweibo.getAttachs().size();
						}

						// Only index 0 is flagged. For example, a batch of three gives the flags
						// true, false, false, so just that card's listener fetches the next batch.
						if (i == 0) {
							isLast = true;
						} else {
							isLast = false;
						}
						cardModel = new CardModel(content, imgUrl, isLast,
								imgCount, mdlweibo, i);
						cardModel.setIsLastListener(new CardModel.OnIsLastCardListener() {
							@Override
							public void OnIsLast() {
								initGoodFeed();
							}
						});
						adapter.add(cardModel);
					}
					adapter.notifyDataSetChanged();
					mCardContainer.setAdapter(adapter);
					// The field is cleared once the adapter has been handed to the container.
					adapter = null;
					loadingView.hide(mCardContainer);
				} else {
					// A null list means the fetch failed. The loading view is hidden and a
					// toast is shown.
					loadingView.hide(mCardContainer);
					Toast.makeText(ActivityGoodFeed.this, R.string.net_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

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
		// The back key calls dialog() and returns false; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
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
		if (fragment != null) {
			return fragment.getListView();
		}
		return null;
	}

	@Override
	public void refreshList() {
		if (fragment != null) {
			fragment.getAdapter().doUpdataList();
		}
	}

	/**
	 * Clears both handlers' pending messages before nulling handler, because the call cannot be
	 * made after. A worker thread still holding its local copy may post later, and GoodFeedHandler
	 * then ignores that message because the field is null.
	 */
	@Override
	public void finish() {
		this.cardModel = null;
		this.mCardContainer = null;
		handler.removeCallbacksAndMessages(null);
		selecthandler.removeCallbacksAndMessages(null);
		handler = null;
		super.finish();
	}

}
