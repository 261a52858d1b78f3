/*
 * Shows a topic's photo wall by placing a FragmentTopicNewPhotoWalls in the layout's fragment
 * container and titling the screen with the "topic_name" intent extra. List refreshes and the list
 * view that the base activity asks for are all handed to that fragment and its adapter, so they
 * rely on onCreate having created it.
 */
package com.sydatro.cangmin.sociax.android.topic;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentTopicNewPhotoWalls;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivityTopicListPhotoWalls extends ThinksnsAbscractActivity{
	FragmentTopicNewPhotoWalls frgment;
	String topicName = "照片墙";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the default title, so an intent without the extra leaves the title null
		// rather than the default text.
		topicName = this.getIntent().getStringExtra("topic_name");
		frgment = new FragmentTopicNewPhotoWalls();
		fragmentManager.beginTransaction().replace(R.id.linear_fragment, frgment).commit();
	}
	@Override
	public String getTitleCenter() {
		return topicName;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_list_pics;
	}
	@Override
	public void refreshHeader() {
		frgment.getAdapter().doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		frgment.getAdapter().doRefreshFooter();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return frgment.getListView();
	}
	
	@Override
	public void refreshList() {
		frgment.getAdapter().doUpdataList();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
