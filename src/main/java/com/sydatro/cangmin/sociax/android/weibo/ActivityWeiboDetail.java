/*
 * Shows one share with its comment list below and a bottom bar for commenting, liking, favouriting
 * and forwarding. onCreate takes the share from the intent or, given only weibo_id, has loadWeibo
 * fetch it on a worker thread. UIHandler receives the result on the main thread. showWeibo then
 * builds the header and adapter and starts the comment load, so anything using weibo, holder or
 * adapter must run after it. Like, favourite and comment calls change the local ModelWeibo only
 * after the server succeeds and redraw the counts with setCountsAndStatus.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCommentList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.data.AppendWeiboList;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeSociaxItemStatus;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowWeiboMore;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.CMEvent;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

/**
 * 分享详情：上面是分享本身（作者、内容、图片、转发的原分享、标签），下面是它的评论，一页页往下
 * 加载。底部可以写评论（带表情）、赞、收藏和转发；点一条评论就回复它（输入框填上"回复@名字:"）。
 * 右上角是"更多"弹窗（分享、收藏、举报、删除自己的分享）。
 * <p>
 * 分享由 "weibo"（Serializable ModelWeibo）给出，或者只给 "weibo_id"，再向服务器取。
 * "isComment" 为 true 时评论加载后滚到评论处。
 */
public class ActivityWeiboDetail extends ThinksnsAbscractActivity {
	private static final String TAG = "ActivityWeiboDetail";

	/**
	 * Message.what codes that UIHandler uses to tell the share load from the comment send.
	 */
	private static final int LOAD_WEIBO = 1;
	private static final int SEND_COMMENT = 2;

	private ModelWeibo weibo;
	/**
	 * Set from the share when one is passed, otherwise from "weibo_id"; a value of 0 or less
	 * closes the screen.
	 */
	private int weiboId;
	private boolean isComment = false;

	private ImageView img_back, img_menu, img_comment_digg, img_collect,
			img_share, img_face;
	private EditText et_comment;
	private Button btn_send_comment;
	private ListFaceView list_face;
	private ListCommon listView;
	private LoadingView loading;
	private View header;
	private HolderSociax holder;
	private PopupWindow popupWindow;

