package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play AppState (cloud save), which no registry here serves and which is not rebuilt.
 * The state slots are kept in memory; loading an empty slot answers status 2002 (key not found).
 */
public class AppStateClient extends GooglePlayServicesClient {
    private final Map<Integer, byte[]> mSlots = new HashMap<>();

    public AppStateClient(Context context) {
        super(context);
    }

    public void loadState(OnStateLoadedListener listener, int stateKey) {
        byte[] data = mSlots.get(stateKey);
        // Here the listener runs before loadState returns, whereas Play services answered
        // asynchronously.
        listener.onStateLoaded(data == null ? 2002 : 0, stateKey, data);
    }

    public void updateState(int stateKey, byte[] data) {
        mSlots.put(stateKey, data.clone());
    }

    /** Keeps the resolved data and answers with it as a load does. */
    public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
        updateState(stateKey, resolvedData);
        loadState(listener, stateKey);
    }
}
