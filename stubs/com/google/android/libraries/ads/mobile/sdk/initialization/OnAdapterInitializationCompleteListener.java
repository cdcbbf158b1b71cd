package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus status);
}
