// Stand-in for AMap's reverse geocode query (com.amap.api.services.geocoder.RegeocodeQuery): a point and a search radius.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Which point to name, how far around it (metres) to look for places, and its coordinate system. */
public class RegeocodeQuery {

	private final LatLonPoint point;
	private final float radius;
	private final String latLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public float getRadius() {
		return radius;
	}

	public String getLatLonType() {
		return latLonType;
	}
}
