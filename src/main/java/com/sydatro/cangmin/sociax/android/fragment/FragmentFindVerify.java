/*
 * Shows one paged list of users for a verification category. The constructor stores type and
 * verifyId in the arguments. initView reads them back and builds an AdapterUserList whose loads
 * call getVerifyUser with both values and a page number. initData then starts the first load, so
 * initView has to have run before it.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListUser;

/**
 * 分类认证的一页：认证分类 verifyId 下的用户，按页翻。type 随请求一起发给服务器。
 */
@SuppressLint("ValidFragment")
public class FragmentFindVerify extends FragmentSociax {

	private int type;
	private String verifyId;

	/**
	 * Left for the system to recreate the page. A page made with it has no arguments until
	 * setArguments is called, and initView needs them.
	 */
	public FragmentFindVerify() {
	}

	/** type and verifyId go in the arguments, which a page that the system recreates gets back. */
	public FragmentFindVerify(int type, String verifyId) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("verifyId", verifyId);
		setArguments(args);
	}

	@Override
	public void initView() {
		// Read here rather than kept from the constructor, so both values survive recreation; a
		// missing type reads as 0.
		type = getArguments().getInt("type");
		verifyId = getArguments().getString("verifyId");
		listView = (ListUser) findViewById(R.id.listView);
		listView.setDivider(null);
		list = new ListData<SociaxItem>();
		adapter = new AdapterUserList(this, list, uid) {
			@Override
			public ListData<SociaxItem> refreshNew(int count)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				// A refresh always starts again from page 1.
				return getApiUser().getVerifyUser(verifyId, type, 1);
			}

			@Override
			public ListData<SociaxItem> refreshFooter(SociaxItem last)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				// Loading more passes getMaxid as the page argument, and getMaxid below is the
				// adapter's next page number.
				return getApiUser().getVerifyUser(verifyId, type, getMaxid());
			}

			@Override
			public int getMaxid() {
				return getNextPage();
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// Uses the adapter that initView created, so it can only follow initView.
		adapter.loadInitData();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_user_list;
	}
}
