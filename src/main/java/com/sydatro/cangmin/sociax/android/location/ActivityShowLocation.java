/*
 * Lists nearby places saved earlier in the "location" shared preferences. onCreate binds an
 * AdapterSelectLocationList over an empty ListData to the ListLocation view and hides its footer
 * and divider. It then fills that same list with one ModelLocation per stored string. The title
 * offers only a back button.
 */
package com.sydatro.cangmin.sociax.android.location;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSelectLocationList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelLocation;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListLocation;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

import java.util.HashSet;
import java.util.Set;

public class ActivityShowLocation extends ThinksnsAbscractActivity {
    private ListLocation locationList;
    private AdapterSelectLocationList locationListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationList = (ListLocation) findViewById(R.id.select_location_list);
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        locationListAdapter = new AdapterSelectLocationList(ActivityShowLocation.this, list);
        locationList.setAdapter(locationListAdapter, System.currentTimeMillis(), ActivityShowLocation.this);
        locationList.setDivider(null);
        locationList.hideFooterView();
        // The key "currentlocationset" holds a string set. When the key is absent, the empty
        // HashSet default is returned and the list stays empty.
        SharedPreferences preferences = getSharedPreferences("location", MODE_PRIVATE);
        Set<String> set = new HashSet<String>();
        Set<String> currentlocation = preferences.getStringSet("currentlocationset", set);
        // Set order is not defined, so places may appear in any order; items are appended to the
        // same list object the adapter was built with.
        for (String value : currentlocation) {
            SociaxItem locationitem = new ModelLocation(value);
            list.add(locationitem);
        }
    }

    @Override
    public String getTitleCenter() {
        return "附近地点";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, ActivityShowLocation.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location;
    }

}
