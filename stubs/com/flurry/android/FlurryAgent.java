package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics, which no registry here serves as a jar. It writes each event and
 * its params to the log under the tag "FlurryAgent".
 */
public final class FlurryAgent {
    public static void logEvent(String event, Map<String, String> params) {
        // Flurry queues the event for reporting; this stub only logs it.
        Log.i("FlurryAgent", event + " " + params);
    }
}
