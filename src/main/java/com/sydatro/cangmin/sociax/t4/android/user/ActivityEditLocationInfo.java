/*
 * Screen for picking a province, city and country with a CityPicker and returning the choice to
 * the activity that started it. On creation the picker is looked up, then preselected from the
 * launching intent's extras, and a new intent re-runs that preselection. The title bar's right
 * button reads the picker's current selection, puts it into a result intent and closes the screen.
 */
package com.sydatro.cangmin.sociax.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.city.CityPicker;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

public class ActivityEditLocationInfo extends ThinksnsAbscractActivity  {

    private static final String TAG = "ActivityEditLocationInfo";
    String str_input_city;
    private String fromprovince;
    private String fromcity;
    private String fromcountry;

    private CityPicker cityPicker;
    public final int SELECT_LOCATION = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which calls methods on cityPicker.
        initView();
        initData(getIntent());
    }

    private void initView() {
        cityPicker= (CityPicker) findViewById(R.id.citypicker);
    }

    private void initFragment() {
        CMLog.d("ActivityEditLocationInfo", "initFragment()");

    }



    /**
     * Each extra that is present overwrites its field, and absent ones leave the field untouched.
     * The picker is set from the fields only when this intent carries all three, so older values
     * never reach it.
     */
    private void initData(Intent intent) {
        if (intent.hasExtra("province")) {
            fromprovince = intent.getStringExtra("province");
        }
        if (intent.hasExtra("city")) {
            fromcity = intent.getStringExtra("city");
        }
        if (intent.hasExtra("country")) {
            fromcountry = intent.getStringExtra("country");
        }
        // Preselect the given location only when all three parts were passed in
        if (intent.hasExtra("province") && intent.hasExtra("city") && intent.hasExtra("country")) {
            cityPicker.setLocationInfo(fromprovince,fromcity,fromcountry);
        }else{
            cityPicker.setLocationInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning this newest intent instead of the one that first launched the
        // activity.
        setIntent(intent);
        initData(intent);
        CMLog.d("ActivityEditLocationInfo", "onNewIntent");
    }

    @Override
    public String getTitleCenter() {
        return "选择地区";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this
                , R.drawable.img_back
                , "确定"
        );
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name=cityPicker.getCity_string();
                String input=cityPicker.getSelectedId();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("input", input);
                // Three ids joined by commas in province, city, country order.
                String city = cityPicker.getSelectedProvinceId()+","+cityPicker.getSelectedCityId()+","+cityPicker.getSelectedCountryId();
                intent.putExtra("city", city);
                // The caller gets RESULT_OK with the name, input and city extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the citypicker view, because initView looks it up and initData
        // uses it.
        return R.layout.choose_location;
    }

}
