/*
 * Shows an AMap 2D map, either to send the user's own location or to view a location passed in.
 * onCreate reads the latitude and longitude extras and picks the mode by whether the latitude
 * differs from the Beijing default. It then sets up the map and camera in init and drops a marker
 * titled with the address extra. The activity registers itself as the map's location source: fixes
 * reach the map's listener only while mListener is set, and deactivate clears it and tears down
 * the location manager. MapView lifecycle calls are forwarded from the matching activity
 * callbacks.
 */
package com.sydatro.cangmin.sociax.android.location;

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
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;

/**
 * 高德地图位置展示页面
 */
public class ActivityGaode extends ThinksnsAbscractActivity
		implements LocationSource, AMapLocationListener, AMap.CancelableCallback {

	private AMap aMap;
	private MapView mapView;
	boolean isSendLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the latitude decides the mode, so an intent carrying the default latitude is
		// treated as send mode even if its longitude differs.
		double latitude = getIntent().getDoubleExtra("latitude", StaticInApp.BEIJING.latitude);
		double longtitude = getIntent().getDoubleExtra("longitude", StaticInApp.BEIJING.longitude);
		if (latitude != StaticInApp.BEIJING.latitude) {//传入了非默认的纬度，表示查看位置而非发送位置
			isSendLocation = false;
		}
		// The mode is settled before super.onCreate runs, and both title hooks below branch on it.
		super.onCreate(savedInstanceState);
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive the activity's lifecycle, starting here with the saved state;
		// onResume, onPause and onDestroy below continue it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init(latitude, longtitude);
		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng arg0) {
			}

		});
		// With no extras the latitude is the Beijing default, which is nonzero, so a marker is
		// still placed there; its title is null when no address extra was passed.
		if (latitude != 0) {
			aMap.addMarker((new MarkerOptions()).position(new LatLng(latitude, longtitude))
					.title(getIntent().getStringExtra("address")).icon(BitmapDescriptorFactory.defaultMarker(0)));


		}
	}

	@Override
	public String getTitleCenter() {
		if (isSendLocation) {
			return "我的位置";
		} else {
			return "位置信息";
		}
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// Send mode adds a right-side button labelled to send; view mode gets only the back
		// button.
		if (isSendLocation) {
			return new LeftAndRightTitle(this, R.drawable.img_back, "发送");
		} else {
			return new LeftAndRightTitle(R.drawable.img_back, this);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gaode_map;
	}

	/**
	 * 初始化AMap对象,和aMap一些设置
	 */
	private void init(double latitude, double longtitude) {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色

		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the location source makes the map call activate and
		// deactivate as its own-location layer turns on or off.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setCompassEnabled(true);// 罗盘
		aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// Zoom level 18, centred on the passed or default point.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longtitude), 18));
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
	 * 显示位置信息
	 *
	 * @param aLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		CMLog.v("wztest onLocationChanged2");
		// Fixes are forwarded only while mListener is set, since deactivate nulls it, and a null
		// fix is ignored.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);
			CMLog.v("wztest onLocationChanged mListener != null && aLocation != null");
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
	}

	//停止定位
	@Override
	public void deactivate() {
		CMLog.v("wztest deactivate");
		mListener = null;
		// Updates are removed before destroy so the manager stops calling back into this activity;
		// the field is nulled either way.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
			CMLog.v("wztest deactivate  mAMapLocationManager!=null");
		}
		mAMapLocationManager = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 定位成功后回调函数
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
}
