// Stand-in for AMap's location client (com.amap.api.location.LocationManagerProxy): a device whose position is the setting -Dsociax.location=lat,lng[,address].
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * The device stands where the system property sociax.location says ("lat,lng" or "lat,lng,address"; by default
 * Tiananmen Square in Beijing). A request gets a fix at once on the main looper, then, every minTime milliseconds, a
 * new fix whenever the setting has moved by at least minDistance metres. Without an address in the setting, the
 * geocoder names the place.
 */
public class LocationManagerProxy {

	public static final String DEFAULT_LOCATION = "39.90403,116.407525";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(final String provider, final long minTime, final float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable check = new Runnable() {
			private AMapLocation last;

			@Override
			public void run() {
				if (requests.get(listener) != this) {
					return;
				}
				AMapLocation fix = currentFix(provider);
				if (last == null || last.distanceTo(fix) >= minDistance) {
					last = fix;
					listener.onLocationChanged(fix);
				}
				if (requests.get(listener) == this) {
					handler.postDelayed(this, Math.max(minTime, 1000));
				}
			}
		};
		requests.put(listener, check);
		handler.post(check);
	}

	/** GPS or not, the position is the setting's. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable check = requests.remove(listener);
		if (check != null) {
			handler.removeCallbacks(check);
		}
	}

	public void destroy() {
		for (Runnable check : requests.values()) {
			handler.removeCallbacks(check);
		}
		requests.clear();
	}

	private AMapLocation currentFix(String provider) {
		String[] parts = System.getProperty("sociax.location", DEFAULT_LOCATION).split(",", 3);
		double lat = Double.parseDouble(parts[0].trim());
		double lng = Double.parseDouble(parts[1].trim());
		String desc = parts.length > 2 ? parts[2].trim()
				: new GeocodeSearch(context).getFromLocation(
						new RegeocodeQuery(new LatLonPoint(lat, lng), 0, "autonavi")).getFormatAddress();
		return new AMapLocation(provider, lat, lng, desc);
	}
}
