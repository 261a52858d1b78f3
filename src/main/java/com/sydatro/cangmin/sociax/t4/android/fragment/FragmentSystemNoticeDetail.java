/*
 * Displays one system notice read from the launching intent, showing its creation time in a
 * friendly form and its title as linkable text. initIntentData must run before initData, and
 * initData does nothing when no notice was passed.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.model.ModelSystemNotice;
import com.sydatro.cangmin.sociax.t4.unit.TimeHelper;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class FragmentSystemNoticeDetail extends FragmentSociax{
	private ModelSystemNotice notice;
	private TextView tv_content;
	private TextView tv_ctime;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_noticedetail;
	}

	@Override
	public ListenerOnTouchList getListView() {
		// This screen has no list, so callers get null.
		return null;
	}

	@Override
	public void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_ctime = (TextView) findViewById(R.id.tv_ctime);
	}

	@Override
	public void initIntentData() {
		notice = (ModelSystemNotice) getActivity().getIntent().getSerializableExtra("notice");
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		if(notice != null){
			try {
				// If friendly formatting throws, the catch falls back to the raw ctime string.
				tv_ctime.setText(TimeHelper.friendlyTime(notice.getCtime()));
			} catch (Exception e) {
				e.printStackTrace();
				tv_ctime.setText(notice.getCtime());
			}
			UnitSociax unit = new UnitSociax(getActivity());
			 // The title, with four spaces prepended, goes through the link helper, and it is the
			 // title that fills tv_content.
			 unit.showContentLinkViewAndLinkMovement("    "+notice.getTitle(),  tv_content);
		}
	}
}
