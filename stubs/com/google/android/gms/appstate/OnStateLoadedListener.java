package com.google.android.gms.appstate;

/**
 * Stand-in for Google Play AppState (cloud save), which no registry here serves and which is not rebuilt.
 */
public interface OnStateLoadedListener {
    void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);

    void onStateLoaded(int statusCode, int stateKey, byte[] localData);
}
