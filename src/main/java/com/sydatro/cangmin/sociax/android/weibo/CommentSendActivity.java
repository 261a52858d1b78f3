/*
 * Shows the user's sent comments in a list. onCreate looks up the list view and binds it to an
 * adapter over an initially empty data set, then asks the adapter to load its initial data. The
 * base activity reaches the list through getListView, and header refreshes are forwarded to that
 * same adapter.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.CommentSendByMeAdapter;
import com.sydatro.cangmin.sociax.component.CommentMyList;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

public class CommentSendActivity extends ThinksnsAbscractActivity {

	/**
	 * 我发出的评论列表
	 */
	private CommentMyList commenSendList;
	
	private CommentSendByMeAdapter commentSendByMeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setAdapter below, because commenSendList is only assigned in initView
		// and would otherwise still be null.
		initView();
		ListData<SociaxItem> commentSendByMeData = new ListData<SociaxItem>();
	    commentSendByMeAdapter = new CommentSendByMeAdapter(this, commentSendByMeData);
	    commenSendList.setAdapter(commentSendByMeAdapter, System.currentTimeMillis(),this);
	    commentSendByMeAdapter.loadInitData();
	}
	
	private void initView(){
		// The view with this id must be a CommentMyList or the cast throws ClassCastException; if
		// the id is absent, findViewById returns null and setAdapter then fails.
		commenSendList = (CommentMyList) findViewById(R.id.comment_send_list);
	}
	
	@Override
	public String getTitleCenter() {
		return getString(R.string.weibo_more_my_commend);
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}
	@Override
	protected int getLayoutId() {
		
		return R.layout.comment_send;
	}
	@Override
	public ListenerOnTouchList getListView() {
		return commenSendList;
	} 
	@Override
	public void refreshHeader() {
		// Uses the adapter set in onCreate; it stays null until this instance has run onCreate.
		commentSendByMeAdapter.doRefreshHeader();
	} 
}
