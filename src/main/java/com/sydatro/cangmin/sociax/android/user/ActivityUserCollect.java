/*
 * One screen for three lists: comments on my posts, likes of my posts, and collected posts. The
 * intent's "type" decides both the title and the nested fragment's adapter. The two switches read
 * the same extra with the same default, so they always agree; a new type has to be added to both.
 * List access and pull-to-refresh go to the fragment.
 */
package com.sydatro.cangmin.sociax.android.user;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCangminCommentWeiboList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCollectWeiboList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterDiggMeWeiboList;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 我的评论、赞和收藏，按 intent 的 "type"：StaticInApp.COMMENT_MY（219）评论我的，DIGG_MY（220）赞了我的，
 * 其余（MY_COLLECT，221）为 "uid"（默认我）的收藏。
 */
public class ActivityUserCollect extends ThinksnsAbscractActivity {

	private FragmentUserCollect fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new FragmentUserCollect();
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public String getTitleCenter() {
		// A missing "type" falls back to MY_COLLECT, and so does any unknown value, which shows
		// the collection title.
		switch (getIntent().getIntExtra("type", StaticInApp.MY_COLLECT)) {
		case StaticInApp.COMMENT_MY:
			return "评论我的";
		case StaticInApp.DIGG_MY:
			return "赞了我的";
		default:
			return "我的收藏";
		}
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_collect;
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
	 * 按屏幕的 type 选列表
	 */
	public static class FragmentUserCollect extends FragmentSociax {

		@Override
		public int getLayoutId() {
			return R.layout.fragment_common_comment_list;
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
			list = new ListData<SociaxItem>();
			// This must stay in step with getTitleCenter. For example, type 219 gives the title
			// "评论我的" and the comment adapter, and 221 gives "我的收藏" and the collect adapter.
			switch (getActivity().getIntent().getIntExtra("type",
					StaticInApp.MY_COLLECT)) {
			case StaticInApp.COMMENT_MY:
				adapter = new AdapterCangminCommentWeiboList(this, list);
				break;
			case StaticInApp.DIGG_MY:
				adapter = new AdapterDiggMeWeiboList(this, list);
				break;
			default:
				// Only the collection adapter takes uid; the comment and like adapters receive
				// none.
				adapter = new AdapterCollectWeiboList(this, list, uid);
				break;
			}
			listView.setAdapter(adapter);
			listView.setDivider(null);
		}

		@Override
		public void initListener() {
			// The scroll listener uses whichever adapter the switch picked, so all three types
			// scroll the same way.
			listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
		}

		@Override
		public void initData() {
			// The first page loads only after initView has chosen the adapter.
			adapter.loadInitData();
		}
	}
}
