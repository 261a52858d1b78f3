/*
 * Loads the area tree once, on a background thread, into a static list shared by every picker,
 * then fills three NumberPickers on the main thread. Each level's list depends on the choice above
 * it: changing the province refills cities and counties, and changing the city refills counties.
 * The getters read the current wheel positions against the lists last filled. Until
 * setLocationInfo has filled them, those lists are empty, so the getters return "0" or an empty
 * string.
 */
package com.sydatro.cangmin.sociax.component.city;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ModelDistric;
import com.sydatro.cangmin.sociax.unit.CMLog;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、县三级地区选择。地区表从服务器读取一次（省，下级在 child 里）后留在内存里。
 * Ids are given as strings; "0" stands for a level with nothing to choose.
 */
public class CityPicker extends LinearLayout {
	private static final String TAG = "CityPicker";

	/**
	 * The provinces, with their cities and counties; null until loaded.
	 */
	private static List<ModelDistric> areas;

	private NumberPicker np_province, np_city, np_country;
	/**
	 * Lists currently shown by each wheel. A wheel's value is an index into its list, so a list is
	 * only replaced together with a fill of its wheel.
	 */
	private List<ModelDistric> provinces = new ArrayList<ModelDistric>();
	private List<ModelDistric> cities = new ArrayList<ModelDistric>();
	private List<ModelDistric> countries = new ArrayList<ModelDistric>();
	/**
	 * Brings the filling back to the main thread, since views must only be touched there.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		np_province = (NumberPicker) findViewById(R.id.province);
		np_city = (NumberPicker) findViewById(R.id.city);
		np_country = (NumberPicker) findViewById(R.id.country);
		np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Passing null chooses the first city and the first county of the new province.
				showCities(null, null);
			}
		});
		np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCountries(null);
			}
		});
	}

	/**
	 * Shows the areas from the first province on.
	 */
	public void setLocationInfo() {
		setLocationInfo(null, null, null);
	}

	/**
	 * Shows the areas with the named province, city and county chosen; a name that is not found
	 * leaves the first one of its level chosen.
	 */
	public void setLocationInfo(final String province, final String city, final String country) {
		if (areas != null) {
			showProvinces(province, city, country);
			return;
		}
		// Reading the area list runs off the main thread; the callback below returns to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ModelDistric> loaded = new ArrayList<ModelDistric>();
				try {
					Thinksns app = (Thinksns) getContext().getApplicationContext();
					JSONArray data = new JSONArray(app.getOauth().getAreaList().toString());
					for (int i = 0; i < data.length(); i++) {
						loaded.add(new ModelDistric(data.getJSONObject(i)));
					}
					// Assigned only after every entry has parsed, so a failure part way leaves
					// areas null and the next call tries again.
					areas = loaded;
				} catch (Exception e) {
					CMLog.e(TAG, "load areas: " + e);
				}
				// Posted even when loading failed, so the wheels are still filled, with one blank
				// row each.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						showProvinces(province, city, country);
					}
				});
			}
		}).start();
	}

	private void showProvinces(String province, String city, String country) {
		provinces = areas == null ? new ArrayList<ModelDistric>() : areas;
		fill(np_province, provinces, province);
		showCities(city, country);
	}

	private void showCities(String city, String country) {
		ModelDistric province = selected(np_province, provinces);
		// The province is null when the province list is empty, and then the levels below become
		// empty too.
		cities = province == null ? new ArrayList<ModelDistric>() : province.getChild();
		fill(np_city, cities, city);
		showCountries(country);
	}

	private void showCountries(String country) {
		ModelDistric city = selected(np_city, cities);
		countries = city == null ? new ArrayList<ModelDistric>() : city.getChild();
		fill(np_country, countries, country);
	}

	/**
	 * Puts the names of items into the picker and chooses the one named choose (or the first).
	 * An empty level shows one blank row.
	 */
	private static void fill(NumberPicker picker, List<ModelDistric> items, String choose) {
		// Always at least one entry, so the picker keeps a valid range of 0 to 0 when items is
		// empty.
		String[] names = new String[Math.max(items.size(), 1)];
		names[0] = "";
		int value = 0;
		for (int i = 0; i < items.size(); i++) {
			names[i] = items.get(i).getTitle();
			// A null or unknown choose never matches and leaves index 0. If two names are equal,
			// the later one wins.
			if (names[i].equals(choose)) {
				value = i;
			}
		}
		// Cleared before the range changes, so the old names are never checked against a new range
		// of a different size.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(value);
	}

	private static ModelDistric selected(NumberPicker picker, List<ModelDistric> items) {
		// The picker value indexes items directly; fill keeps the two in step.
		return items.isEmpty() ? null : items.get(picker.getValue());
	}

	private static String idOf(ModelDistric area) {
		return area == null ? "0" : String.valueOf(area.getId());
	}

	/**
	 * @return the chosen names, "province city county", without the empty levels
	 */
	public String getCity_string() {
		StringBuilder name = new StringBuilder();
		ModelDistric[] chosen = { selected(np_province, provinces), selected(np_city, cities),
				selected(np_country, countries) };
		for (ModelDistric area : chosen) {
			if (area != null) {
				if (name.length() > 0) {
					name.append(" ");
				}
				name.append(area.getTitle());
			}
		}
		return name.toString();
	}

	/**
	 * @return the id of the smallest chosen area: the county, else the city, else the province
	 */
	public String getSelectedId() {
		// Falls back level by level, so an empty county list reports the city, and so on up to the
		// province.
		ModelDistric area = selected(np_country, countries);
		if (area == null) {
			area = selected(np_city, cities);
		}
		if (area == null) {
			area = selected(np_province, provinces);
		}
		return idOf(area);
	}

	public String getSelectedProvinceId() {
		return idOf(selected(np_province, provinces));
	}

	public String getSelectedCityId() {
		return idOf(selected(np_city, cities));
	}

	public String getSelectedCountryId() {
		return idOf(selected(np_country, countries));
	}
}
