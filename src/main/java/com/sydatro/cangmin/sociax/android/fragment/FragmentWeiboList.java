/*
 * Adds the row actions of weibo lists to FragmentSociax: commenting and the "more" popup, both
 * keyed by row position, plus a reload when the screen comes back. selectWeibo and selectpostion
 * hold the row acted on last, and both actions share them. A comment request runs on a new thread,
 * and its result comes back through mHandler, which updates the row and closes the box. onResume
 * reloads through the adapter only after setNeedRefresh.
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
import com.sydatro.cangmin.sociax.android.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowWeiboMore;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

/**
 * Base of the weibo list fragments. A row's comment and "more" buttons (AppendWeiboList) call
 * clickComment and clickMore on the adapter's fragment: the comment is typed into the fragment's
 * comment box (ll_send_comment, et_comment, btn_send_comment) and sent on a thread, and "more"
 * opens PopupWindowWeiboMore over the rl_more overlay. A subclass's initView assigns the comment
 * box views and mHandler.
 */
public abstract class FragmentWeiboList extends FragmentSociax {
	/**
	 * Set by setNeedRefresh before another screen opens (e.g. the composer); the next onResume
	 * then reloads the list once.
	 */
	protected boolean needRefresh = false;
	protected int selectpostion;
	protected ModelWeibo selectWeibo;
	protected RelativeLayout rl_comment;
	protected EditText et_comment;
	protected Button btn_send;
	protected RelativeLayout rl_more;

	protected ListHandler mHandler;

	/**
	 * Opens the comment box for the weibo at position i. The comment is added to the weibo at once
	 * and sent to the server; ListHandler tells the result.
	 */
	public void clickComment(int i) {
		setCommentVisible();
		// The item is cast to ModelWeibo, so the list must hold a weibo at every position the rows
		// pass in.
		selectWeibo = (ModelWeibo) list.get(i);
		selectpostion = i;
		// The send listener is replaced each time the box opens, so a send always uses the weibo
		// picked last.
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is trimmed, so a comment of only spaces counts as empty: it shows the
				// error on the input and sends nothing.
				final String content = et_comment.getText().toString().trim();
				if (content.length() == 0) {
					et_comment.setError("评论不能为空");
				} else {
					final ModelComment comment = new ModelComment();
					comment.setContent(content);
					comment.setStatus(selectWeibo);
					comment.setUname(Thinksns.getMy().getUserName());
					// The comment goes in at index 0, so it leads the weibo's comment list, and
					// the count goes up by one, e.g. from 7 to 8.
					selectWeibo.getComments().add(0, comment);
					selectWeibo.setCommentCount(selectWeibo.getCommentCount() + 1);

					// Read by ListHandler: 0 the weibo, 1 the box, 2 the input, 3 the position.
					final Object[] obj = { selectWeibo, rl_comment, et_comment,
							selectpostion };
					new Thread(new Runnable() {

						@Override
						public void run() {
							Message msg = mHandler.obtainMessage();
							msg.what = 199;
							msg.obj = obj;
							try {
								// arg1 stays 0 when the call throws, and ListHandler reports 0 as
								// a failure; only a return of 1 counts as success.
								msg.arg1 = new Api.StatusesApi().comment(comment);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Shows the comment box with the keyboard; a tap on the box hides both.
	 */
	public void setCommentVisible() {
		rl_comment.setVisibility(View.VISIBLE);
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		SociaxUIUtils.showSoftKeyborad(getActivity(), et_comment);
		rl_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_comment.setVisibility(View.GONE);
				SociaxUIUtils.hideSoftKeyboard(getActivity(), et_comment);
			}
		});
	}

	/**
	 * Puts the commented weibo back at its row.
	 */
	public void updateComment4Weibo(ModelWeibo weibo, int position) {
		// The position must still be in range, so the list must not have shrunk since the comment
		// was started.
		list.set(position, weibo);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the "more" popup (favourite, denounce, delete, share) for the weibo at position i.
	 * Touching the overlay closes it.
	 */
	public void clickMore(int i) {
		selectWeibo = (ModelWeibo) list.get(i);
		selectpostion = i;
		PopupWindowWeiboMore popup = new PopupWindowWeiboMore(this,
				selectWeibo, selectpostion, (AdapterWeiboList) adapter);
		final PopupWindow popupWindow = popup.getPopupWindowInstance();
		// The popup is shown at the bottom of the window, with the list view as its anchor.
		popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
		// rl_more is looked up on the first use and kept after that.
		if (rl_more == null) {
			rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		}
		rl_more.setVisibility(View.VISIBLE);
		// Returning true consumes every touch on the overlay, so the list under it gets none while
		// the popup is open.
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
	public ListenerOnTouchList getListView() {
		return listView;
	}

	public void setNeedRefresh() {
		needRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null && needRefresh) {
			// The flag is cleared before the reload, so each setNeedRefresh causes exactly one
			// reload.
			needRefresh = false;
			adapter.doUpdataList();
		}
	}

	/**
	 * Result of a comment (what 199, arg1 1 on success).
	 */
	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply can arrive after the fragment has left its activity; in that case nothing
			// is shown.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 199:
				if (msg.arg1 == 1) {
					Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
					Object[] obj = (Object[]) msg.obj;
					ModelWeibo weibo = (ModelWeibo) obj[0];
					RelativeLayout rl_comment = (RelativeLayout) obj[1];
					EditText et_comment = (EditText) obj[2];
					// The position was boxed as an Integer when the array was built.
					int position = (Integer) obj[3];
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
}
