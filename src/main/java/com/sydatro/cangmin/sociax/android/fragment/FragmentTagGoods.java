/*
 * Shows goods for the tag category named by the intent extra "feed_category_id", in a ListWeibo
 * whose header holds a style toggle. The toggle switches between AdapterTagGoodsList and
 * AdapterTagGoods. Both adapters share the same ListData, so items already loaded carry over on a
 * switch. Each time upDownScroll is called it installs a new scroll listener bound to the current
 * adapter. Scrolling up or down then plays the hide or appear animation when the host is
 * ActivityTagsGoods.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ScrollUpDownCallBack;
import com.sydatro.cangmin.sociax.android.Listener.SociaxListOnScrollListener;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTagGoods;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTagGoodsList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.component.ListWeibo;
import com.sydatro.cangmin.sociax.unit.CMLog;

public class FragmentTagGoods extends FragmentSociax {

	private AdapterTagGoods adapterTagGoods;
	private AdapterTagGoodsList adapterTagsGoodsList;
	private String feed_category_id;
	/**
	 * header is the list header that holds the toggle; bottom comes from ActivityTagsGoods and
	 * stays null under any other host.
	 */
	View header, bottom;
	private ImageView tag_good_showstyle;
	/**
	 * false while the list adapter is showing; each tap flips it.
	 */
	private boolean styleflag = false;
	/**
	 * Set to true through setNeedRefresh, which onPause calls.
	 */
	private boolean needRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view and the init steps are built only on the first call. Later calls detach the
		// cached view from its old parent, because Android refuses to add a view that already has
		// a parent.
		if (view == null) {
			view = inflater.inflate(getLayoutId(), null, true);
			try {
				// A failure here goes to finishByErr, and the remaining init steps still run.
				initIntentData();
			} catch (Exception e) {
				finishByErr("init intentData excetion");
				e.printStackTrace();
			}
			initView();
			initListener();
			initData();

		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		}
		return view;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		CMLog.e("hzy-test", "---(^o^)---- feed_category_id:" + feed_category_id);
		listView = (ListWeibo) findViewById(R.id.listView);
		list = new ListData<Object>();
		header = getActivity().getLayoutInflater().inflate(
				R.layout.header_tag_goods, null);
		if (getActivity() instanceof ActivityTagsGoods) {
			bottom = ((ActivityTagsGoods) getActivity()).getBottom();
		}
		tag_good_showstyle = (ImageView) header
				.findViewById(R.id.tag_good_showstyle);
		// The list adapter is the default style, and adapter must be set before upDownScroll,
		// which does nothing while adapter is null.
		adapterTagsGoodsList = new AdapterTagGoodsList(this, list,
				feed_category_id, header, bottom);
		adapter = adapterTagsGoodsList;
		// 设置上下滑动隐藏标题栏，显示底部
		upDownScroll();

		listView.setAdapter(adapter);
		listView.addHeaderView(header);
		listView.setDivider(null);
	}

	@Override
	public void initIntentData() {
		feed_category_id = getActivity().getIntent().getStringExtra(
				"feed_category_id");
	}

	@Override
	public void initListener() {

		tag_good_showstyle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AdapterTagGoods is created on the first switch and refreshed with
				// refreshNewSociaxList; later switches reuse it and only call
				// notifyDataSetChanged.
				if (!styleflag) {
					tag_good_showstyle
							.setImageResource(R.drawable.img_tag_wall);
					if (adapterTagGoods == null) {
						adapterTagGoods = new AdapterTagGoods(
								FragmentTagGoods.this, list, 2,
								feed_category_id, header, bottom);
						adapter = adapterTagGoods;
						listView.setAdapter(adapter);
						// 设置上下滑动隐藏标题栏，显示底部
						upDownScroll();
						listView.setDivider(null);
						adapter.refreshNewSociaxList();
					} else {
						adapter = adapterTagGoods;
						listView.setAdapter(adapter);
						// 设置上下滑动隐藏标题栏，显示底部
						upDownScroll();
						listView.setDivider(null);
						adapter.notifyDataSetChanged();
					}
				} else {
					tag_good_showstyle
							.setImageResource(R.drawable.img_tag_layout);
					if (adapterTagsGoodsList == null) {
						adapterTagsGoodsList = new AdapterTagGoodsList(
								FragmentTagGoods.this, list, feed_category_id,
								header, bottom);
					}
					adapter = adapterTagsGoodsList;
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// 改变状态
				styleflag = !styleflag;
			}

		});
	}

	@Override
	public void initData() {
		adapter.loadInitData();
	}

	@Override
	public void doRefreshFooter() {
		adapter.doRefreshFooter();
	}

	@Override
	public void doRefreshHeader() {

		adapter.doRefreshHeader();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tag_goods;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setNeedRefresh() {
		this.needRefresh = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the page as needing a refresh each time it is paused.
		setNeedRefresh();
	}

	/**
	 * 设置上下滑动隐藏标题栏，显示底部
	 */
	public void upDownScroll() {
		// The listener is bound to the adapter current at call time, which is why each switch to
		// AdapterTagGoods calls this again.
		if (adapter != null) {
			SociaxListOnScrollListener sl = new SociaxListOnScrollListener(
					adapter);
			listView.setOnScrollListener(sl);
			sl.setUpDownCallBack(new ScrollUpDownCallBack() {

				@Override
				public void upCallBack() {
					// 上滑
					if (getActivity() instanceof ActivityTagsGoods) {
						((ActivityTagsGoods) getActivity())
								.startHiddenAnimation();
					}
				}

				@Override
				public void downCallBack() {
					// 下滑
					if (getActivity() instanceof ActivityTagsGoods) {
						((ActivityTagsGoods) getActivity()).startApperaAnimation();
					}
				}
			});

		}
	}

}
