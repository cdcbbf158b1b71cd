package com.google.android.libraries.ads.mobile.sdk.initialization;

import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
