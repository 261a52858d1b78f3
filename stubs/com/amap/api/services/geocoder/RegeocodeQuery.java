// Stand-in for AMap's reverse geocode query (com.amap.api.services.geocoder.RegeocodeQuery): a point and a search radius.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Which point to name and how far around it (metres) to look for places. */
public class RegeocodeQuery {

	private final LatLonPoint point;
	private final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public float getRadius() {
		return radius;
	}
}
