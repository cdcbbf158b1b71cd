package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public class InterstitialAd extends FullScreenAd {
    /**
     * Ignores the request and answers at once; a real load is a network call.
     */
    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        fill(new InterstitialAd(), callback);
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        mEventCallback = callback;
    }

    public void show(Activity activity) {
        present(null);
    }
}
