/*
 * Shows the list of posts and comments that mention the user, titled by the intent's "title"
 * extra. The activity adds FragmentAtMeWeibo to ll_content and forwards list and refresh calls
 * from the base activity to it. The fragment builds the list and adapter in initView and loads the
 * first page in initData.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCangminAtmeWeiboList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * @我的：提到我的微博和评论，标题为 intent 的 "title"（“@我的”）。
 */
public class ActivityWeiboList extends ThinksnsAbscractActivity {

	private FragmentAtMeWeibo fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the plain onCreate, so the base activity draws a title bar from getTitleCenter and
		// setCustomTitle.
		super.onCreate(savedInstanceState);
		fragment = new FragmentAtMeWeibo();
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		// The title is whatever the caller sent; without the extra it is null.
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
		// Uses the fragment built in onCreate, and in turn its listView, so it relies on the
		// fragment's initView having run.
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
	 * 提到我的列表
	 */
	public static class FragmentAtMeWeibo extends FragmentSociax {

		@Override
		public int getLayoutId() {
			return R.layout.fragment_atme_weibo;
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
			listView = (ListCommon) findViewById(R.id.listView);
			// Each initView call starts with an empty list that the adapter fills.
			list = new ListData<SociaxItem>();
			adapter = new AdapterCangminAtmeWeiboList(this, list);
			listView.setAdapter(adapter);
			listView.setDivider(null);
		}

		@Override
		public void initListener() {
			// The scroll listener hands scrolling to the adapter.
			listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
		}

		@Override
		public void initData() {
			// Loads the first page after initView has made the adapter.
			adapter.loadInitData();
		}
	}
}
