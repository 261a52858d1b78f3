// Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch): reverse geocoding over a small built-in list of places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Names a point after the nearest place of a built-in list (province, city, district and place name), and lists the
 * places of that list within the query's radius as its POIs.
 */
public class GeocodeSearch {

	/** Told the end of a search; rCode 0 means success. */
	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	/** province, city ("" for a municipality), district, name, latitude, longitude */
	private static final Object[][] PLACES = {
			{ "北京市", "", "东城区", "天安门广场", 39.903182, 116.397755 },
			{ "北京市", "", "东城区", "故宫博物院", 39.916345, 116.397155 },
			{ "北京市", "", "东城区", "王府井", 39.914902, 116.411011 },
			{ "北京市", "", "东城区", "北京站", 39.902779, 116.427694 },
			{ "北京市", "", "海淀区", "中关村", 39.983456, 116.315495 },
			{ "北京市", "", "海淀区", "北京大学", 39.992707, 116.305818 },
			{ "北京市", "", "海淀区", "清华大学", 40.000328, 116.326836 },
			{ "北京市", "", "朝阳区", "方恒国际中心", 39.989614, 116.481763 },
			{ "北京市", "", "朝阳区", "望京SOHO", 39.996382, 116.480940 },
			{ "北京市", "", "朝阳区", "国贸", 39.908627, 116.459886 },
			{ "上海市", "", "浦东新区", "东方明珠", 31.239703, 121.499755 },
			{ "上海市", "", "浦东新区", "陆家嘴", 31.238068, 121.501654 },
			{ "上海市", "", "黄浦区", "外滩", 31.240185, 121.490654 },
			{ "上海市", "", "黄浦区", "人民广场", 31.231706, 121.472644 },
			{ "四川省", "成都市", "青羊区", "天府广场", 30.657420, 104.065840 },
			{ "四川省", "成都市", "锦江区", "春熙路", 30.655822, 104.080989 },
			{ "四川省", "成都市", "青羊区", "宽窄巷子", 30.663865, 104.053670 },
			{ "陕西省", "西安市", "碑林区", "钟楼", 34.261013, 108.942688 },
			{ "陕西省", "西安市", "雁塔区", "大雁塔", 34.219980, 108.964170 },
			{ "陕西省", "西安市", "新城区", "西安站", 34.278750, 108.960940 },
			{ "河南省", "郑州市", "二七区", "二七广场", 34.753860, 113.665280 },
			{ "河南省", "郑州市", "二七区", "郑州站", 34.745400, 113.658900 },
			{ "河南省", "郑州市", "金水区", "郑州国际会展中心", 34.776020, 113.727380 },
	};

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
		listener = l;
	}

	/** The address of the query's point, found at once. */
	public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
		final LatLonPoint p = query.getPoint();
		List<Object[]> byDistance = new ArrayList<Object[]>();
		Collections.addAll(byDistance, PLACES);
		Collections.sort(byDistance, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Double.compare(distance(p, a), distance(p, b));
			}
		});
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Object[] place : byDistance) {
			if (distance(p, place) <= query.getRadius()) {
				pois.add(new PoiItem((String) place[3]));
			}
		}
		Object[] nearest = byDistance.get(0);
		String province = (String) nearest[0];
		String city = (String) nearest[1];
		return new RegeocodeAddress(province, city, province + city + nearest[2] + nearest[3], pois);
	}

	/** Finds the address of the query's point and hands it to the listener on the main looper. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(getFromLocation(query));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	/** Great-circle distance in metres from p to a place of the list. */
	private static double distance(LatLonPoint p, Object[] place) {
		double lat1 = Math.toRadians(p.getLatitude());
		double lat2 = Math.toRadians((Double) place[4]);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((Double) place[5] - p.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
	}
}
