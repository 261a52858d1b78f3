/*
 * Shows a city picker, preset to the province, city and country passed in when all three extras
 * are present and to the picker's default otherwise. onNewIntent applies a new intent the same
 * way. The title's confirm button returns RESULT_OK with the picker's display text as "name", its
 * selected id as "input", and the province, city and country ids joined by commas as "city".
 */
package com.sydatro.cangmin.sociax.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.city.CityPicker;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;

/** 选择城市 **/
public class ActivityEditLocationInfo extends ThinksnsAbscractActivity {
	String str_input_city;
	public final int SELECT_LOCATION = 9;

	private CityPicker cityPicker;
	private static final String TAG = "ActivityEditLocationInfo";
 private String fromprovince;
 private String fromcity;
 private String fromcountry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData(getIntent()); 
	}

	private void initView() {
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
	}

	private void initFragment() {
		CMLog.d(TAG, "initFragment()");
	}

	/**
	 * Extras are stored one by one, but the preset is used only when all three exist; a partial
	 * set falls back to the default.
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
		if((intent.hasExtra("province")) && (intent.hasExtra("city")) && (intent.hasExtra("country")) ) {
			cityPicker.setLocationInfo(fromprovince,fromcity,fromcountry);	
		} else{
			cityPicker.setLocationInfo();	
		}
		
	}

	 @Override
	 protected void onNewIntent(Intent intent) {
	 super.onNewIntent(intent);
	 // setIntent keeps getIntent in step with the intent just applied.
	 setIntent(intent);
	 initData(intent);
	 CMLog.d(TAG, "onNewIntent");
	 }

	@Override
	public String getTitleCenter() {
		return "选择地区";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(ActivityEditLocationInfo.this, R.drawable.img_back,"确定");
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 String name = cityPicker.getCity_string();
				 String input = cityPicker.getSelectedId();
				 Intent intent = new Intent();
				 intent.putExtra("name", name);
				 intent.putExtra("input", input);
				 // Province, city and country ids 1, 2 and 3 give "1,2,3".
				 String city = cityPicker.getSelectedProvinceId() + "," + cityPicker.getSelectedCityId() + ","
				 + cityPicker.getSelectedCountryId();
				 intent.putExtra("city", city);
				 ActivityEditLocationInfo.this.setResult(Activity.RESULT_OK,intent);
				 ActivityEditLocationInfo.this.finish();
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.choose_location;
	}
}
