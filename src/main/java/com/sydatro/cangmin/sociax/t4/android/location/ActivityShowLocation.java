/*
 * Lists saved places by reading the string set stored under "currentlocationset" in the private
 * "location" preferences and wrapping each entry in a Location item. The items are added to the
 * list backing the SelectLocationList adapter. The footer is hidden, and both title methods return
 * null.
 */
package com.sydatro.cangmin.sociax.t4.android.location;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.SelectLocationListAdapter;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.SelectLocationList;
import com.sydatro.cangmin.sociax.modle.Location;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;

import java.util.HashSet;
import java.util.Set;

public class ActivityShowLocation extends ThinksnsAbscractActivity {

	private SelectLocationList locationList;
	private SelectLocationListAdapter locationListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationList = (SelectLocationList) findViewById(R.id.select_location_list);
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		locationListAdapter = new SelectLocationListAdapter(this,list);
		locationList.setAdapter(locationListAdapter, System.currentTimeMillis(), this);
		locationList.hideFooterView();


		SharedPreferences preferences=getSharedPreferences("location", MODE_PRIVATE);
		Set<String> set=new HashSet<String>();
		// An empty HashSet is the fallback, so a missing key leaves the list empty. Entries come
		// from a Set, so this code sets no order for them.
		Set<String> currentlocation = preferences.getStringSet("currentlocationset",set);
		for (String str : currentlocation) {
			SociaxItem locationitem = new Location(str);
			list.add(locationitem);
		}

	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_location;
	}
}
