/*
 * Searches blog posts by keyword. initView builds an empty list bound to an AdapterSearchBlog, and
 * nothing is loaded until the search button is tapped. The click handler trims the typed text,
 * rejects an empty key with an inline error, hides the keyboard, then hands the key to the adapter
 * and asks it to reload from the first page. The adapter therefore owns both the query state and
 * the results.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterSearchBlog;
import com.sydatro.cangmin.sociax.t4.component.ListBlog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

/**
 * 搜索知识：输入关键字点搜索，列出标题或正文含有它的日志；点一篇打开详情。
 */
public class FragmentSearchBlog extends FragmentSociax {
	/**
	 * Keyword input; its trimmed text becomes the search key.
	 */
	private EditText et_search;
	/**
	 * Tapping this view starts a search.
	 */
	private TextView tv_search;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_search_blog;
	}

	@Override
	public ListenerOnTouchList getListView() {
		// Returns the shared listView field, which is null until initView has run.
		return listView;
	}

	/**
	 * Nothing is read from the intent; the search needs only the typed key.
	 */
	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		listView = (ListBlog) findViewById(R.id.listView);
		// Starts with an empty list, so the page shows no results before the first search.
		list = new ListData<SociaxItem>();
		adapter = new AdapterSearchBlog(this, list);
		listView.setAdapter(adapter);
		// The footer stays hidden because results come only from an explicit search.
		listView.hideFooterView();
	}

	@Override
	public void initListener() {
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means input made only of spaces counts as empty.
				String key = et_search.getText().toString().trim();
				// An empty key sends no request and leaves any previous results on screen.
				if (key.length() == 0) {
					et_search.setError("请输入关键字");
					return;
				}
				SociaxUIUtils.hideSoftKeyboard(getActivity(), et_search);
				((AdapterSearchBlog) adapter).setKey(key);
				// setKey must come before loadInitData so the reload uses the new key; searching
				// again with a different key replaces the results.
				adapter.loadInitData();
			}
		});
	}

	/**
	 * Left empty on purpose: no data loads until the user searches.
	 */
	@Override
	public void initData() {
	}
}
