/*
 * Serves as the base for tests that need the running app. Before each test it swaps every helper
 * singleton for a fresh instance and only then builds MainActivity through its full startup, so
 * onCreate initializes the new helpers. Subclasses read outcomes from Robolectric's captured log,
 * either as the lines under a tag or as the engine's calls under "Engine". They wait on the main
 * looper for at most five seconds.
 */
package com.garlatec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatec.yellow.MainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MainActivity as a new process would, and reads what the engine stand-in was told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		// The helpers are process-wide singletons; each test starts with new ones.
		for (Class<?> helper : new Class<?>[] {VuSysHelper.class, VuHttpHelper.class, VuGamePadHelper.class,
				VuAnalyticsHelper.class, VuSignInHelper.class, VuAchievementHelper.class, VuLeaderboardHelper.class,
				VuCloudDataHelper.class, VuAdHelper.class, VuBillingHelper.class}) {
			// Each helper needs a no-argument constructor and a static field named smInstance; if
			// either is missing, the call throws and every test fails.
			Constructor<?> constructor = helper.getDeclaredConstructor();
			constructor.setAccessible(true);
			Field instance = helper.getDeclaredField("smInstance");
			instance.setAccessible(true);
			instance.set(null, constructor.newInstance());
		}
		// setup() takes the activity through create, start and resume, so sign-in's onStart and
		// the gamepad's onResume have run as well.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** The lines logged under tag so far, in order. */
	protected static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The engine's calls so far, in order. */
	protected static List<String> engine() {
		return log("Engine");
	}

	/** The engine's calls that start with prefix. */
	protected static List<String> engine(String prefix) {
		List<String> calls = new ArrayList<>();
		for (String call : engine()) {
			if (call.startsWith(prefix)) {
				calls.add(call);
			}
		}
		return calls;
	}

	/** Runs the main looper until done is true, for five seconds at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Each round idles the main looper so that posted callbacks run, then sleeps to let
		// background threads progress; a timeout simply returns.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the engine has had the call, for five seconds at most. */
	protected static void awaitEngine(String call) throws InterruptedException {
		await(() -> engine().contains(call));
		// The check is made again so that a timeout fails with the calls seen so far.
		assertTrue(call + " not in " + engine(), engine().contains(call));
	}
}
