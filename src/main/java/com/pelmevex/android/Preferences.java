/*
 * Stores, reads and clears one device identifier in the application's default shared preferences,
 * with all three methods using one fixed key.
 */
package com.pelmevex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

	private static final String DEVICE_ID_KEY = "deviceId";
	
	public static String getDeviceId(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns null until setDeviceId has stored a value, and again after removeDeviceId has
		// run.
		return prefs.getString(DEVICE_ID_KEY, null);
	}
	
	public static void setDeviceId(Context c, String deviceId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString(DEVICE_ID_KEY, deviceId);
		// commit writes the change synchronously before returning.
		mEditor.commit();
	}

	public void removeDeviceId(Context c, String username) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.remove(DEVICE_ID_KEY);
		mEditor.commit();
	}

}
