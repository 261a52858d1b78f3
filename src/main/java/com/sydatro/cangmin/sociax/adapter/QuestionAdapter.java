/*
 * Lists help-center questions in one of three modes: hot questions (the default), a keyword
 * search, or one category. doSearchNew and doSearchNewById switch the mode, store the key or
 * category id, and reload. load then sends every request to the current mode's API call, with max
 * id 0 for the newest page or the last row's question id for the next page. The mode stays until
 * the next search call, so pull-down and load-more reuse the last query.
 */
package com.sydatro.cangmin.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.modle.Question;

/**
 * 帮助中心的问题列表：常见问题，按关键字搜索的问题，或一个分类下的问题。
 * Pages are counted by the question_id of the last row.
 */
public class QuestionAdapter extends AdapterSociaxList {
	/**
	 * The three values of mode, chosen in load.
	 */
	private static final int HOT = 0;
	private static final int SEARCH = 1;
	private static final int CATE = 2;

	/**
	 * No method here sets HOT again, so once a search or a category has been chosen, the hot list
	 * is not loaded by this adapter.
	 */
	private int mode = HOT;
	/**
	 * key is read only in SEARCH mode and cateId only in CATE mode. The other field keeps its old
	 * value but is not used.
	 */
	private String key;
	private int cateId;

	public QuestionAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	/**
	 * Loads the questions matching key in place of the list.
	 */
	public void doSearchNew(String key) {
		// The mode and key are set before loadInitData so that load sees the new query.
		this.mode = SEARCH;
		this.key = key;
		loadInitData();
	}

	/**
	 * Loads the questions of one category in place of the list.
	 */
	public void doSearchNewById(int cateId) {
		this.mode = CATE;
		this.cateId = cateId;
		loadInitData();
	}

	private Api.Questions getApiQuestions() {
		return thread.getApp().getQuestionApi();
	}

	private ListData<SociaxItem> load(int count, int maxId)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// default covers HOT, which is the starting mode.
		switch (mode) {
		case SEARCH:
			return getApiQuestions().search(key, count, maxId);
		case CATE:
			return getApiQuestions().cateQuestions(cateId, count, maxId);
		default:
			return getApiQuestions().hotList(count, maxId);
		}
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return load(count, 0);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return load(PAGE_COUNT, 0);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A last row with qId 57 asks for PAGE_COUNT questions with max id 57. No last row gives
		// 0, the same as the first page.
		return load(PAGE_COUNT, last == null ? 0 : ((Question) last).getqId());
	}

	@Override
	public int getMaxid() {
		SociaxItem last = getLast();
		// Returns 0 for an empty list, matching refreshFooter's value when last is null.
		return last == null ? 0 : ((Question) last).getqId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.support_ques_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.ques_title);
		title.setText(((Question) getItem(position)).getqTitle());
		return convertView;
	}
}
