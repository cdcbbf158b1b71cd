package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * The ad unit ID is ignored here, unlike the real builder, which keeps it.
         */
        public Builder(String adUnitId) {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
