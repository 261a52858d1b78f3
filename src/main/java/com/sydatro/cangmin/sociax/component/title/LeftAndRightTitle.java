/*
 * Builds a title bar with a button on the left and, on the right, image buttons or a text, all
 * through CustomTitle's addLeftButton, addRightButton and addRightText. Most constructors take
 * their click handlers from the activity, calling getLeftListener, getRightListener and
 * getRightRes once while the bar is built. An activity that wants its own behaviour must therefore
 * override those methods before the title is created. Only the text constructor keeps a reference
 * to the right view, so getRightText works only after that constructor.
 */
package com.sydatro.cangmin.sociax.component.title;

import android.view.View;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

/**
 * A title with image buttons on the left and image buttons or a text on the right. Unless the
 * listeners are given, the left button goes to the activity's getLeftListener() and the right one
 * to its getRightListener().
 */
public class LeftAndRightTitle extends CustomTitle {

	/**
	 * Set only by the constructor that takes a right-hand string; stays null for every other
	 * constructor.
	 */
	private TextView rightText;

	/**
	 * Back button on the left; on the right the activity's getRightRes() image, if it has one.
	 */
	public LeftAndRightTitle(ThinksnsAbscractActivity context) {
		this(R.drawable.img_back, context);
	}

	/**
	 * leftRes on the left; on the right the activity's getRightRes() image, if it has one.
	 */
	public LeftAndRightTitle(int leftRes, ThinksnsAbscractActivity context) {
		super(context);
		addLeftButton(leftRes, context.getLeftListener());
		// A getRightRes() of 0 means the activity has no right image, so the right side stays
		// empty.
		if (context.getRightRes() != 0) {
			addRightButton(context.getRightRes(), context.getRightListener());
		}
	}

	public LeftAndRightTitle(ThinksnsAbscractActivity context, int leftRes,
			String rightText) {
		super(context);
		addLeftButton(leftRes, context.getLeftListener());
		this.rightText = addRightText(rightText, context.getRightListener());
	}

	public LeftAndRightTitle(ThinksnsAbscractActivity context, int leftRes,
			int rightRes) {
		super(context);
		addLeftButton(leftRes, context.getLeftListener());
		addRightButton(rightRes, context.getRightListener());
	}

	/**
	 * Several buttons a side, from left to right; each image is paired with the listener at the
	 * same index.
	 */
	public LeftAndRightTitle(ThinksnsAbscractActivity context, int[] leftRes,
			int[] rightRes, View.OnClickListener[] leftListeners,
			View.OnClickListener[] rightListeners) {
		super(context);
		// Each listener array must be at least as long as its image array, or the indexing throws
		// ArrayIndexOutOfBoundsException; extra listeners are ignored.
		for (int i = 0; i < leftRes.length; i++) {
			addLeftButton(leftRes[i], leftListeners[i]);
		}
		for (int i = 0; i < rightRes.length; i++) {
			addRightButton(rightRes[i], rightListeners[i]);
		}
	}

	/**
	 * @return the right text, null when the right side holds images
	 */
	public TextView getRightText() {
		return rightText;
	}
}
