/*
 * Wraps the caller's adapter in SectionAdapter, which puts each item into a SectionRow and adds
 * the section header above the first item of each section. Pinning happens in dispatchDraw: each
 * frame it finds the first visible adapter position, builds a header view when the section
 * changes, works out how far the next section pushes that header up, and draws it over the rows.
 * dispatchTouchEvent uses the same stickyHeader and stickyOffset, so its hit test relies on the
 * values from the last draw.
 */
package com.sydatro.cangmin.sociax.component.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView in sections: the first row of each section (items with the same header id in a row)
 * shows the section's header above it, and the header of the section at the top stays pinned at
 * the top of the list until the next section's header pushes it up. Positions in item clicks and
 * setSelection are the adapter's own positions.
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
				long headerId, boolean currentlySticky);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
				long headerId);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private StickyListHeadersAdapter adapter;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;
	private OnHeaderClickListener onHeaderClickListener;
	private OnStickyHeaderChangedListener onStickyHeaderChangedListener;
	private OnStickyHeaderOffsetChangedListener onStickyHeaderOffsetChangedListener;

	/** The pinned header, drawn over the list; null while there is none. */
	private View stickyHeader;
	/**
	 * Header id the pinned view was built for; null forces a rebuild on the next draw.
	 */
	private Long stickyHeaderId;
	private int stickyPosition;
	/** How far the next header has pushed the pinned one up (0 or less). */
	private int stickyOffset;
	/**
	 * Whether the current gesture began on the pinned header. It is decided at ACTION_DOWN and
	 * held until UP or CANCEL.
	 */
	private boolean headerTouched;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		// Drops the old adapter's pinned header so the next draw builds one from the new adapter.
		stickyHeader = null;
		stickyHeaderId = null;
		super.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		this.areHeadersSticky = areHeadersSticky;
		invalidate();
	}

	/**
	 * @param drawingListUnderStickyHeader
	 *            false keeps the rows from showing through under the pinned header
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		onHeaderClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		onStickyHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(
			OnStickyHeaderOffsetChangedListener listener) {
		onStickyHeaderOffsetChangedListener = listener;
	}

	private boolean isSectionStart(int position) {
		// A section starts wherever the header id differs from the previous item's, so the items
		// of one section must be consecutive. For example, ids 1, 1, 2, 1 form three sections.
		return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// ListView positions include views added with addHeaderView. Subtracting them gives an
		// adapter position, which is negative while such a view is at the top.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || !areHeadersSticky || getChildCount() == 0 || first < 0
				|| first >= adapter.getCount()) {
			stickyHeader = null;
			stickyHeaderId = null;
			super.dispatchDraw(canvas);
			return;
		}
		long headerId = adapter.getHeaderId(first);
		// The header view is rebuilt only when the section changes, and the old pinned view is
		// passed in for reuse. stickyHeaderId unboxes here, so the ids are compared by value.
		if (stickyHeader == null || stickyHeaderId == null || stickyHeaderId != headerId) {
			stickyHeader = adapter.getHeaderView(first, stickyHeader, this);
			// Measured at the list's full width and its natural height and laid out at the top,
			// because it is never added as a child and so gets no layout pass of its own.
			stickyHeader.measure(
					MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
			stickyHeaderId = headerId;
			stickyPosition = first;
			if (onStickyHeaderChangedListener != null) {
				onStickyHeaderChangedListener.onStickyHeaderChanged(this, stickyHeader, first,
						headerId);
			}
		}
		int headerHeight = stickyHeader.getMeasuredHeight();
		int offset = 0;
		// Finds the first visible row of the next section. Since that row starts with its own
		// header, the pinned header is pushed up once the row's top rises above the pinned
		// header's bottom. For example, a header height of 40 and a next-row top of 25 give an
		// offset of -15.
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (adapter.getHeaderId(first + i) != headerId) {
				int top = getChildAt(i).getTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		if (offset != stickyOffset) {
			stickyOffset = offset;
			if (onStickyHeaderOffsetChangedListener != null) {
				onStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this,
						stickyHeader, offset);
			}
		}
		if (drawingListUnderStickyHeader) {
			super.dispatchDraw(canvas);
		} else {
			canvas.save();
			// Clips the rows to below the pinned header's current bottom, so none of them show
			// through it.
			canvas.clipRect(0, headerHeight + offset, getWidth(), getHeight());
			super.dispatchDraw(canvas);
			canvas.restore();
		}
		canvas.save();
		// Drawn last, above the rows, and shifted up by the push offset.
		canvas.translate(0, offset);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * A touch on the pinned header belongs to the header: a tap on it is a header click.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit test covers only the visible part of the pinned header: its height reduced
			// by the offset.
			headerTouched = stickyHeader != null
					&& ev.getY() < stickyHeader.getHeight() + stickyOffset;
		}
		if (!headerTouched) {
			return super.dispatchTouchEvent(ev);
		}
		// Every event of a header gesture is consumed here, so the rows beneath neither scroll nor
		// receive it. Lifting the finger reports the click with currentlySticky set to true.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			headerTouched = false;
			if (onHeaderClickListener != null && stickyHeader != null) {
				onHeaderClickListener.onHeaderClick(this, stickyHeader, stickyPosition,
						stickyHeaderId, true);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			headerTouched = false;
		}
		return true;
	}

	/**
	 * One row: the section header (for the first item of a section) above the item.
	 */
	private static class SectionRow extends LinearLayout {
		View item;
		View header;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void set(View item, View header, boolean showHeader) {
			// Cleared first because a recycled row may still hold a header it should no longer
			// show.
			removeAllViews();
			this.item = item;
			// The header is kept even when it is hidden, so a later bind of this row can reuse it.
			this.header = header;
			if (showHeader) {
				addView(header);
			}
			addView(item);
		}
	}

	/**
	 * The list's own adapter: the wrapped adapter's items, each in a SectionRow.
	 */
	private class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		SectionAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
			// the list with no relay in between.
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
					: new SectionRow(getContext());
			// The row's previous item view is offered for recycling, with the row given as parent.
			View item = delegate.getView(position, row.item, row);
			boolean showHeader = isSectionStart(position);
			View header = row.header;
			if (showHeader) {
				header = delegate.getHeaderView(position, header, row);
				final View clicked = header;
				// Headers inside rows report clicks with currentlySticky set to false, unlike the
				// pinned header.
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this,
									clicked, position, delegate.getHeaderId(position), false);
						}
					}
				});
			}
			row.set(item, header, showHeader);
			return row;
		}
	}
}
