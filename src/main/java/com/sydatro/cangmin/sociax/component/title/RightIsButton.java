/*
 * Builds a title bar with the back image on the left and a text on the right that acts as a
 * button, wired to the activity's left and right listeners.
 */
package com.sydatro.cangmin.sociax.component.title;

import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

/**
 * A title with the back button on the left and a text button on the right, drawn on the
 * activity's getRightRes() background. The clicks go to getLeftListener() and getRightListener().
 */
public class RightIsButton extends CustomTitle {

	public RightIsButton(ThinksnsAbscractActivity context, String rightText) {
		super(context);
		addLeftButton(R.drawable.img_back, context.getLeftListener());
		TextView button = addRightText(rightText, context.getRightListener());
		// Without a getRightRes() drawable, the text keeps whatever background addRightText gave
		// it.
		if (context.getRightRes() != 0) {
			button.setBackgroundResource(context.getRightRes());
		}
	}
}
