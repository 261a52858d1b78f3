/*
 * Shows the current user's posts by reusing AdapterBlogList with its first-page and next-page
 * loads switched to the "my blogs" API. Rows, the max-id paging and click handling are inherited
 * unchanged.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterBlogList;
import com.sydatro.cangmin.sociax.t4.component.ListBlog;

/**
 * 我的知识：当前用户写的日志，点一篇打开详情。
 */
public class FragmentBlogMyList extends FragmentSociax {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_blog_list;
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
		listView = (ListBlog) findViewById(R.id.listView);
		list = new ListData<SociaxItem>();
		// Only the two loaders change; the inherited refreshHeader calls refreshNew(20), so
		// pull-down also reloads this user's list.
		adapter = new AdapterBlogList(this, list) {
			@Override
			public ListData<SociaxItem> refreshNew(int count)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				// Like the base adapter, count is ignored and 20 posts are loaded from max id 0.
				return getApi().getMyBlogList(20, 0);
			}

			@Override
			public ListData<SociaxItem> refreshFooter(SociaxItem last)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				// getMaxid is the last loaded post's blog_id, so paging follows this list rather
				// than the all-posts list.
				return getApi().getMyBlogList(20, getMaxid());
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		adapter.loadInitData();
	}
}
