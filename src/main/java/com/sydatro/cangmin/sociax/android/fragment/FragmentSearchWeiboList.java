/*
 * Shows a weibo list of search results, with the comment box and "more" popup inherited from
 * FragmentWeiboList. clickComment opens the comment bar and wires the send button. On send, the
 * comment is added to the weibo locally, then posted from a background thread. The result goes
 * back through ListHandler on the UI thread: on success it replaces the list item and hides the
 * bar; on failure it only shows a toast. The local insert and count increase stay either way.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchWeiboList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowWeiboMore;
import com.sydatro.cangmin.sociax.component.ListWeibo;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import org.json.JSONException;

public class FragmentSearchWeiboList extends FragmentWeiboList {
	protected int selectpostion;
	protected ModelWeibo selectWeibo;
	protected RelativeLayout rl_comment;
	protected EditText et_comment;
	protected Button btn_send;
	protected RelativeLayout rl_more;

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views.
	 */
	protected ListHandler mHandler;

	@Override
	public void initView() {
		listView = (ListWeibo) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData<>();
		adapter = new AdapterSearchWeiboList(this, list);
		listView.setAdapter(adapter);
		mHandler = new ListHandler();
		rl_comment = (RelativeLayout) findViewById(R.id.ll_send_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send = (Button) findViewById(R.id.btn_send_comment);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		getListView().hideFooterView();
	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void clickComment(int i) {
		setCommentVisible();
		selectWeibo = (ModelWeibo) list.get(i);
		selectpostion = i;
		// Each call replaces the send listener, so a send always targets the most recently
		// selected weibo.
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String content = et_comment.getText().toString().trim();
				if (content.length() == 0) {
					et_comment.setError("评论不能为空");
				} else {
					ModelComment comment = new ModelComment();

					comment.setContent(content);
					comment.setStatus(selectWeibo);
					comment.setUname(Thinksns.getMy().getUserName());
					mHandler = new ListHandler();
					/* 本地的处理 */
					selectWeibo.getComments().add(0, comment);
					selectWeibo.setCommentCount(selectWeibo.getCommentCount() + 1);

					// Packs the weibo, the views and the position at send time so the handler can
					// update the right row without reading fields that a later tap may change.
					final Object[] obj = { selectWeibo, rl_comment,
							et_comment, selectpostion };
					new Thread(new Runnable() {

						@Override
						public void run() {
							Message msg = mHandler.obtainMessage();
							try {
								msg.what = 199;
								msg.obj = obj;
								// what and obj are set before the call. If it throws, arg1 keeps
								// its default 0, so the handler still receives message 199 and
								// shows the failure toast.
								msg.arg1 = new Api.StatusesApi().comment(comment);
							} catch (VerifyErrorException e) {
								e.printStackTrace();
							} catch (ApiException e) {
								e.printStackTrace();
							} catch (UpdateException e) {
								e.printStackTrace();
							} catch (DataInvalidException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(msg);
						}
					}).start();

				}
			}
		});
	}

	@Override
	public void setCommentVisible() {
		// Makes the bar visible, focuses the input and opens the keyboard. Tapping the bar outside
		// the input hides both again.
		rl_comment.setVisibility(View.VISIBLE);
		rl_comment.setFocusable(true);
		et_comment.setFocusable(true);
		et_comment.setClickable(true);
		et_comment.setSelected(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		et_comment.requestFocusFromTouch();
		SociaxUIUtils.showSoftKeyborad(getActivity(), et_comment);
		rl_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_comment.setVisibility(View.GONE);
				SociaxUIUtils.hideSoftKeyboard(getActivity(), et_comment);
			}
		});

	}

	@Override
	public void onResume() {
		// Cleared before super.onResume runs, so the inherited resume sees it as false.
		needRefresh = false;
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After the fragment is detached there is no activity for toasts or the keyboard, so
			// the message is dropped.
			if (getActivity() == null) {
				return;
			}
			Thinksns application = (Thinksns) getActivity().getApplicationContext();
			switch (msg.what) {
			case 199:
				int result = msg.arg1;
				// The API result 1 means success. Any other value, including 0 from a failed call,
				// only shows the failure toast.
				if (result == 1) {
					Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
					Object[] obj2 = (Object[]) msg.obj;
					ModelWeibo weibo = (ModelWeibo) obj2[0];
					RelativeLayout rl_comment = (RelativeLayout) obj2[1];
					EditText et_comment = (EditText) obj2[2];
					int position = (Integer) obj2[3];
					updateComment4Weibo(weibo, position);
					rl_comment.setVisibility(View.GONE);
					SociaxUIUtils.hideSoftKeyboard(getActivity(), et_comment);
				} else {
					Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void updateComment4Weibo(ModelWeibo weo, int position) {
		// Puts the updated weibo back at its original position and redraws; this relies on the
		// list not being reordered while the request was running.
		list.set(position, weo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void clickMore(int i) {
		selectWeibo = (ModelWeibo) list.get(i);
		selectpostion = i;
		// The popup gets the selected weibo, its position and the adapter cast to
		// AdapterWeiboList, so the popup's actions can change the list directly.
		PopupWindowWeiboMore popup = new PopupWindowWeiboMore(this,
				selectWeibo, selectpostion, (AdapterWeiboList) adapter);
		final PopupWindow popupWindow = popup.getPopupWindowInstance();
		popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
		// Looks the overlay up again if it has not been found yet.
		if (rl_more == null) {
			rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		}
		rl_more.setVisibility(View.VISIBLE);
		// Any touch on the overlay closes the popup and hides the overlay. Returning true consumes
		// the touch so it does not reach the list below.
		rl_more.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				rl_more.setVisibility(View.GONE);
				return true;
			}
		});
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_weibo_list;
	}
}
