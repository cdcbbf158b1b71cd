/*
 * Builds tracking URLs from the "pelmevex.trak.url" system property and sends each one as a single
 * request on a new thread. A null URL, which createURL returns when the property is missing, is
 * dropped without a sound.
 */
package com.pelmevex.android.service.impl;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports ad events to the tracking server whose base URL the system property
 * "pelmevex.trak.url" gives. Without it nothing is reported.
 */
class AppTrak {

	static String createURL(String event) {
		String base = System.getProperty("pelmevex.trak.url");
		// For example, the event "ad show" becomes the base followed by "?event=ad%20show".
		return base == null ? null : base + "?event=" + Uri.encode(event);
	}

	/**
	 * The hit goes off the main thread; a failed one is only logged.
	 */
	static void trackURL(final String url) {
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Reading the response code is what sends the request.
					Loggy.controller("tracked " + url + ": " + conn.getResponseCode());
					conn.disconnect();
				} catch (IOException e) {
					Loggy.controller("tracking " + url + " failed: " + e);
				}
			}
		}).start();
	}
}
