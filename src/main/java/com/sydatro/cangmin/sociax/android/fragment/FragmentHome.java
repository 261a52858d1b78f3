/*
 * Shows the home feed list and, in the background, records the device location for other screens
 * to read. initView binds a ListWeibo to an AdapterCangminWeiboList over an empty ListData.
 * initData starts AMap location updates and then loads the first page, and each later onResume
 * reloads the list. Each usable fix is written to the "location" shared preferences (Lat, Lng,
 * description) and starts an asynchronous reverse-geocode, whose nearby POI titles are saved there
 * as "currentlocationset". onDestroy stops and releases the location proxy.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerScorllisFillingUp;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCangminWeiboList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListWeibo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页我的微博
 */
public class FragmentHome extends FragmentSociax implements
        AMapLocationListener, OnGeocodeSearchListener {
    private LocationManagerProxy mLocationManagerProxy;
    public static final String GPSLOCATION_BROADCAST_ACTION = "com.location.apis.gpslocationdemo.broadcast";
    /**
     * Static, so every FragmentHome instance shares the handle last obtained by any of them; it is
     * reassigned on every fix and again when a reverse-geocode result is saved.
     */
    public static SharedPreferences preferences;
    /**
     * Stays true until initData has finished its first load, so onResume does not refresh a list
     * that was never loaded.
     */
    private boolean isFirstInit = true;

    public ListenerScorllisFillingUp getListenerFilling() {
        return listenerFilling;
    }

    public void setListenerFilling(ListenerScorllisFillingUp listenerFilling) {
        this.listenerFilling = listenerFilling;
    }

    private ListenerScorllisFillingUp listenerFilling;

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initView() {
        listView = (ListWeibo) findViewById(R.id.listView);
        list = new ListData<>();
        adapter = new AdapterCangminWeiboList(this, list);
        ((ListWeibo) listView).setAdapter(adapter);
        ((ListWeibo) listView).setDivider(null);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Location is requested before the feed loads, so the first fix can arrive while the list
        // is being fetched; the flag flips only after the initial load call.
        initGps();
        ((AdapterCangminWeiboList) adapter).loadInitData(true);
        isFirstInit = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Removes this fragment as the listener before destroying the proxy, and nulls the field
        // so a second onDestroy does nothing.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh on a resume that comes before the first initData; after that, every
        // return to the fragment reloads the list through doUpdataList.
        if (!isFirstInit) {
            if (adapter != null) {
                adapter.doUpdataList();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weibolist_has_loadingview;
    }

    // 高德地图回调监听
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 counts as a usable fix; a null location or any other code is ignored.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {

            // The callback can arrive after the fragment is detached, and without an activity
            // there is no context for preferences or geocoding.
            if (getActivity() == null) {
                return;
            }
            preferences = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Coordinates are narrowed from double to float, so only about seven significant
            // digits survive; for example 31.2304186 reads back as roughly 31.23042.
            editor.putFloat("Lat", (float) amapLocation.getLatitude());// 获取纬度
            editor.putFloat("Lng", (float) amapLocation.getLongitude());// 获取经度
            editor.putString("currentlocation", amapLocation.getExtras()
                    .getString("desc"));

            editor.commit();
            // 逆地址编码地理搜索
            GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch
                    .setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result,
                                int rCode) {
                            if (rCode == 0) {
                                String city = result.getRegeocodeAddress()
                                        .getCity();
                                if (city.isEmpty()) {
                                    city = result.getRegeocodeAddress()
                                            .getProvince();
                                } else {
                                    city = result.getRegeocodeAddress()
                                            .getCity();
                                }

                                // Each entry has the form prefix + "." + POI title, e.g. city
                                // "Chengdu" and POI "Station" give "Chengdu.Station"; the HashSet
                                // drops repeated titles and keeps no order.
                                city = city + ".";

                                List<PoiItem> poiList = result
                                        .getRegeocodeAddress().getPois();

                                Set<String> set = new HashSet<String>();
                                for (int i = 0; i < poiList.size(); i++) {
                                    set.add((city + poiList.get(i).getTitle()));
                                }

                                // The search completes asynchronously, so the activity is checked
                                // again before writing; if it is gone, the set is not stored.
                                if (getActivity() != null) {
                                    preferences = getActivity()
                                            .getSharedPreferences("location", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences
                                            .edit();

                                    editor.putStringSet("currentlocationset",
                                            set);
                                    editor.commit();
                                } else {
                                    Throwable thr = new Throwable("获取地理位置时activity为空");
                                    thr.fillInStackTrace();
                                }

                                if (result != null
                                        && result.getRegeocodeAddress() != null
                                        && result.getRegeocodeAddress()
                                        .getFormatAddress() != null) {

                                }
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult arg0,
                                                      int arg1) {
                        }
                    });

            LatLonPoint latLonPoint = new LatLonPoint(
                    amapLocation.getLatitude(), amapLocation.getLongitude());
            // Reverse-geocodes the fix's own coordinates with a 3000 search radius; the result
            // arrives on the anonymous listener above, not on this class's empty
            // onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 3000,
                    "autonavi");
            geocoderSearch.getFromLocationAsyn(query);

        }
    }

    public void initGps() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        // Requests updates from provider "lbs" with a minimum time of 20000 ms and a minimum
        // distance of 5 m, delivered to this fragment, and then switches off the proxy's GPS use.
        mLocationManagerProxy.requestLocationData("lbs", 20000,
                5, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * These empty methods only satisfy the implemented listener interfaces; the AMapLocation
     * callback and the anonymous geocode listener do all the work.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
