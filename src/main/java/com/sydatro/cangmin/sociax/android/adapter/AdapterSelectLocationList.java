/*
 * Shows each item of the list given at construction as a ModelLocation, one text view a row with
 * its description. Every refresh method returns null, which the base class treats as a finished
 * load with no page: addHeader returns at once, changeListData keeps the list, and addFooter adds
 * nothing. In each of these cases except addHeader the "more" footer is hidden. The loading view
 * is still hidden after a first load.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelLocation;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * The nearby places the screen already has (kept by the locating code), one name a row. Nothing
 * is loaded from the server, so the refreshes bring nothing and keep the list.
 */
public class AdapterSelectLocationList extends AdapterSociaxList {

	public AdapterSelectLocationList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used: the text view is looked up on every bind, and a reused row only gets
		// its text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_cangmin_location,
					null);
		}
		TextView tv_location = (TextView) convertView
				.findViewById(R.id.tv_location);
		// Every item must be a ModelLocation, or the cast throws.
		tv_location.setText(((ModelLocation) getItem(position))
				.getLocationDesc());
		return convertView;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public int getMaxid() {
		// There are no pages to count, so the value is a fixed 0.
		return 0;
	}

}
