package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public interface AdLoadCallback<T> {
    void onAdFailedToLoad(LoadAdError error);

    void onAdLoaded(T ad);
}
