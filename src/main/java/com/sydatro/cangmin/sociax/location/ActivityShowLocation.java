/*
 * Activity that lists the locations saved under the "currentlocationset" key of the private
 * "location" preferences. onCreate binds an empty ListData to the adapter, hides the footer, and
 * only then fills that same ListData with one Location item per stored string, so the items reach
 * the view only through the shared list object. The title hooks return null.
 */
package com.sydatro.cangmin.sociax.location;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.SelectLocationListAdapter;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.SelectLocationList;
import com.sydatro.cangmin.sociax.modle.ListData;
import com.sydatro.cangmin.sociax.modle.SociaxItem;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;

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
        locationListAdapter = new SelectLocationListAdapter(ActivityShowLocation.this, list);

        locationList.setAdapter(locationListAdapter,System.currentTimeMillis(),this);
        locationList.hideFooterView();

        SharedPreferences mySharedPreferences = getSharedPreferences("location", MODE_PRIVATE);
        Set<String> set=new HashSet<String>();
        // When the key is absent the empty default set comes back, so the loop below adds nothing
        // and the list stays empty.
        Set<String> currentlocation =mySharedPreferences.getStringSet("currentlocationset",set);

        // A preference string set has no guaranteed order, so the locations may be listed in any
        // order.
        for (String value:currentlocation){
            SociaxItem locationitem = new com.sydatro.cangmin.sociax.modle.Location(value);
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
