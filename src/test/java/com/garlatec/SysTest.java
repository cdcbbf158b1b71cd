/*
 * Tests VuSysHelper's toast and error dialog, VuGamePadHelper's device lookup and
 * VuAnalyticsHelper's params against the Robolectric activity that AppTest starts.
 */
package com.garlatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.input.InputManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SysTest extends AppTest {

	@Test
	public void showToastShowsTheText() {
		VuSysHelper.getInstance().showToast("hi");
		// Idling the main looper runs the work queued there, so the toast exists before its text
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handleErrorDialogFinishesTheActivityOnOk() {
		VuSysHelper.getInstance().handleError("boom");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("boom", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		// Pressing the dialog's positive button is what finishes the activity; idling lets the
		// work of the click run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gamePadIsConnectedForMogaOrAKnownInputDevice() {
		shadowOf(activity.getSystemService(InputManager.class))
				.addInputDevice(InputDeviceBuilder.newBuilder().setId(42).setName("pad").build());
		VuGamePadHelper pad = VuGamePadHelper.getInstance();
		// This id counts as connected with no input device registered. Other ids must match a
		// device the InputManager knows, so 42 passes and 43 fails.
		assertTrue(pad.isDeviceConnected(0x12345678));
		assertTrue(pad.isDeviceConnected(42));
		assertFalse(pad.isDeviceConnected(43));
	}

	@Test
	public void analyticsEventCarriesOnlyItsOwnParams() {
		VuAnalyticsHelper analytics = VuAnalyticsHelper.getInstance();
		analytics.startParams();
		analytics.addParam("level", "3");
		analytics.logEvent("finish");
		analytics.logEvent("quit");
		assertEquals("finish {level=3}", log("FlurryAgent").get(0));
		// The params added before "finish" are not carried over, so "quit" is logged with null
		// params.
		assertEquals("quit null", log("FlurryAgent").get(1));
	}
}
