/*
 * Searches topics by keyword through an adapter bound to the list. The adapter loads with an empty
 * key at start and reloads whenever the text in the search box changes. A worker thread, with a
 * handler on its looper, can also fetch topics through the app's user API for message code 1 and
 * post them as message 185 to a UI handler, which swaps in a fresh adapter over the returned list.
 * Cancel closes the screen, and a result with request code 232 opens the weibo screen for the
 * chosen topic.
 */
package com.sydatro.cangmin.sociax.android.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchTopicsList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCreateTopics;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Worker;

public class ActivitySearchTopics extends ThinksnsAbscractActivity {
	protected ActivityHandler handler = null;
	/**
	 * Static so the static nested ActivityHandler can reach the app through it; each new instance
	 * replaces it in initWorker.
	 */
	private static Worker thread = null;
	private TextView cancel;
	private EditText et_key;
	/**
	 * Trimmed text of the search box, updated after every edit and handed to each adapter built
	 * afterwards.
	 */
	public String key;
	/**
	 * Stays 0 when the launching intent carries no "type" extra.
	 */
	public int type = 0;
	protected ListData<SociaxItem> list;
	protected AdapterSociaxList adapter;
	protected ListCreateTopics listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// Order matters: the worker and type are set up first, then initView builds the adapter
		// that the text watcher in initListener reuses.
		initIntentData();
		initView();
		initListener();
	}

	private void initIntentData() {
		initWorker();
		if (getIntentData().containsKey("type")) {
			type = getIntentData().getInt("type");
		}
	}

	public int getType() {
		return type;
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
		return R.layout.activity_search_topics;
	}

	public void initView() {
		this.et_key = (EditText) this.findViewById(R.id.et_key);
		this.cancel = (TextView) this.findViewById(R.id.cancel);
		listView = (ListCreateTopics) this.findViewById(R.id.listView);
		list = new ListData<SociaxItem>();
		adapter = new AdapterSearchTopicsList(this, list);
		((AdapterSearchTopicsList) adapter).setKey("");
		listView.setAdapter(adapter);
		// The scroll listener holds this same adapter object, which afterTextChanged later reloads
		// in place.
		listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
		adapter.loadInitData();
	}

	public void initListener() {
		this.et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// 已经输入过关键词进行搜索
				key = et_key.getText().toString().trim();
				((AdapterSearchTopicsList) adapter).setKey(key);
				// Re-setting the same adapter and calling loadInitData makes every edit, including
				// deleting back to an empty box, start a fresh load with the new key.
				listView.setAdapter(adapter);
				adapter.loadInitData();
			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initWorker() {
		thread = new Worker((Thinksns) getApplicationContext(),
				"Search Topic");
		// The handler runs on the worker's looper, so its handleMessage and the API call in it
		// stay off the UI thread.
		handler = new ActivityHandler(thread.getLooper(), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 232 returns the chosen topic name, which is forwarded as the "topic_name"
			// extra that ActivityTopicWeibo reads.
			case 232:
				String topic_name = data.getStringExtra("topic_name");
				Intent intent = new Intent(ActivitySearchTopics.this,
						ActivityTopicWeibo.class);
				intent.putExtra("topic_name", topic_name);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops queued messages so no pending search runs once the screen is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles message 185 by replacing the list and building a new adapter with the current key; a
	 * message whose obj is null is ignored entirely.
	 */
	private final class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				switch (msg.what) {

				case 185:

					list = (ListData<SociaxItem>) msg.obj;
					adapter = new AdapterSearchTopicsList(ActivitySearchTopics.this, list);
					((AdapterSearchTopicsList) adapter).setKey(key);
					listView.setAdapter(adapter);
					break;
				default:
					break;
				}
			}
		}
	}

	private static UiHandler uiHandler; // 更新UI

	/**
	 * Static, so it keeps no implicit reference to the activity; it reaches the app through the
	 * static worker field, so initWorker must run before any message is handled.
	 */
	private static final class ActivityHandler extends Handler {
		private static final long SLEEP_TIME = 2000;
		private static Context context = null;

		public ActivityHandler(Looper looper, Context context) {
			super(looper);
			ActivityHandler.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			Thinksns app = thread.getApp();
			// The keyword comes from the message's data bundle under "key", not from the
			// activity's field.
			String key = data.getString("key");
			Message listmsg;
			switch (msg.what) {
			case 1:
				try {
					listmsg = new Message();
					listmsg.what = 185;
					listmsg.obj = app.getUsers().createTopic(key, 0);
					uiHandler.sendMessage(listmsg);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void refreshHeader() {
		// Header and footer refreshes go to whichever adapter is current, which may be one built
		// by UiHandler.
		adapter.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		adapter.doRefreshFooter();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}
}
