/*
 * Holds one inflated row and caches the child views looked up in it. The holder is stored as the
 * row's tag, so a recycled row finds it again; get either inflates a new row or reuses the holder
 * with the new position. The setters return the holder, so calls can be chained.
 */
package com.sydatro.cangmin.sociax.android.localimage;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 一行的视图和它找过的子视图。行视图复用时 position 换成新的位置。
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private int mPosition;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mPosition = position;
		// Inflated against parent for its layout params but not attached; the list attaches the
		// row.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		mConvertView.setTag(this);
	}

	/**
	 * convertView 为 null 时新建一行，否则复用它的 ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Assumes this class made convertView; a row with any other tag fails the cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// Each id is looked up once per row. A missing id caches null and is looked up again on
		// the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: the caller's target type must match the view, or a
		// ClassCastException is raised where the result is assigned.
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 显示本地图片文件
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		// The shared loader takes its settings from whichever caller comes first; these arguments
		// match the other callers.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,
				(ImageView) getView(viewId));
		return this;
	}
}
