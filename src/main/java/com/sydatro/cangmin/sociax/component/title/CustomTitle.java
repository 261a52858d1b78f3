/*
 * Builds the bar from a layout in the constructor and hands it out through getTitle. Subclasses
 * then call the add methods to append buttons or text to the left and right areas, which line them
 * up in the order they were added. The centre text is read from the activity once, at
 * construction, so the activity must have it ready by then.
 */
package com.sydatro.cangmin.sociax.component.title;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

/**
 * The title bar that ThinksnsAbscractActivity.onCreate puts above the screen's layout: buttons on
 * the left, the activity's getTitleCenter() in the middle, buttons or text on the right. The
 * subclasses decide the buttons.
 */
public abstract class CustomTitle {

	protected ThinksnsAbscractActivity context;
	private View title;
	protected LinearLayout leftLayout;
	protected TextView centerText;
	protected LinearLayout rightLayout;

	public CustomTitle(ThinksnsAbscractActivity context) {
		this.context = context;
		// Inflated with no parent, so whoever places getTitle() on screen must supply its layout
		// params.
		title = context.getLayoutInflater().inflate(R.layout.title, null);
		leftLayout = (LinearLayout) title.findViewById(R.id.title_left);
		centerText = (TextView) title.findViewById(R.id.title_text);
		rightLayout = (LinearLayout) title.findViewById(R.id.title_right);
		centerText.setText(context.getTitleCenter());
	}

	/**
	 * @return the title bar view
	 */
	public View getTitle() {
		return title;
	}

	protected ImageView addLeftButton(int imageRes, View.OnClickListener listener) {
		return addImageButton(leftLayout, imageRes, listener);
	}

	protected ImageView addRightButton(int imageRes, View.OnClickListener listener) {
		return addImageButton(rightLayout, imageRes, listener);
	}

	protected TextView addRightText(String text, View.OnClickListener listener) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		// Uses the same horizontal padding as the image buttons, so text and icons are spaced
		// evenly.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.title_margin);
		textView.setPadding(padding, 0, padding, 0);
		textView.setOnClickListener(listener);
		// Takes the full height of the bar, so the whole strip above and below the text is
		// tappable.
		rightLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return textView;
	}

	private ImageView addImageButton(LinearLayout layout, int imageRes,
			View.OnClickListener listener) {
		ImageView button = new ImageView(context);
		button.setImageResource(imageRes);
		button.setScaleType(ImageView.ScaleType.CENTER);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.title_margin);
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(listener);
		// Added at the end of the given area, so repeated calls place buttons left to right in
		// call order.
		layout.addView(button, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return button;
	}
}
