/*
 * Launches the app's first screen as a Robolectric test. It starts the API server, opens
 * ActivitySplash from its intent, and prints every visible text on its screen between marker
 * lines, so you can see what the launcher shows.
 */
package com.sydatro.cangmin.sociax;

import com.sydatro.cangmin.sociax.android.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartProgram): starts the stand-ins from stubs/ (the API server on the
 * port of R.array.site_url, which the SDK stand-ins talk to) and the launcher, android/ActivitySplash, under
 * Robolectric, and prints what its screen shows. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() {
		// Started before the screen opens, so any request made while it is created has a server to
		// reach.
		TestSupport.server();
		ActivitySplash splash = TestSupport.open(ActivitySplash.class);
		System.out.println("---- " + splash.getClass().getSimpleName() + " ----");
		// texts already ends each line with a newline, hence print rather than println.
		System.out.print(TestSupport.texts(splash.getWindow().getDecorView()));
		System.out.println("----");
	}
}
