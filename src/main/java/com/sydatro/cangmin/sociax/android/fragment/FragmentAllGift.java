/*
 * Shows the gifts that can be sent, through an AdapterUserInfoGift that pages through getGiftList.
 * A tap on a gift goes to confirmSend; on confirm, sendGift sends it on a background thread and
 * posts the server's message back as a toast.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserInfoGift;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelGift;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.unit.CMToast;

import org.json.JSONObject;

/**
 * 礼物页“全部礼物”：可以送的礼物，每行 4 件。点一件礼物，确认后送给这个页面的用户（intent 的
 * "uid"）。
 */
public class FragmentAllGift extends FragmentSociax {

	@Override
	public void initView() {
		listView = (ListCommon) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData<SociaxItem>();
		// 4 is the number of gifts per row; uid is the recipient the adapter is built for.
		adapter = new AdapterUserInfoGift(this, list, 4, uid) {
			@Override
			protected ListData<SociaxItem> loadGifts(int page)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				return getApiUser().getGiftList(page);
			}

			@Override
			protected void onGiftClick(ModelGift gift) {
				confirmSend(gift);
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * 确认后送出
	 */
	private void confirmSend(final ModelGift gift) {
		new AlertDialog.Builder(getActivity())
				.setTitle("赠送礼物")
				.setMessage("确定送出“" + gift.getName() + "”（" + gift.getPrice()
						+ "积分）吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends the gift; cancel just closes the dialog.
						sendGift(gift);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 在后台送出，服务器的提示在界面线程显示
	 */
	private void sendGift(final ModelGift gift) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg;
				try {
					// The request runs off the UI thread because it goes over the network.
					Object result = app.getUsers().sendGift(uid, gift.getId());
					// Expects a JSON object with a "msg" field. Any failure here, including a
					// missing field or a null result, lands in the catch and shows 操作失败 instead.
					msg = new JSONObject(result.toString()).getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
					msg = "操作失败";
				}
				final String info = msg;
				// Read after the request because the fragment may have been detached meanwhile;
				// getActivity is then null and no toast is shown.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The toast is posted through runOnUiThread, since this code runs on the
						// worker thread.
						CMToast.showToast(activity, info);
					}
				});
			}
		}).start();
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// Loads the first page of gifts.
		adapter.loadInitData();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_gift_list;
	}
}