	private ListData<SociaxItem> list = new ListData<SociaxItem>();
	private AdapterCommentList adapter;
	private UIHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		weibo = (ModelWeibo) getIntent().getSerializableExtra("weibo");
		weiboId = weibo != null ? weibo.getWeiboId() : getIntent()
				.getIntExtra("weibo_id", 0);
		isComment = getIntent().getBooleanExtra("isComment", false);
		if (weiboId <= 0) {
			finishByErrReportBugly("ActivityWeiboDetail needs intent: weibo or weibo_id");
			return;
		}
		// Must exist before loadWeibo starts its thread, which posts to it.
		handler = new UIHandler();
		initView();
		initListener();
		// A passed share is drawn at once; otherwise the views stay empty until LOAD_WEIBO
		// arrives.
		if (weibo != null) {
			showWeibo();
		} else {
			loadWeibo();
		}
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_comment_digg = (ImageView) findViewById(R.id.img_comment_digg);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_face = (ImageView) findViewById(R.id.img_face);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
		list_face = (ListFaceView) findViewById(R.id.face_view);
		listView = (ListCommon) findViewById(R.id.listView);
		loading = (LoadingView) findViewById(R.id.loadingView);
		// The header is inflated once here but only added to the list in showWeibo, after the
		// share is known.
		header = getLayoutInflater().inflate(R.layout.header_weibo_detail_new,
				null);
		list_face.setFaceAdapter(new ListFaceView.EditTextFaceAdapter(et_comment));
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu, like and favourite taps do nothing while the share is still loading.
				if (weibo == null) {
					return;
				}
				// The popup is built once, on first tap, from the share as it is at that moment,
				// and reused after that.
				if (popupWindow == null) {
					popupWindow = new PopupWindowWeiboMore(
							ActivityWeiboDetail.this, weibo, -1, null)
							.getPopupWindowInstance();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CMEvent().showWeiboTransportPage(ActivityWeiboDetail.this,
						weibo);
			}
		});
		img_comment_digg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDigg();
			}
		});
		img_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFavourite();
			}
		});
		img_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 表情栏和键盘轮流显示
				if (list_face.getVisibility() == View.VISIBLE) {
					list_face.setVisibility(View.GONE);
					img_face.setImageResource(R.drawable.face_bar);
					SociaxUIUtils.showSoftKeyborad(ActivityWeiboDetail.this,
							et_comment);
				} else {
					SociaxUIUtils.hideSoftKeyboard(ActivityWeiboDetail.this,
							et_comment);
					list_face.setVisibility(View.VISIBLE);
					img_face.setImageResource(R.drawable.key_bar);
				}
			}
		});
		et_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list_face.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
			}
		});
		// 有文字时显示发送按钮，否则显示赞
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only text counts as empty; then the like icon shows instead of the
				// send button.
				if (s.toString().trim().length() == 0) {
					img_comment_digg.setVisibility(View.VISIBLE);
					btn_send_comment.setVisibility(View.GONE);
				} else {
					img_comment_digg.setVisibility(View.GONE);
					btn_send_comment.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_send_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	/**
	 * 按 weibo_id 取分享
	 */
	private void loadWeibo() {
		loading.show(listView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Taken before the try, so a failed load still reaches the handler with a null
				// obj; the handler then closes the screen.
				Message msg = handler.obtainMessage(LOAD_WEIBO);
				try {
					msg.obj = app.getWeiboApi().show(weiboId);
				} catch (Exception e) {
					CMLog.e(TAG, "load weibo " + weiboId + " : " + e);
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 显示分享，开始加载评论
	 */
	private void showWeibo() {
		// A new holder is bound to the single header view, and setCountsAndStatus reads its count
		// fields.
		holder = new HolderSociax();
		AppendWeiboList append = new AppendWeiboList(this);
		append.initHolder(holder, header);
		append.appendCangminWeiboDetailHeader(holder, weibo);
		setCountsAndStatus();

		// The header is added before setAdapter, which ListView needs on older platform versions.
		listView.addHeaderView(header);
		adapter = new AdapterCommentList(this, list, weibo.getWeiboId());
		adapter.setComment(isComment);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the header rows, so with one header a tap at position 1 gives
				// index 0, the first comment; a tap on the header gives -1 and is ignored.
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < list.size()) {
					reply((ModelComment) list.get(index));
				} else if (index >= list.size()) {
					// 列表底部的"更多"
					listView.loadMoreAuto();
				}
			}
		});
		// Starts the first comment page load; isComment was passed to the adapter just before, so
		// it can scroll to the comments once loaded.
		adapter.doUpdataList();
	}

	/**
	 * 评论数、赞数和赞、收藏的图标
	 */
	private void setCountsAndStatus() {
		// The header layout may lack these count views, so each is null-checked.
		if (holder.tv_comment_num != null) {
			holder.tv_comment_num.setText("" + weibo.getCommentCount());
		}
		if (holder.tv_manage_dig_num != null) {
			holder.tv_manage_dig_num.setText("" + weibo.getDigCount());
		}
		img_comment_digg.setImageResource(weibo.getIsDigg() == 1 ? R.drawable.icon_is_digg_02
				: R.drawable.icon_no_digg_02);
		img_collect.setImageResource(weibo.isFavorited() ? R.drawable.icon_collected_01
				: R.drawable.icon_collect_01);
	}

	private void changeDigg() {
		if (weibo == null) {
			return;
		}
		FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(this);
		fc.setListenerSociax(new ListenerSociax() {
			@Override
			public void onTaskSuccess() {
				// The server call has already succeeded, so the local state is flipped to match;
				// for example isDigg 1 with 5 likes becomes isDigg 0 with 4.
				if (weibo.getIsDigg() == 1) {
					weibo.setIsDigg(0);
					weibo.setDigCount(weibo.getDigCount() - 1);
					CMToast.showToast(ActivityWeiboDetail.this, "取消赞成功~");
				} else {
					weibo.setIsDigg(1);
					weibo.setDigCount(weibo.getDigCount() + 1);
					CMToast.showToast(ActivityWeiboDetail.this, "赞成功，么么哒~");
				}
				setCountsAndStatus();
			}

			@Override
			public void onTaskError() {
				CMToast.showToast(ActivityWeiboDetail.this, "操作失败");
			}

			@Override
			public void onTaskCancle() {
			}
		});
		// Sends the current like state, not the wanted one, so the call can tell whether to add or
		// remove the like.
		fc.changeWeiboDigg(weibo.getWeiboId(), weibo.getIsDigg());
	}

	private void changeFavourite() {
		if (weibo == null) {
			return;
		}
		FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(this);
		fc.setListenerSociax(new ListenerSociax() {
			@Override
			public void onTaskSuccess() {
				weibo.setFavorited(!weibo.isFavorited());
				CMToast.showToast(ActivityWeiboDetail.this,
						weibo.isFavorited() ? "收藏成功" : "取消收藏成功");
				setCountsAndStatus();
			}

			@Override
			public void onTaskError() {
				CMToast.showToast(ActivityWeiboDetail.this, "操作失败");
			}

			@Override
			public void onTaskCancle() {
			}
		});
		// As with likes, sends 1 when the share is already a favourite and 0 when it is not.
		fc.changeWeiboFavourite(weibo.getWeiboId(), weibo.isFavorited() ? 1 : 0);
	}

	private void sendComment() {
		final String content = et_comment.getText().toString().trim();
		if (content.length() == 0) {
			CMToast.showToast(this, "输入内容为空");
			return;
		}
		SociaxUIUtils.hideSoftKeyboard(this, et_comment);
		list_face.setVisibility(View.GONE);
		img_face.setImageResource(R.drawable.face_bar);
		btn_send_comment.setEnabled(false);
		final ModelComment comment = new ModelComment();
		comment.setContent(content);
		// The comment is tied to the whole share object.
		comment.setStatus(weibo);
		comment.setUname(Thinksns.getMy().getUserName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(SEND_COMMENT);
				try {
					// arg1 stays 0 if the call throws, and the handler treats anything other than
					// 1 as failure.
					msg.arg1 = new Api.StatusesApi().comment(comment);
				} catch (Exception e) {
					CMLog.e(TAG, "comment " + weiboId + " : " + e);
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 回复一条评论
	 */
	public void reply(ModelComment comment) {
		// Pre-fills the reply prefix with the comment author's name and puts the cursor at the
		// end, after the colon.
		et_comment.setText("回复@" + comment.getUname() + ":");
		et_comment.setSelection(et_comment.length());
		SociaxUIUtils.showSoftKeyborad(this, et_comment);
	}

	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_WEIBO:
				loading.hide(listView);
				// Without a share nothing on the page can work, so a failed load closes it.
				if (msg.obj == null) {
					CMToast.showToast(ActivityWeiboDetail.this, "获取分享失败");
					finish();
					return;
				}
				weibo = (ModelWeibo) msg.obj;
				showWeibo();
				break;
			case SEND_COMMENT:
				btn_send_comment.setEnabled(true);
				// On success the count is raised by one locally instead of reloading the share,
				// and the comment list is reloaded with scrolling to comments turned on so the new
				// comment comes into view.
				if (msg.arg1 == 1) {
					CMToast.showToast(ActivityWeiboDetail.this, "评论成功");
					et_comment.setText("");
					weibo.setCommentCount(weibo.getCommentCount() + 1);
					setCountsAndStatus();
					adapter.setComment(true);
					adapter.doUpdataList();
				} else {
					CMToast.showToast(ActivityWeiboDetail.this, "评论失败");
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先关表情栏
		if (keyCode == KeyEvent.KEYCODE_BACK && list_face != null
				&& list_face.getVisibility() == View.VISIBLE) {
			list_face.setVisibility(View.GONE);
			img_face.setImageResource(R.drawable.face_bar);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public ListenerOnTouchList getListView() {
		// Lets the base activity reach the comment list for pull-to-refresh; it returns the list
		// view even before the share is loaded.
		return listView;
	}

	@Override
	public void refreshHeader() {
		// The adapter exists only after showWeibo, so refresh calls made while loading are
		// ignored.
		if (adapter != null) {
			adapter.doRefreshHeader();
		}
	}

	@Override
	public void refreshFooter() {
		if (adapter != null) {
			adapter.doRefreshFooter();
		}
	}

	@Override
	public String getTitleCenter() {
		return "分享详情";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weibo_detail;
	}
}
