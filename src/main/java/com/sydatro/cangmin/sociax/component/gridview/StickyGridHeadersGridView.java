/*
 * Wraps a sectioned adapter in SectionAdapter, which flattens the sections into one list of grid
 * cells so that GridView can lay them out unchanged. Headers and short rows are padded with filler
 * cells to whole rows, and HeaderFrame draws each header cell at full width. The cell list depends
 * on the column count, so it is rebuilt whenever setNumColumns runs after an adapter is set.
 */
package com.sydatro.cangmin.sociax.component.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose items are grouped in sections, each under a header as wide as the grid. The
 * sections come from a StickyGridHeadersBaseAdapter: getNumHeaders() sections, the header views
 * from getHeaderView(section), and getCountForHeader(section) items each. The items of all sections
 * are numbered one after the other, and getView is asked for them by that number. Each header
 * starts a new row, and the last row of a section is left short.
 */
public class StickyGridHeadersGridView extends GridView {

	/**
	 * Set from setNumColumns, which GridView's constructor calls too, so it has no initializer.
	 */
	private int numColumns;
	private SectionAdapter sectionAdapter;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		super.setNumColumns(numColumns);
		// During construction no adapter exists yet, so nothing is rebuilt then.
		if (sectionAdapter != null) {
			sectionAdapter.rebuild();
		}
	}

	/**
	 * A StickyGridHeadersBaseAdapter is shown in sections; any other adapter as a plain grid.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			sectionAdapter = new SectionAdapter(
					(StickyGridHeadersBaseAdapter) adapter);
			super.setAdapter(sectionAdapter);
		} else {
			sectionAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/**
	 * What stands at a grid position: a header, an empty cell that fills a row, or an item.
	 */
	private static class Cell {
		static final int HEADER = 0;
		static final int FILLER = 1;
		static final int ITEM = 2;

		final int kind;
		/** the section of a header, the item number of an item */
		final int index;

		Cell(int kind, int index) {
			this.kind = kind;
			this.index = index;
		}
	}

	/**
	 * Lays the sections out on the grid's cells.
	 */
	private class SectionAdapter extends BaseAdapter {
		private final StickyGridHeadersBaseAdapter delegate;
		private final List<Cell> cells = new ArrayList<Cell>();

		SectionAdapter(StickyGridHeadersBaseAdapter delegate) {
			this.delegate = delegate;
			rebuild();
		}

		void rebuild() {
			cells.clear();
			// A column count of zero or less, such as GridView.AUTO_FIT, falls back to one column.
			int columns = Math.max(1, numColumns);
			int item = 0;
			for (int section = 0; section < delegate.getNumHeaders(); section++) {
				cells.add(new Cell(Cell.HEADER, section));
				// The header plus columns - 1 fillers make a full row, so the section's items
				// start on a new row.
				for (int i = 1; i < columns; i++) {
					cells.add(new Cell(Cell.FILLER, section));
				}
				int count = delegate.getCountForHeader(section);
				for (int i = 0; i < count; i++) {
					cells.add(new Cell(Cell.ITEM, item++));
				}
				// Pads a short last row. With 3 columns and 5 items, rest is 2 and one filler is
				// added; with 6 items rest is 0 and none are added.
				int rest = count % columns;
				for (int i = rest; rest > 0 && i < columns; i++) {
					cells.add(new Cell(Cell.FILLER, section));
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			Cell cell = cells.get(position);
			return cell.kind == Cell.ITEM ? delegate.getItem(cell.index) : null;
		}

		/**
		 * Ids are cell positions, so they change whenever the cells are rebuilt.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two extra view types, one for headers and one for fillers, are numbered after the
			// delegate's types, so recycled views of different kinds never mix.
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			Cell cell = cells.get(position);
			if (cell.kind == Cell.HEADER) {
				return delegate.getViewTypeCount();
			}
			if (cell.kind == Cell.FILLER) {
				return delegate.getViewTypeCount() + 1;
			}
			return delegate.getItemViewType(cell.index);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Headers and fillers cannot be clicked, so not every cell is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			Cell cell = cells.get(position);
			return cell.kind == Cell.ITEM && delegate.isEnabled(cell.index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Cell cell = cells.get(position);
			if (cell.kind == Cell.ITEM) {
				// The delegate is asked by its running item number, not by the grid position.
				return delegate.getView(cell.index, convertView, parent);
			}
			if (cell.kind == Cell.FILLER) {
				// Fillers only take up space, so any recycled filler can be reused as it is; its
				// own view type keeps it apart from other views.
				return convertView != null ? convertView : new View(
						getContext());
			}
			HeaderFrame frame = convertView instanceof HeaderFrame ? (HeaderFrame) convertView
					: new HeaderFrame(getContext());
			View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
			View header = delegate.getHeaderView(cell.index, old, frame);
			// Swaps the child only when the delegate returned a different view from the recycled
			// one.
			if (header != old) {
				frame.removeAllViews();
				frame.addView(header);
			}
			return frame;
		}
	}

	/**
	 * Holds a header in the first cell of its row and measures it as wide as the grid, so it
	 * covers the whole row.
	 */
	private class HeaderFrame extends FrameLayout {

		HeaderFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's inner width so the header spans all columns. Before the grid is laid
			// out that width is zero, and the cell width offered is used instead.
			int width = StickyGridHeadersGridView.this.getWidth()
					- StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}
}
