package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;

/**
 * Loading indicator placed in a screen's layout. While it shows, the content it stands in for is
 * hidden; hiding it brings the content back.
 */
public class LoadingView extends FrameLayout {
	/**
	 * Id given to a LoadingView that its layout leaves without one; some screens look it up by
	 * this number.
	 */
	public static final int ID = 3306;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (getId() == View.NO_ID)
			setId(ID);
		LayoutInflater.from(context).inflate(R.layout.loading, this, true);
	}

	/** 显示加载中 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载中，隐藏内容
	 * 
	 * @param content
	 *            the view that the loading indicator stands in for
	 */
	public void show(View content) {
		content.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * For a list handed over as its ListenerOnTouchList, as the adapters' getListView() gives it.
	 * Every such list is a View.
	 */
	public void show(ListenerOnTouchList list) {
		show((View) list);
	}

	/** A ListSociax is both a View and a ListenerOnTouchList; this settles which show it takes. */
	public void show(ListSociax list) {
		show((View) list);
	}

	/**
	 * 隐藏加载中，显示内容
	 * 
	 * @param content
	 *            the view to show again
	 */
	public void hide(View content) {
		setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}
}
