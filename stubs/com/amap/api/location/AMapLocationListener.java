// Stand-in for AMap's location callback (com.amap.api.location.AMapLocationListener): receives the device's fixes.
package com.amap.api.location;

import android.location.LocationListener;

/** Receives each fix as an AMapLocation; the plain LocationListener methods come with it. */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
