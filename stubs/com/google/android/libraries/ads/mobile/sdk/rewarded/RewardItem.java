package com.google.android.libraries.ads.mobile.sdk.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 * The app reads nothing of it.
 */
public class RewardItem {
}
