/*
 * Lists the users under one interest tag in an AdapterUserList whose loaders call getTagUser with
 * the tag id and a page number. onCreate reads the tag id, builds the adapter and starts the first
 * load. The host's header and footer refresh calls go straight to the adapter.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterUserList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListUser;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 按兴趣标签找人：标签 "tag_id" 下的推荐用户，按页翻。标题是 "title"。兴趣页放进来的 tag_id 是
 * 标签的 id，推荐页放进来的是 int，这里都按文字发给服务器。
 */
public class ActivitySearchUser extends ThinksnsAbscractActivity {

	private ListUser listView;
	private AdapterUserList adapter;
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// String.valueOf on the raw extra turns both an int and a string into text; a missing
		// "tag_id" becomes the text "null".
		tagId = String.valueOf(getIntent().getExtras().get("tag_id"));
		listView = (ListUser) findViewById(R.id.listView);
		listView.setDivider(null);
		adapter = new AdapterUserList(this, new ListData<SociaxItem>(),
				Thinksns.getMy().getUid()) {
			@Override
			public ListData<SociaxItem> refreshNew(int count)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				// A pull-to-refresh always reloads page 1, whatever count is.
				return getApiUser().getTagUser(tagId, 1);
			}

			@Override
			public ListData<SociaxItem> refreshFooter(SociaxItem last)
					throws VerifyErrorException, ApiException,
					ListAreEmptyException, DataInvalidException {
				// Loading more asks for the page that getMaxid returns, which here is getNextPage
				// rather than an item id.
				return getApiUser().getTagUser(tagId, getMaxid());
			}

			@Override
			public int getMaxid() {
				return getNextPage();
			}
		};
		listView.setAdapter(adapter);
		adapter.loadInitData();
	}

	@Override
	public String getTitleCenter() {
		// The caller names the screen through the "title" extra.
		return getIntent().getStringExtra("title");
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_common_user_list;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void refreshHeader() {
		adapter.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		adapter.doRefreshFooter();
	}
}
