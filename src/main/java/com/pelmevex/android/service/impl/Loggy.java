/*
 * Writes debug lines under one tag, prefixed "controller: " or "proxy: " to tell the two sources
 * apart.
 */
package com.pelmevex.android.service.impl;

import android.util.Log;

/**
 * Debug log of the ad service, under the tag "PelmeVex".
 */
public class Loggy {

	private static final String TAG = "PelmeVex";

	public static void controller(String message) {
		Log.d(TAG, "controller: " + message);
	}

	public static void proxy(String message) {
		Log.d(TAG, "proxy: " + message);
	}
}
