// Stand-in for AMap's point of interest (com.amap.api.services.core.PoiItem): a named place found near a point.
package com.amap.api.services.core;

/** A named place and where it is. */
public class PoiItem {

	private final String title;
	private final LatLonPoint point;

	public PoiItem(String title, LatLonPoint point) {
		this.title = title;
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
