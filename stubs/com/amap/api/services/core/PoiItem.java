// Stand-in for AMap's point of interest (com.amap.api.services.core.PoiItem): a named place found near a point.
package com.amap.api.services.core;

/** A named place. */
public class PoiItem {

	private final String title;

	public PoiItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
