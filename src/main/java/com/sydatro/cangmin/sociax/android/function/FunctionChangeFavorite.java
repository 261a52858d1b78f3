/*
 * Toggles the favorite flag of a topic shown in an adapter-backed list. The three-argument
 * constructor finds the topic from the clicked view's position tag. changeListFavorite calls the
 * API on a new thread asking for the opposite state and passes the JSON result to ListHandler
 * under code 184. The handler flips the local flag and refreshes the adapter only when status is
 * "1".
 */
package com.sydatro.cangmin.sociax.android.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionChangeFavorite extends FunctionSoicax {
	ModelTopic favorite;
	View view;
	AdapterSociaxList adapter;
	ListHandler handlerList;

	public FunctionChangeFavorite(Context context) {
		super(context);
	}

	public FunctionChangeFavorite(Context context, AdapterSociaxList adapter,
			View v) {
		super(context);
		view = v;
		this.adapter = adapter;
		// The view must carry its list position under tag_position, or the cast and lookup fail.
		favorite = (ModelTopic) adapter.getItem((Integer) v.getTag(R.id.tag_position));
		handlerList = new ListHandler();
	}

	public void changeListFavorite() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 184;
					msg.obj = thread
							.getApp()
							.getUsers()
							.changeTopicFav(
									favorite.getTopic_id(),
									favorite.getFavorite().equals("1") ? 0 : 1);
					handlerList.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void initUiHandler() {

	}

	@Override
	protected void initActivtyHandler() {

	}

	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 184: {
				if (msg.obj == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					break;
				}
				JSONObject result = (JSONObject) msg.obj;
				try {
					// A failed call leaves the local flag unchanged.
					if (result.getString("status").equals("1")) {
						favorite.setFavorite(favorite.getFavorite().equals("1") ? "0"
								: "1");
						adapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					// The server's message is shown whatever the status; if it has no "msg" field,
					// the generic failure toast is shown instead.
					try {
						Toast.makeText(context, result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}
				break;
			}
			default:
				break;
			}
		}
	}
}
