package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentCallback;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public interface InterstitialAdEventCallback extends FullScreenContentCallback {
}
