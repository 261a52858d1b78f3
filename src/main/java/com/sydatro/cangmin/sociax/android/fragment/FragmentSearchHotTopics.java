/*
 * Searches hot topics by keyword. initIntentData reads an optional initial keyword from the
 * activity's intent, and initView hands it to the adapter, so it only takes effect if
 * initIntentData runs first. Unless hasSearchTitle is false, a header with an input field and a
 * search button is added to the list. initData loads at once when a keyword is present; otherwise
 * it hides the footer. Later searches start from the keyboard's send/enter action or the button.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchHotTopicsList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListHotTopics;

@SuppressLint("ValidFragment")
public class FragmentSearchHotTopics extends FragmentSociax {

	EditText ed_input;
	private TextView tv_search;
	String key_search_hot_topics;
	private String str_recommendId;
	boolean hasSearchTitle = true;

	/**
	 * With false, the search header is never added, so the input and button exist but are not
	 * shown.
	 */
	public FragmentSearchHotTopics(boolean hasSearchTitle) {
		this.hasSearchTitle = hasSearchTitle;
	}

	public FragmentSearchHotTopics() {
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	View search_content;

	@Override
	public void initView() {
		listView = (ListHotTopics) findViewById(R.id.listView);
		listView.setDivider(null);
		search_content = inflater.inflate(R.layout.header_search_topics, null);
		ed_input = (EditText) search_content.findViewById(R.id.ed_key);
		tv_search = (TextView) search_content.findViewById(R.id.tv_search);
		list = new ListData<>();
		adapter = new AdapterSearchHotTopicsList(this, list);

		if (key_search_hot_topics != null) {
			((AdapterSearchHotTopicsList) adapter)
					.setKey(key_search_hot_topics);
		}

		if (str_recommendId != null) {
			((AdapterSearchHotTopicsList) adapter)
					.setKey(key_search_hot_topics);
		}

		listView.setAdapter(adapter);

		if (hasSearchTitle) {
			// The header is added after setAdapter, which the list accepts on API 19 and later.
			listView.addHeaderView(search_content);
		}

	}

	@Override
	public void initIntentData() {
		if (getActivity().getIntent().hasExtra("key_search_hot_topics")) {
			key_search_hot_topics = getActivity().getIntent().getStringExtra(
					"key_search_hot_topics");
		}

		if (getActivity().getIntent().hasExtra("tag_id")) {
			str_recommendId = getActivity().getIntent().getStringExtra(
					"tag_id");
		}

	}

	@Override
	public void initListener() {
		ed_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A soft-keyboard send action passes its actionId and may pass a null event, while
				// a hardware Enter comes as a key event. Both are accepted; any other action
				// returns false so the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// Hides the keyboard before searching so the results are not covered.
					imm.hideSoftInputFromWindow(ed_input.getWindowToken(), 0);
					searchTopics();
					return true;
				}
				return false;
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchTopics();

			}
		});
	}

	private void searchTopics() {
		// The text is used as typed; an empty field still triggers a load with an empty key.
		key_search_hot_topics = ed_input.getText().toString();
		((AdapterSearchHotTopicsList) adapter).setKey(key_search_hot_topics);
		adapter.loadInitData();
	}

	@Override
	public void initData() {
		// A keyword is placed in the field and loaded right away; with no keyword, the footer is
		// hidden so no loading indicator shows on an empty list.
		if (key_search_hot_topics != null && !key_search_hot_topics.equals("")) {
			ed_input.setText(key_search_hot_topics);
			adapter.loadInitData();
		} else {
			listView.hideFooterView();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_hottopics;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
