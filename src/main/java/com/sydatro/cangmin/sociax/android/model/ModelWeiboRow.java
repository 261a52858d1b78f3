/*
 * Holds the weibo of one grid row. The column limit set at construction caps what getChildAt
 * exposes, while the list itself accepts any number of children.
 */
package com.sydatro.cangmin.sociax.android.model;

/**
 * One row of a grid of weibo: up to column of them, side by side.
 */
public class ModelWeiboRow extends SociaxItem {

	private static final long serialVersionUID = 1L;

	private ListData<ModelWeibo> childs = new ListData<ModelWeibo>();
	private int column;

	public ModelWeiboRow(int column) {
		this.column = column;
	}

	public ListData<ModelWeibo> getChilds() {
		return childs;
	}

	/**
	 * @return the weibo in that column, null when the row has none there
	 */
	public ModelWeibo getChildAt(int position) {
		// Both bounds matter. With column 3 and two children, position 2 passes the first test but
		// fails the second, so it gives null.
		if (position >= column || position >= childs.size()) {
			return null;
		}
		return childs.get(position);
	}

	@Override
	public boolean checkValid() {
		return childs.size() > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
