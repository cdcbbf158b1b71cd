/*
 * Reports whether a controller with a given input device ID is present by checking the IDs the
 * system currently lists. One fixed ID is treated as always connected. Native callbacks are
 * declared for controller axis, button and connection events.
 */
package com.garlatec;

import android.app.Activity;
import android.view.InputDevice;

public class VuGamePadHelper
{
	private static final String LOGTAG = "GamePad";

	private static VuGamePadHelper smInstance = new VuGamePadHelper();
	private Activity mActivity = null;
	
	/**
	 * isDeviceConnected accepts this ID without checking InputDevice.
	 */
	private static final int MOGA_DEVICE_ID = 0x12345678;

	public static VuGamePadHelper getInstance()
	{
		return smInstance;
	} 
	
	public void initialize(Activity activity)
	{
		mActivity = activity;
	}
	
	public void onDestroy()
	{
		
	}

	public void onPause()
	{
		
	}

	public void onResume()
	{
		
	}
	
	/**
	 * Scans the device ID list linearly, calling getDeviceIds again on each step, so the list is
	 * fetched afresh on every check.
	 */
	public boolean isDeviceConnected(int controllerId)
	{
		if (controllerId == MOGA_DEVICE_ID)
			return true;
		
		for (int i = 0; i < InputDevice.getDeviceIds().length; i++)
			if (InputDevice.getDeviceIds()[i] == controllerId)
				return true;
		
		return false;
	}
	
	public void playMogaEffect(int type)
	{
		
	}
	
	public static native void onMogaAxisEvent(int controllerId, float x, float y, float z, float rx, float ltrigger, float rtrigger);
	public static native void onMogaButtonEvent(int controllerId, int code, boolean down);
	public static native void onMogaConnected();
}
