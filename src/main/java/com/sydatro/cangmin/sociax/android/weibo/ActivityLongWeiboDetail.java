/*
 * Hosts FragmentLongWeiboDetail, which builds the whole screen, title bar included, and reads its
 * extras from this activity's intent. Key presses go to the fragment first.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

/**
 * 长微博（帖子）详情，内容全在 FragmentLongWeiboDetail 里，它自己画标题栏。"post_id"、"post"、
 * "weibo"、"isComment" 由 fragment 从本页的 intent 读。返回键先交给 fragment：全屏播放视频时
 * 先退出全屏。
 */
public class ActivityLongWeiboDetail extends ThinksnsAbscractActivity {

	private FragmentLongWeiboDetail fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		fragment = new FragmentLongWeiboDetail();
		// fragmentTransaction comes from the base activity; the fragment fills ll_content of
		// activity_common.
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the first chance at every key, so it can leave full-screen video
		// before Back closes the page.
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}
}
