/*
 * Shows a recommendation list for the current user, driven by the user's interest tag ids.
 * initView decides between two states. If the user has tag ids, the adapter gets them and is
 * attached. If not, the list has no adapter and a "select interest" panel is shown instead;
 * tapping it opens the interest editor. refreshFragment switches to the loaded state once tags
 * exist. The scroll listener from initListener does two things: it triggers automatic loading near
 * the end of the list, and it sets the adapter's busy flag and an optional filling listener
 * according to the scroll state.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerScorllisFillingUp;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterRecommend;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.component.ListUserInfo;
import com.sydatro.cangmin.sociax.component.ListWeibo;
import com.sydatro.cangmin.sociax.unit.CMLog;

/**
 * 推荐fragment 
 */
public class FragmentRecommend extends FragmentSociax {
	/**
	 * Captured once at construction; both initView and refreshFragment read the tag ids from this
	 * same object.
	 */
	private ModelUser user ; 
	private String user_tag_ids;
	private RelativeLayout rl_select_interest; 
	private TextView tv_select_interest; 
	private boolean needRefresh = false;
	private ListenerScorllisFillingUp listenerFilling;
	View header; 
	public FragmentRecommend(){
		this.user=Thinksns.getMy();
	}

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public void initView() {
		listView = (ListWeibo) findViewById(R.id.listView);
		list = new ListData<>();
		header = getActivity().getLayoutInflater().inflate(
				R.layout.header_recommend, null);
		tv_select_interest = (TextView) findViewById(R.id.tv_select_interest);
		rl_select_interest = (RelativeLayout) findViewById(R.id.rl_select_interest);
		adapter = new AdapterRecommend(this, list);
		// The list is shown only when the "tag_id" string is non-null and non-empty. Otherwise the
		// adapter is detached and the selection panel is shown, so nothing is displayed until tags
		// are chosen.
		if(user.getStringTagByType("tag_id")!=null && !user.getStringTagByType("tag_id").equals("")){
			user_tag_ids = user.getStringTagByType("tag_id");
			 ((AdapterRecommend) adapter).setTagIds(user_tag_ids); 
			listView.setAdapter(adapter);
			rl_select_interest.setVisibility(View.GONE);
		}else{
			listView.setAdapter(null);
			rl_select_interest.setVisibility(View.VISIBLE);
		}
		listView.setDivider(null);

	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {
		rl_select_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CMLog.e("dev-test", "---(^o^)---- 点击选择兴趣");
				Intent intent = new Intent(getActivity(), ActivityEditInterest.class);
				intent.putExtra("type", "select");
				// The call goes through the hosting activity, so the result for request code 236
				// is delivered to the activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, 236);
			}
		});
	
		if (adapter != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int visibleLastIndex = 0; // 最后的可视项索引

				private int mFirstVisibleItem = 0;
				boolean isUp ; 
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Compares the last visible position with the one saved at the previous state
					// change to set isUp; when they are equal, isUp keeps its old value.
					int firstVisibleItem = listView.getLastVisiblePosition();
					 
					if (mFirstVisibleItem < firstVisibleItem) {
						isUp = true ; 
					}  
					else if(mFirstVisibleItem > firstVisibleItem) {
						isUp = false ; 
					} 
					
					CMLog.v("devtest "+isUp+firstVisibleItem);
					mFirstVisibleItem = firstVisibleItem;
					int itemsLastIndex = adapter.getCount(); // 数据集的项数
					int headerViewsCount = ((ListView) adapter.getListView())
							.getHeaderViewsCount();
					// For example, with 20 adapter items, one header and one footer: addViewCount
					// = 1 + 1 - 2 = 0 and lastIndex = 21, so more is loaded once visibleLastIndex
					// reaches 13.
					int addViewCount = ((ListView) adapter.getListView())
							.getFooterViewsCount() + headerViewsCount - 2;

					int lastIndex = itemsLastIndex + 1 + addViewCount;
					 
					// visibleLastIndex is updated by onScroll, so this check uses the position
					// from the latest scroll callback.
					if (visibleLastIndex >= lastIndex - 8) {

						// Only ListSociax and ListUserInfo lists auto-load; for any other list
						// type, nothing happens here.
						if (adapter.getListView() instanceof ListSociax) {
							((ListSociax) adapter.getListView()).loadMoreAuto();
						} else if (adapter.getListView() instanceof ListUserInfo) {
							((ListUserInfo) adapter.getListView())
									.loadMoreAuto();
						}
					}
					
					// The adapter is marked busy only during a fling; idle and touch scrolling
					// clear the flag. The filling listener is told that scrolling stopped only on
					// idle.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						adapter.setFlagBusy(false);
						if (listenerFilling != null) {
							listenerFilling.stopScrolling() ; 
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						adapter.setFlagBusy(false);
						if (listenerFilling != null) {
							listenerFilling.isScrolling() ; 
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						adapter.setFlagBusy(true);
						if (listenerFilling != null) {
							listenerFilling.isScrolling() ; 
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// For example, first visible 10 with 5 visible rows gives 14.
					visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				}
			});
		}
	}

	@Override
	public void initData() {
		if (adapter != null) {			
			adapter.loadInitData();
		}
	}

	@Override
	public void doRefreshFooter() {
		if (adapter != null) {
			adapter.doRefreshFooter();
		}
	}

	@Override
	public void doRefreshHeader() {
		if (adapter != null) {	 
			adapter.doRefreshHeader();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_recommend;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			needRefresh = false;
			// Each resume asks the adapter to update its list and clears needRefresh, whatever
			// setNeedRefresh set before.
			adapter.doUpdataList();
		}
	}

	public void setNeedRefresh() {
		needRefresh = true;
	}

	public ListenerScorllisFillingUp getListenerFilling() {
		return listenerFilling;
	}

	public void setListenerFilling(ListenerScorllisFillingUp listenerFilling) {
		this.listenerFilling = listenerFilling;
	}
	
	public void showSelectView(){
		rl_select_interest.setVisibility(View.VISIBLE); 
	}
	
	public void hideSelectView(){
		rl_select_interest.setVisibility(View.GONE); 
	}

	
	public AdapterRecommend getRecomendAdapter(){
		return (AdapterRecommend) adapter ;
	}
	
	/**
	 * Switches to the loaded state after interests are chosen. It re-reads the tags, attaches the
	 * adapter, hides the panel and loads data. Calling initListener again replaces the click and
	 * scroll listeners; the new scroll listener starts from fresh position state.
	 */
	public void refreshFragment(){
		user_tag_ids = user.getStringTagByType("tag_id");
		 ((AdapterRecommend) adapter).setTagIds(user_tag_ids); 
		listView.setAdapter(adapter);
		rl_select_interest.setVisibility(View.GONE);
		adapter.loadInitData();  
		initListener(); 
	}

}
