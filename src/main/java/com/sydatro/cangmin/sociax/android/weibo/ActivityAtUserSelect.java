/*
 * Picks a user to mention. Contacts come from the server on a worker thread and are delivered to
 * ResultHandler on the main thread. The handler replaces users and then runs filter, which copies
 * the matches for the typed text into shown, the list the adapter displays. Typing filters
 * locally, the keyboard's search key asks the server again with that text, and tapping a row
 * returns that user's name as "at_name".
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要@的人：列出自己的联系人，输入框按名字筛选，键盘上的"搜索"向服务器按名字查。点一个人，
 * 把他的名字作为 "at_name" 返回给发分享页。
 */
public class ActivityAtUserSelect extends ThinksnsAbscractActivity {
	private static final String TAG = "ActivityAtUserSelect";

	private EditText et_search;
	private ListView lv_users;
	/**
	 * 服务器给的联系人
	 */
	private final List<ModelUser> users = new ArrayList<ModelUser>();
	/**
	 * 名字里含有输入文字的联系人，列表显示它们
	 */
	private final List<ModelUser> shown = new ArrayList<ModelUser>();
	private UserAdapter adapter;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_users = (ListView) findViewById(R.id.lv_users);
		adapter = new UserAdapter();
		lv_users.setAdapter(adapter);
		lv_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// position indexes shown directly; the list has no header rows, so the two line
				// up.
				data.putExtra("at_name", shown.get(position).getUserName());
				setResult(RESULT_OK, data);
				// The keyboard is hidden before finishing, so it does not stay open over the
				// composer.
				SociaxUIUtils.hideSoftKeyboard(ActivityAtUserSelect.this,
						et_search);
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit filters only the users already loaded; no request is made.
				filter();
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search replaces users with the server's answer for the typed key, and the
				// handler's filter then applies the same key to it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SociaxUIUtils.hideSoftKeyboard(ActivityAtUserSelect.this,
							et_search);
					loadUsers(et_search.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		// The handler must exist before loadUsers, whose worker thread posts to it. It is created
		// on the main thread, so the results are handled there.
		handler = new ResultHandler();
		// The first load uses an empty key.
		loadUsers("");
	}

	private void loadUsers(final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If getContacts throws ApiException, msg.obj stays null and the message is still
				// sent, so the handler empties the list rather than keeping stale users.
				Message msg = handler.obtainMessage();
				try {
					msg.obj = app.getUsers().getContacts(key, -1);
				} catch (ApiException e) {
					CMLog.e(TAG, "contacts: " + e.getMessage());
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * The match is a case-sensitive substring test: key "an" keeps "Zhang" but not "ZHANG". An
	 * empty key keeps every user with a name, and users without a name never show.
	 */
	private void filter() {
		String key = et_search.getText().toString().trim();
		shown.clear();
		for (ModelUser user : users) {
			if (user.getUserName() != null && user.getUserName().contains(key)) {
				shown.add(user);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each result replaces the previous users entirely instead of adding to them.
			users.clear();
			if (msg.obj != null) {
				ListData<?> data = (ListData<?>) msg.obj;
				for (Object item : data) {
					users.add((ModelUser) item);
				}
			}
			filter();
		}
	}

	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public ModelUser getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows use the user's uid as their id.
			return shown.get(position).getUid();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows are inflated; recycled rows are reused and refilled below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.at_contact_list_itme, parent, false);
			}
			ModelUser user = shown.get(position);
			ImageView iv_user_head = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			TextView tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			tv_user_name.setText(user.getUserName());
			// The default head is set first, so a recycled row does not show the previous user's
			// face while the new one loads.
			iv_user_head.setImageResource(R.drawable.default_user_small);
			app.getImageLoader().DisplayUserHeader(user.getFace(),
					iv_user_head, false);
			return convertView;
		}
	}

	@Override
	public String getTitleCenter() {
		return "选择联系人";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.at_contact_list;
	}
}
