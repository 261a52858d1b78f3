/*
 * Holds helpers that the tests share. server starts the API server at the host from
 * R.array.site_url and points sociax.api at it. register, login and loginAs create accounts
 * through the app's own Api and make them the app's current user. open builds an activity from an
 * intent and lays it out. waitFor, waitForText and settle pump the main looper while worker
 * threads answer, and texts flattens visible text for assertions. The login state is app-wide, so
 * tests depend on the order of loginAs calls.
 */
package com.sydatro.cangmin.sociax;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.model.ModelUser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * What the tests share: the API stand-in (started once, on the port of R.array.site_url), accounts made through the
 * app's own Api, screens opened from their intents, and waiting for the app's worker threads.
 */
public final class TestSupport {

	/**
	 * One counter for every name() call, so no two names in a run are the same.
	 */
	private static final AtomicInteger NAMES = new AtomicInteger();

	private TestSupport() {
	}

	/** Starts the API stand-in once, where R.array.site_url points. */
	public static void server() {
		String host = RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.site_url)[0];
		// The property is set on every call. The host must be "host:port": "localhost:8080" yields
		// port 8080. Without a colon, indexOf gives -1, the whole host is parsed, and parseInt
		// fails as an AssertionError.
		System.setProperty("sociax.api", "http://" + host + "/index.php?app=api");
		try {
			ApiServer.ensureStarted(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A name no other test uses. */
	public static String name(String prefix) {
		// With prefix "a", counter 3 and a nanoTime ending in 12345, the name is "a3_12345". The
		// counter keeps names unique within a run, and the time part makes a clash with accounts
		// from earlier runs unlikely.
		return prefix + NAMES.incrementAndGet() + "_" + (System.nanoTime() % 100000);
	}

	/** Registers an account through Api.Oauth (no login). */
	public static void register(String name, String password) throws Exception {
		server();
		JSONObject result = new JSONObject(new Api.Oauth().register(new String[] { name, password, "1", "", "0",
				"0", "", "", "", "", "", "" }).toString());
		// When status is not 1, the test fails with the server's whole reply as the message.
		assertTrue(result.toString(), result.getInt("status") == 1);
	}

	/** Registers an account and logs it in as the app does (Thinksns.setMy, the user table). */
	public static ModelUser login(String name, String password) throws Exception {
		register(name, password);
		return loginAs(name, password);
	}

	public static ModelUser loginAs(String name, String password) throws Exception {
		// Clears the current user first, so authorize runs with no one logged in.
		Thinksns.setMy(null);
		ModelUser user = new Api.Oauth().authorize(name, password);
		// The result of show, not the user returned by authorize, is what gets stored and
		// returned.
		user = new Api.Users().show(user);
		Thinksns.setMy(user);
		UserSqlHelper.getInstance(RuntimeEnvironment.getApplication()).addUser(user, true);
		return user;
	}

	/** A new account, logged in. */
	public static ModelUser newUser() throws Exception {
		return login(name("u"), "123456");
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	/** Opens a screen from its intent, as Android would, and lays it out. */
	public static <T extends Activity> T open(Class<T> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup takes the activity through create, start and resume and makes it visible.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		layout(activity);
		return activity;
	}

	public static void layout(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// A fixed exact size of 480 by 800 lets views measure and lists build rows without a real
		// window.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		idle();
	}

	public static void idle() {
		// Runs every task due now on the main looper. Tasks posted later by worker threads need
		// another idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * For an @After: runs the main looper until the app's workers have posted nothing to it for 300 ms (at most 3 s),
	 * so that no late answer of this test's requests runs while the next test is being set up.
	 */
	public static void settle() {
		// If workers post every 100 ms, quiet keeps resetting and the loop stops at the 3 s limit.
		// If nothing is posted, it ends after about 300 ms.
		long end = System.currentTimeMillis() + 3000;
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				idle();
				quiet = System.currentTimeMillis();
			}
		}
	}

	/** Runs the main looper until cond holds (the app's workers answer from their own threads). */
	public static void waitFor(BooleanSupplier cond) {
		// The limit is 10 s. cond is checked right after each idle, so it sees the effects of
		// everything posted so far.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The pause lets worker threads make progress and post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lays the screen out until it shows text (its lists fill from the app's workers); fails with what it shows. */
	public static void waitForText(final Activity activity, final String text) {
		final View root = activity.getWindow().getDecorView();
		try {
			waitFor(() -> {
				layout(activity);
				return texts(root).contains(text);
			});
		} catch (AssertionError e) {
			// The timeout is rethrown with the screen's full text, so a failure shows what was
			// there instead.
			throw new AssertionError("no " + text + " in\n" + texts(root));
		}
	}

	/** The child of group (a list's row) that shows text, null when none does. */
	public static View rowWithText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Texts of the child's whole subtree count, so the match can be in any nested view.
			if (texts(group.getChildAt(i)).contains(text)) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	/** The picture a button shows now (a selector's current state): its image, else its background; 0 for none. */
	public static int picture(View view) {
		Drawable shown = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		if (shown == null) {
			shown = view.getBackground();
		}
		// getCurrent picks the drawable a selector shows for its current state, and the result is
		// the resource id that drawable was created from.
		return shown == null ? 0 : shadowOf(shown.getCurrent()).getCreatedFromResId();
	}

	/** Every text the view tree shows, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Only the view's own visibility is checked, but since recursion stops here, anything
		// under a hidden parent is skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews, so an input box's content shows up here too.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
