package com.samsung.ativhelp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import supportserver.SupportServer;

/**
 * Shared set-up of the tests and the start runner: the server replacement runs, the app points
 * at it before its first screen, and helpers wait for the app's AsyncTasks and threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected SupportServer server;
	protected ATIVHelpApplication app;

	@Before
	public void pointAtServer() throws Exception {
		// The same server object is used by every test, so what it stores, such as counts,
		// statuses and comments, is carried from one test to the next.
		server = SupportServer.shared();
		app = (ATIVHelpApplication) RuntimeEnvironment.getApplication();
		// This runs before any activity is built, so the app's first request in each test already
		// goes to this server.
		app.setServerURL(server.getBaseURL());
		// The app fetches video thumbnails from a fixed host: plain HTTP goes through the server
		// replacement as proxy (it serves them from its data), so nothing leaves this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(URI.create(server.getBaseURL()).getPort()));
		// Robolectric's spinner shadow reports a selection inside setSelection; a device reports
		// it only after layout, i.e. after onCreate. Use the platform behaviour.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	protected static void idleUntil(BooleanSupplier condition) {
		// The 30 s limit makes a condition that never holds fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Results that background work posts to the main thread arrive only when the looper
			// runs, so the looper is idled before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 30 s");
			try {
				// The short pause lets worker threads move on between idles without a busy spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// A lambda can only capture effectively final locals, hence the one-slot array.
		// getNextStartedActivity removes the intent it returns, so the one that ended the wait
		// must be kept.
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the start screen through its setup download and returns the intent of the home menu. */
	protected static Intent runIntro() {
		Intent menu = nextStarted(Robolectric.buildActivity(IntroActivity.class).setup().get());
		assertNotNull(menu);
		return menu;
	}
}
