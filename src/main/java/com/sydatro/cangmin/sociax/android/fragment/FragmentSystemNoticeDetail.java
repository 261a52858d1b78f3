/*
 * Shows one system notice taken from the hosting activity's intent extra "notice". It shows the
 * notice's time in friendly form and its title as text with clickable links. The page has no list,
 * so getListView returns null.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ModelSystemNotice;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class FragmentSystemNoticeDetail extends FragmentSociax {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_noticedetail;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return null;
	}

	private TextView tv_content;
	private TextView tv_ctime;
	private ModelSystemNotice notice;

	@Override
	public void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_ctime = (TextView) findViewById(R.id.tv_ctime);
	}

	@Override
	public void initIntentData() {
		// If the extra is missing, notice stays null and initData leaves both views empty.
		notice = (ModelSystemNotice) getActivity().getIntent()
				.getSerializableExtra("notice");
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		if (notice != null) {
			try {
				// If friendlyTime throws, the raw ctime string is shown instead.
				tv_ctime.setText(TimeHelper.friendlyTime(notice.getCtime()));
			} catch (Exception e) {
				e.printStackTrace();
				tv_ctime.setText(notice.getCtime());
			}

			UnitSociax unit = new UnitSociax(getActivity());
			// The four leading spaces indent the first line of the text.
			unit.showContentLinkViewAndLinkMovement("    "
					+ notice.getTitle(), tv_content);
		}
	}

}
