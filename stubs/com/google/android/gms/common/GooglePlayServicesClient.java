package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 * The base of its clients: connecting succeeds at once, unless a test's own call sets
 * sConnectFails.
 */
public abstract class GooglePlayServicesClient {
    /** Set only by a test's own call: while true, every connect fails. */
    public static boolean sConnectFails = false;

    private boolean mConnected = false;

    protected GooglePlayServicesClient(Context context) {
    }

    public void connect() {
        // Connects at once, whereas the real client connects asynchronously and reports through
        // callbacks.
        mConnected = !sConnectFails;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
