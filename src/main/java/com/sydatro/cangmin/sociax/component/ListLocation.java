package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.model.ModelLocation;

/**
 * Nearby places of ActivityShowLocation. Tapping a place returns it to the caller as
 * "location_desc" and closes the screen.
 */
public class ListLocation extends ListSociax {
	private Activity activity;

	public ListLocation(Context context) {
		super(context);
	}

	public ListLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param lastRefresh
	 *            time shown as the last refresh
	 * @param activity
	 *            the screen that returns the picked place
	 */
	public void setAdapter(ListAdapter adapter, long lastRefresh,
			Activity activity) {
		this.activity = activity;
		setLastRefresh(lastRefresh);
		setAdapter(adapter);
	}

	@Override
	protected void onClick(View view, int position, long id) {
		if (view.getId() == R.id.footer_content) {
			super.onClick(view, position, id);
			return;
		}
		ModelLocation location = (ModelLocation) getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("location_desc", location.getLocationDesc());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
