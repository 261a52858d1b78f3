/*
 * Loads the channel list once on a worker thread and shows it in a plain ListView with no
 * pull-to-refresh. The thread sends its result to a Handler created in initView on the main
 * thread. That Handler replaces the shared list and notifies the adapter, so views change only on
 * the main thread. Subclasses change which channels load by overriding loadChannels.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.v4.android.adapter.ChannelListAdapter;

/**
 * 推荐频道：全部频道，每行是频道名、关注按钮和几张图（ChannelListAdapter）。频道在工作线程里取，
 * 取到后交给 handler 放进列表。
 */
public class FragmentChannelList extends FragmentSociax {
	private static final String TAG = "FragmentChannelList";
	private static final int LOAD_CHANNEL = 1;

	private ListView lv_channel;
	private ChannelListAdapter adapter_channel;
	private ChannelHandler handler;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_channel_list;
	}

	/**
	 * 频道列表不能下拉刷新
	 */
	@Override
	public ListenerOnTouchList getListView() {
		// Null tells the base fragment there is no pull-to-refresh list to drive.
		return null;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		lv_channel = (ListView) findViewById(R.id.lv_channel);
		// The adapter keeps this same list object, so the handler refills it in place instead of
		// building a new adapter.
		list = new ListData<SociaxItem>();
		adapter_channel = new ChannelListAdapter(getActivity(), list);
		lv_channel.setAdapter(adapter_channel);
		// Created here because initData's worker thread needs it, and being built on the main
		// thread binds it to the main looper.
		handler = new ChannelHandler();
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Obtained first, so a failed load still sends a message with obj left null.
				Message msg = handler.obtainMessage();
				msg.what = LOAD_CHANNEL;
				try {
					msg.obj = loadChannels();
				} catch (VerifyErrorException e) {
					CMLog.e(TAG, e.toString());
				} catch (ApiException e) {
					CMLog.e(TAG, e.toString());
				} catch (ListAreEmptyException e) {
					CMLog.e(TAG, e.toString());
				} catch (DataInvalidException e) {
					CMLog.e(TAG, e.toString());
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 这一栏的频道，在工作线程里调用
	 */
	protected ListData<SociaxItem> loadChannels() throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// Runs on the worker thread, so overrides must not touch views.
		return app.getChannelApi().getAllChannel();
	}

	@SuppressLint("HandlerLeak")
	private class ChannelHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On failure, obj is null and the list keeps its old contents with no message shown.
			if (msg.what == LOAD_CHANNEL && msg.obj != null) {
				// Cleared first so each load replaces the list rather than appending duplicates.
				list.clear();
				list.addAll((ListData<SociaxItem>) msg.obj);
				adapter_channel.notifyDataSetChanged();
			}
		}
	}
}
