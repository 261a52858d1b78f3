/*
 * Builds a full-page layout in code: a vertical white column with a title row, an optional search
 * box, and a content area that fills the remaining height. The constructor calls the abstract
 * onCreateContent at its end. A subclass's fields are filled there, before the subclass
 * constructor body runs. Callers then take the finished view from getLayout() and wire the back
 * view and title themselves.
 */
package com.sydatro.cangmin.sociax.smssdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page of the SMS kit, built in code: a title bar (back and title), a search box on the
 * searching pages, and below them the page's own content from onCreateContent.
 */
public abstract class BasePageLayout {
	protected Context context;
	private LinearLayout layout;
	private TextView tvBack;
	private TextView tvTitle;

	public BasePageLayout(Context c, boolean isSearchingPage) {
		context = c;
		layout = new LinearLayout(c);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout title = new LinearLayout(c);
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setGravity(Gravity.CENTER_VERTICAL);
		tvBack = new TextView(c);
		tvBack.setText("返回");
		// Padding is given in raw pixels, so the back target's size varies with screen density.
		tvBack.setPadding(24, 24, 24, 24);
		title.addView(tvBack);
		tvTitle = new TextView(c);
		tvTitle.setTextSize(18);
		// Width 0 with weight 1 makes the title take all the row width left after the back text.
		title.addView(tvTitle, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		layout.addView(title, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The search box is not kept in a field, so nothing outside this constructor can read or
		// listen to it.
		if (isSearchingPage) {
			EditText etSearch = new EditText(c);
			etSearch.setHint("搜索");
			etSearch.setSingleLine();
			layout.addView(etSearch, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		LinearLayout pageInnerLayout = new LinearLayout(c);
		pageInnerLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the content area fill the page below the title bar and
		// search box.
		layout.addView(pageInnerLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		// Runs from the superclass constructor, so an anonymous subclass may set outer-class
		// fields here and rely on them once the constructor returns.
		onCreateContent(pageInnerLayout);
	}

	/**
	 * Adds the page's views to pageInnerLayout, the space under the title bar.
	 */
	protected abstract void onCreateContent(LinearLayout pageInnerLayout);

	/**
	 * @return the whole page, to be shown
	 */
	public LinearLayout getLayout() {
		return layout;
	}

	public TextView getBackView() {
		return tvBack;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}
}
