// Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): a position with its address text (extra "desc").
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

/** A fix: latitude, longitude, the address text in the extras under "desc", and its error (code 0 when good). */
public class AMapLocation extends Location {

	private final AMapLocException exception;

	public AMapLocation(String provider, double latitude, double longitude, String desc) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		setExtras(extras);
		exception = new AMapLocException(0, "success");
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
