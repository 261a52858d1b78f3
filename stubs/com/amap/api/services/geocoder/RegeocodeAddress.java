// Stand-in for AMap's reverse geocode address (com.amap.api.services.geocoder.RegeocodeAddress): province, city, address and nearby places.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** The address of a point. The city is empty for the municipalities (北京市, 上海市...), whose name is the province. */
public class RegeocodeAddress {

	private final String province;
	private final String city;
	private final String formatAddress;
	private final List<PoiItem> pois;

	public RegeocodeAddress(String province, String city, String formatAddress, List<PoiItem> pois) {
		this.province = province;
		this.city = city;
		this.formatAddress = formatAddress;
		this.pois = pois;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	/** The places within the query's radius, nearest first. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
