/*
 * Shows system notices on one screen that hosts a fragment. onCreate picks
 * FragmentSystemNoticeDetail when the intent carries "notice", and the nested FragmentSystemNotice
 * list otherwise. Tapping a notice in the list starts ActivityCommon again with the same "title"
 * and the tapped notice, so the second instance shows the detail. The activity's getListView,
 * refreshHeader and refreshFooter calls are all passed on to the current fragment.
 * AdapterSystemNotice loads every notice in one request and has no next page.
 */
package com.sydatro.cangmin.sociax.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSystemNoticeDetail;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSystemNotice;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.TimeHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 系统通知，标题为 intent 的 "title"。带 "notice"（ModelSystemNotice）时显示这条通知，否则列出我的系统通知，
 * 点一条打开它。
 */
public class ActivityCommon extends ThinksnsAbscractActivity {

	/**
	 * Set once in onCreate. The methods that pass calls on to it assume onCreate has already run.
	 */
	private FragmentSociax fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the presence of the extra is checked here. The detail fragment reads the notice
		// itself.
		if (getIntent().hasExtra("notice")) {
			fragment = new FragmentSystemNoticeDetail();
		} else {
			fragment = new FragmentSystemNotice();
		}
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		// Null when the starting intent has no "title".
		return getIntent().getStringExtra("title");
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return fragment.getListView();
	}

	@Override
	public void refreshHeader() {
		fragment.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		fragment.doRefreshFooter();
	}

	/**
	 * 系统通知列表
	 */
	public static class FragmentSystemNotice extends FragmentSociax {

		@Override
		public int getLayoutId() {
			return R.layout.fragment_common;
		}

		@Override
		public ListenerOnTouchList getListView() {
			return listView;
		}

		@Override
		public void initIntentData() {
		}

		@Override
		public void initView() {
			// listView, list and adapter are fields that initListener and initData use, so they
			// must be set here before those run.
			listView = (ListCommon) findViewById(R.id.listView);
			list = new ListData<SociaxItem>();
			adapter = new AdapterSystemNotice(this, list);
			listView.setAdapter(adapter);
			// The footer is hidden because AdapterSystemNotice never has a next page to load.
			listView.hideFooterView();
		}

		@Override
		public void initListener() {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only ModelSystemNotice items open a detail screen. Any other item, or null,
					// fails instanceof and is ignored.
					Object item = parent.getItemAtPosition(position);
					if (item instanceof ModelSystemNotice) {
						Intent intent = new Intent(getActivity(),
								ActivityCommon.class);
						// The current title is passed on so the detail screen shows the same
						// heading.
						intent.putExtra("title", getActivity().getIntent()
								.getStringExtra("title"));
						// The notice travels inside the Intent, so ModelSystemNotice must stay
						// Serializable or Parcelable for this putExtra to compile.
						intent.putExtra("notice", (ModelSystemNotice) item);
						startActivity(intent);
					}
				}
			});
		}

		@Override
		public void initData() {
			adapter.loadInitData();
		}
	}

	/**
	 * 系统通知：时间和内容。接口一次给出全部通知，没有下一页。
	 */
	static class AdapterSystemNotice extends AdapterSociaxList {

		/**
		 * Built from the fragment rather than an activity, using the FragmentSociax constructor of
		 * AdapterSociaxList.
		 */
		AdapterSystemNotice(FragmentSociax fragment, ListData<SociaxItem> list) {
			super(fragment, list);
		}

		@Override
		public ListData<SociaxItem> refreshNew(int count)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// All notices come from one getSystemNotify(0) call, and count is not used.
			String text = thread.getApp().getApiNotifytion().getSystemNotify(0)
					.toString();
			ListData<SociaxItem> notices = new ListData<SociaxItem>();
			// A parse error anywhere aborts the load with DataInvalidException, so a partial list
			// is never shown. An empty array gives an empty list.
			try {
				JSONArray data = new JSONArray(text);
				for (int i = 0; i < data.length(); i++) {
					notices.add(new ModelSystemNotice(data.getJSONObject(i)));
				}
			} catch (JSONException e) {
				throw new DataInvalidException(e.getMessage());
			}
			return notices;
		}

		@Override
		public ListData<SociaxItem> refreshHeader(SociaxItem first)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return refreshNew(PAGE_COUNT);
		}

		@Override
		public ListData<SociaxItem> refreshFooter(SociaxItem last)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return null;
		}

		@Override
		public int getMaxid() {
			return 0;
		}

		/**
		 * Narrows the return type so getView needs no cast. A non-notice item in list would throw
		 * ClassCastException here.
		 */
		@Override
		public ModelSystemNotice getItem(int position) {
			return (ModelSystemNotice) list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_system_notice,
						null);
			}
			ModelSystemNotice notice = getItem(position);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tv_ctime = (TextView) convertView
					.findViewById(R.id.tv_ctime);
			tv_content.setText(notice.getTitle());
			// String.valueOf gives friendlyTime a string whatever type getCtime returns. A value
			// it cannot parse is shown as it is.
			String ctime = String.valueOf(notice.getCtime());
			try {
				tv_ctime.setText(TimeHelper.friendlyTime(ctime));
			} catch (NumberFormatException e) {
				tv_ctime.setText(ctime);
			}
			return convertView;
		}
	}
}
