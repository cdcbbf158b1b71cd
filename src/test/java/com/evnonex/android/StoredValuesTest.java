/*
 * Checks under Robolectric that stored values outlive the objects that wrote them. A device id set
 * through Preferences reads back until it is removed, and a tracked flag marked by one StoredData
 * is seen by new instances. Each test starts with nothing stored.
 */
package com.evnonex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelmevex.android.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredValuesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void deviceIdIsKeptUntilRemoved() {
		assertNull(Preferences.getDeviceId(context));
		Preferences.setDeviceId(context, "device-1");
		assertEquals("device-1", Preferences.getDeviceId(context));
		// Removal goes through an instance and takes a second argument, yet it clears what the
		// static setter stored.
		new Preferences().removeDeviceId(context, "player");
		assertNull(Preferences.getDeviceId(context));
	}

	@Test
	public void trackedFlagIsKeptForNewInstances() {
		assertFalse(new StoredData(context).isAlreadyTracked());
		new StoredData(context).markAsTracked();
		assertTrue(new StoredData(context).isAlreadyTracked());
	}
}
