/*
 * Discovery tab of the home screen. The list carries two headers: first the ad banner, then a
 * header with the hot-tags and hot-albums entries. Below them come the recommended posts, which
 * AdapterRecommend loads. initView builds the banner, the header rows and the adapter, and
 * initListener and initData use them, so initView has to run first. The banner's timer runs only
 * between onResume and onPause.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.adapter.AdapterRecommend;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionAdvertise;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityHotTags;
import com.sydatro.cangmin.sociax.android.topic.ActivityHotTopics;
import com.sydatro.cangmin.sociax.component.ListWeibo;

/**
 * 首页“发现”：广告横幅，兴趣广场和专辑广场的入口，下面是按我的兴趣标签推荐的微博。
 */
public class FragmentNewRecommend extends FragmentSociax {

	private FunctionAdvertise functionAdvertise;
	private RelativeLayout rl_hot_tags;
	private RelativeLayout rl_hot_topic;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_new_recommend;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initView() {
		listView = (ListWeibo) findViewById(R.id.listView);
		// The banner view is created here and added to the list at once; initData, onResume and
		// onPause all use this same instance later.
		functionAdvertise = new FunctionAdvertise(getActivity(), 4);
		// Headers appear in the order they are added, so the banner sits above the
		// hot-tags/hot-albums row. Both are added before setAdapter, which older Android versions
		// require for header views.
		listView.addHeaderView(functionAdvertise.getView());
		View header = inflater.inflate(R.layout.header_recommend, null);
		rl_hot_tags = (RelativeLayout) header.findViewById(R.id.rl_hot_tags);
		rl_hot_topic = (RelativeLayout) header.findViewById(R.id.rl_hot_topic);
		listView.addHeaderView(header);
		// The list starts empty, and the adapter fills it when loadInitData runs in initData.
		list = new ListData<SociaxItem>();
		adapter = new AdapterRecommend(this, list);
		listView.setAdapter(adapter);
		listView.setDivider(null);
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
				// ActivityHotTopics shows "topic_name" as its title, so this string becomes the
				// heading of the opened screen.
				intent.putExtra("topic_name", "热门专辑榜");
				intent.putExtra("type", 181);
				startActivity(intent);
			}
		});
		// The scroll listener is tied to the adapter, so scroll events on the list reach this
		// adapter and not another one.
		listView.setOnScrollListener(new SociaxListOnScrollListener(adapter));
	}

	@Override
	public void initData() {
		// The ads and the recommended posts load independently of each other.
		functionAdvertise.initAds();
		adapter.loadInitData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairing start here with stop in onPause keeps the banner from cycling while the tab is
		// not visible.
		functionAdvertise.startAdsTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		functionAdvertise.stopAdsTimer();
	}
}
