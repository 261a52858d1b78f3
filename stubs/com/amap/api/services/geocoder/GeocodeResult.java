// Stand-in for AMap's forward geocode result (com.amap.api.services.geocoder.GeocodeResult): only named by the listener here.
package com.amap.api.services.geocoder;

/** The answer to an address search; no such search is made here. */
public class GeocodeResult {
}
