package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

/**
 * The list of the user profile screen. Unlike ListSociax it has no refresh header of its own: the
 * screen's profile header is the first row, and pulling the list down at the top stretches that
 * row and, past PULL_DISTANCE_DP, has the host activity refresh. It has the same load-more footer.
 */
public class ListUserInfo extends ListView implements ListenerOnTouchList {
	private static final int PULL_DISTANCE_DP = 60;

	private View footer;
	private View ll_footer;
	private ImageView anim_view;

	private long lastRefresh;
	private boolean headerRefreshing;

	/**
	 * The pull-down handling. It is the list's touch listener; a screen that sets its own touch
	 * listener passes the events on to it. It never consumes an event, so the list still scrolls.
	 */
	public OnTouchListener dragdown = new OnTouchListener() {
		private boolean pulling;
		private float startY;
		private View pulledRow;
		private int rowPaddingTop;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (headerRefreshing)
					break;
				if (!pulling && isAtTop()) {
					pulling = true;
					startY = event.getY();
					pulledRow = getChildAt(0);
					if (pulledRow != null)
						rowPaddingTop = pulledRow.getPaddingTop();
				}
				if (pulling) {
					float dy = event.getY() - startY;
					if (dy > 0) {
						stretch((int) (dy / 2));
					} else {
						stretch(0);
						pulling = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					stretch(0);
					if (event.getAction() == MotionEvent.ACTION_UP
							&& event.getY() - startY >= PULL_DISTANCE_DP
									* getResources().getDisplayMetrics().density)
						headerRefresh();
				}
				pulling = false;
				break;
			}
			return false;
		}

		private void stretch(int offset) {
			if (pulledRow != null)
				pulledRow.setPadding(pulledRow.getPaddingLeft(), rowPaddingTop
						+ offset, pulledRow.getPaddingRight(),
						pulledRow.getPaddingBottom());
		}
	};

	public ListUserInfo(Context context) {
		super(context);
		initSet(context);
	}

	public ListUserInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSet(context);
	}

	private void initSet(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.listview_footer,
				this, false);
		ll_footer = footer.findViewById(R.id.ll_footer);
		anim_view = (ImageView) footer.findViewById(R.id.anim_view);
		addFooterView(footer);
		setOnTouchListener(dragdown);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/** Loads the next page when the footer row is showing and not already loading. */
	public void loadMoreAuto() {
		if (ll_footer.getVisibility() == View.VISIBLE)
			ListSociax.loadFooter(this, footer);
	}

	@Override
	public View showFooterView() {
		ListSociax.stopLoading(anim_view);
		ll_footer.setVisibility(View.VISIBLE);
		return footer;
	}

	@Override
	public View hideFooterView() {
		ListSociax.stopLoading(anim_view);
		ll_footer.setVisibility(View.GONE);
		return footer;
	}

	@Override
	public void setFooterNotRefreshing() {
		ListSociax.stopLoading(anim_view);
	}

	@Override
	public void footerHiden() {
		hideFooterView();
	}

	@Override
	public void footerShow() {
		showFooterView();
	}

	/** Has the host activity refresh; headerHiden() ends it. */
	@Override
	public void headerRefresh() {
		headerRefreshing = true;
		setLastRefresh(System.currentTimeMillis());
		((ThinksnsAbscractActivity) getContext()).refreshHeader();
	}

	@Override
	public void headerHiden() {
		headerRefreshing = false;
	}

	/** There is no refresh row to show; the refresh is only marked as running. */
	@Override
	public void headerShow() {
		headerRefreshing = true;
	}

	@Override
	public void setLastRefresh(long time) {
		lastRefresh = time;
	}

	@Override
	public long getLastRefresh() {
		return lastRefresh;
	}
}
