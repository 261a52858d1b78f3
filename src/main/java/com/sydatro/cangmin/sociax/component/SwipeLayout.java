/*
 * Touch handling is split between interception and the layout's own onTouchEvent, and both feed
 * track, which records the gesture start and sets the dragging flag. Children receive touches
 * until a sideways drag is detected. From then on the layout moves the surface with translationX
 * and, on release, animates it open or shut. Because the layout consumes whole gestures, a tap
 * must be replayed as the list's item click.
 */
package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * List row that slides sideways to uncover what lies under it (侧滑显示删除按钮). The first child
 * is the back view, put at the right edge; the last child is the surface on top of it. Dragging the
 * surface to the left uncovers the back view; let go past half of its width the row stays open,
 * otherwise it closes. A tap on a closed row is a click on its list row; a tap on an open one
 * closes it.
 */
public class SwipeLayout extends FrameLayout {
	private boolean swipeEnabled = true;
	/**
	 * Smallest move, in pixels, that counts as a drag; it comes from the platform so it matches
	 * scrolling elsewhere.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Surface position at ACTION_DOWN, so a drag on a row that is already open continues from
	 * where the surface is.
	 */
	private float startTranslation;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	private View getSurface() {
		return getChildAt(getChildCount() - 1);
	}

	private int getBackWidth() {
		return getChildAt(0).getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without both a back view and a surface there is nothing to uncover, so touches pass
		// through.
		if (!swipeEnabled || getChildCount() < 2)
			return false;
		track(ev);
		// Returning true in the middle of a gesture takes the rest of it from the child, which
		// then receives ACTION_CANCEL.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnabled || getChildCount() < 2)
			return super.onTouchEvent(ev);
		track(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Clamped between minus the back width and zero. For example, with a back width of
				// 120 and a start of 0, moving the finger 50 px left gives -50, and moving it 200
				// px left stops at -120.
				float x = startTranslation + ev.getX() - downX;
				getSurface().setTranslationX(
						Math.max(-getBackWidth(), Math.min(0, x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				settle();
			} else if (getSurface().getTranslationX() != 0) {
				close();
			} else {
				performRowClick();
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				settle();
			dragging = false;
			break;
		}
		return true;
	}

	/** Notes where a touch starts and turns it into a drag once it moves sideways. */
	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startTranslation = getSurface().getTranslationX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (!dragging && dx > touchSlop
					&& dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// Stops the enclosing list from taking over the gesture as a vertical scroll once
				// the row is sliding.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
	}

	private void settle() {
		// Past half-way the row stays open: with a back width of 120, a release at -70 opens fully
		// to -120, while -50 closes.
		if (getSurface().getTranslationX() < -getBackWidth() / 2f)
			getSurface().animate().translationX(-getBackWidth());
		else
			close();
	}

	private void close() {
		getSurface().animate().translationX(0);
	}

	/** The row takes the touch, so a tap is handed on to the list as a click on its row. */
	private void performRowClick() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs to the ancestor that is a direct child of the AdapterView, because the list looks
		// up positions only for its own children.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION)
				list.performItemClick(row, position,
						list.getItemIdAtPosition(position));
		} else {
			performClick();
		}
	}
}
