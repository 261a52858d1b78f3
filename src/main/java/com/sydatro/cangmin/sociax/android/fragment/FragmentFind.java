/*
 * Builds the discovery page: an advertising banner from FunctionAdvertise goes at the top of the
 * main layout, and two rows open the hot-tags and hot-topics screens. The banner's rotation timer
 * runs only between onResume and onPause.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.function.FunctionAdvertise;
import com.sydatro.cangmin.sociax.android.tags.ActivityHotTags;
import com.sydatro.cangmin.sociax.android.topic.ActivityHotTopics;

/**
 * 发现：广告横幅和兴趣广场、专辑广场的入口。
 */
public class FragmentFind extends FragmentSociax {

	private FunctionAdvertise functionAdvertise;
	private LinearLayout ll_find_main;
	private RelativeLayout rl_hot_tags;
	private RelativeLayout rl_hot_topic;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_findlist;
	}

	@Override
	public ListenerOnTouchList getListView() {
		// Returns null because this page has no pull-to-refresh list.
		return null;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		ll_find_main = (LinearLayout) findViewById(R.id.ll_find_main);
		rl_hot_tags = (RelativeLayout) findViewById(R.id.rl_hot_tags);
		rl_hot_topic = (RelativeLayout) findViewById(R.id.rl_hot_topic);
		functionAdvertise = new FunctionAdvertise(getActivity(), 4);
		// Index 0 puts the banner above the two entry rows.
		ll_find_main.addView(functionAdvertise.getView(), 0);
	}

	@Override
	public void initListener() {
		rl_hot_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ActivityHotTags.class));
			}
		});
		rl_hot_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityHotTopics.class);
				// The topics screen gets its title and list type from these extras.
				intent.putExtra("topic_name", "热门专辑榜");
				intent.putExtra("type", 181);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Loads the ads here; functionAdvertise was created in initView.
		functionAdvertise.initAds();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started here and stopped in onPause, so the banner does not keep switching while the
		// page is hidden.
		functionAdvertise.startAdsTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		functionAdvertise.stopAdsTimer();
	}
}
