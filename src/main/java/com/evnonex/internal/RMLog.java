/*
 * Writes info-level lines to the Android log under one fixed tag.
 */
package com.evnonex.internal;

import android.util.Log;

/**
 * Log of the Evnonex SDK, under the tag "RMLog".
 */
public class RMLog {

	private static final String TAG = "RMLog";

	public static void i(String message) {
		Log.i(TAG, message);
	}
}
