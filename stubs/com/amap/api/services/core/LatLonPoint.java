// Stand-in for AMap's search point (com.amap.api.services.core.LatLonPoint): a latitude/longitude pair.
package com.amap.api.services.core;

/** A point in degrees, latitude first. */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
