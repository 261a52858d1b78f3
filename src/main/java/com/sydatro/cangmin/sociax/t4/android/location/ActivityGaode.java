/*
 * Shows an AMap 2D map centred on coordinates passed in the intent, styles the user's own-location
 * dot, and marks the passed point with a pin titled by the "address" extra. The screen runs in one
 * of two modes. If the latitude extra is absent or equals the Beijing default, it is "send my
 * location" mode, with a "发送" title action. Any other latitude gives view-only mode. Location
 * fixes reach the map through the LocationSource callbacks, and the MapView is driven by the
 * activity lifecycle.
 */
package com.sydatro.cangmin.sociax.t4.android.location;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;

public class ActivityGaode extends ThinksnsAbscractActivity implements LocationSource, AMapLocationListener,AMap.CancelableCallback {
	private AMap aMap;
	private MapView mapView;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * True means "send my location" mode; onCreate clears it when a latitude other than the
	 * Beijing default arrives, and both title methods branch on it.
	 */
	boolean isSendLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras fall back to Beijing's coordinates, so an intent with no extras centres on
		// Beijing and keeps isSendLocation true. Only latitude is compared, so a caller's latitude
		// equal to Beijing's also counts as send mode.
		double latitude = getIntent().getDoubleExtra("latitude", StaticInApp.BEIJING.latitude);
		double longtitude = getIntent().getDoubleExtra("longitude", StaticInApp.BEIJING.longitude);
		if (latitude != StaticInApp.BEIJING.latitude) {
			isSendLocation = false;
		}
		// The mode is fixed before the base class's creation runs, so any title method called
		// during it sees the final value.
		super.onCreate(savedInstanceState);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs its own lifecycle calls, starting here and continued in onResume,
		// onPause and onDestroy.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap= mapView.getMap();

		MyLocationStyle myLocationStyle  = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		// An alpha of 100 out of 255 gives a translucent blue accuracy circle.
		myLocationStyle.radiusFillColor(Color.argb(100,0,0,180));
		myLocationStyle.strokeWidth(1.0f);

		aMap.setMyLocationStyle(myLocationStyle);
		// Registers this activity as the map's source of position fixes; fixes are handed to the
		// map in onLocationChanged(AMapLocation).
		aMap.setLocationSource(this);
		aMap.getUiSettings().setCompassEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// Zoom level 18, on either the received point or the Beijing default.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longtitude), 18));

		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng arg0) {

			}
		});

		// A latitude of 0 skips the pin. The Beijing default is non-zero, so a screen opened with
		// no extras still shows one, titled by a null address.
		if (latitude != 0){
			aMap.addMarker(new MarkerOptions()
					.position(new LatLng(latitude, longtitude))
					.title(getIntent().getStringExtra("address"))
					.icon(BitmapDescriptorFactory.defaultMarker(0)));
		}
	}

	@Override
	public String getTitleCenter() {
		return isSendLocation?"我的位置":"位置信息";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// Send mode gets a back icon plus a "发送" action; view mode gets only the back icon.
		return isSendLocation?new LeftAndRightTitle(this, R.drawable.img_back, "发送"):
				new LeftAndRightTitle( R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gaode_map;
	}

	@Override
	public void onLocationChanged(Location location) {
		CMLog.v("wztest onLocationChanged1");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		CMLog.v("wztest onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		CMLog.v("wztest onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		CMLog.v("wztest onProviderDisabled");
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		CMLog.v("wztest onLocationChanged2");
		// Both must be non-null, because deactivate clears mListener and a callback may deliver no
		// fix.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			CMLog.v("wztest onLocationChanged mListener != null && aLocation != null");
		}
	}

	/**
	 * 激活定位（此处不发起定位请求）
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		CMLog.v("wztest deactivate");
	   mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
			CMLog.v("wztest deactivate  mAMapLocationManager!=null");
		}
		// Nulling after destroy makes a repeated deactivate call skip the cleanup block.
		mAMapLocationManager = null;

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onCancel() {
		CMLog.v("wztest onCancel");
	}

	@Override
	public void onFinish() {
		CMLog.v("wztest onFinish");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
