/*
 * Robolectric tests of the map screen in its two modes, chosen by whether latitude, longitude and
 * address extras are given. With them the screen shows that point, and the AMap camera target and
 * the single marker are read back from the MapView. Without them it shows the send layout centred
 * on StaticInApp.BEIJING.
 */
package com.sydatro.cangmin.sociax.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.data.StaticInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityGaodeTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** A point handed in opens in view mode: the map centred there, a marker on it titled by its address. */
	@Test
	public void showsThePointWithItsAddress() throws Exception {
		TestSupport.newUser();
		Bundle extras = new Bundle();
		extras.putDouble("latitude", 31.2304);
		extras.putDouble("longitude", 121.4737);
		extras.putString("address", "上海市黄浦区人民广场");
		// The three extras are keyed latitude, longitude and address, and their presence puts the
		// screen in view mode.
		ActivityGaode activity = TestSupport.open(ActivityGaode.class, extras);
		String texts = TestSupport.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("位置信息"));
		AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// The camera target is checked within 1e-4 and the marker within 1e-6, so small rounding
		// in either one does not fail the test.
		assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-4);
		List<Marker> markers = map.getMapScreenMarkers();
		// getMapScreenMarkers must return just the one marker added for the given point.
		assertEquals(1, markers.size());
		assertEquals("上海市黄浦区人民广场", markers.get(0).getTitle());
		assertEquals(121.4737, markers.get(0).getPosition().longitude, 1e-6);
	}

	/** Without a point the screen is for sending one's own place: "我的位置" with a "发送" button, centred on the default. */
	@Test
	public void withoutAPointItIsTheSendMode() throws Exception {
		TestSupport.newUser();
		ActivityGaode activity = TestSupport.open(ActivityGaode.class);
		String texts = TestSupport.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("我的位置"));
		assertTrue(texts, texts.contains("发送"));
		AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// With no point given, the camera falls back to StaticInApp.BEIJING. Only the latitude is
		// checked, within 1e-4.
		assertEquals(StaticInApp.BEIJING.latitude, map.getCameraPosition().target.latitude, 1e-4);
	}
}
