package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 */
public class InitializationConfig {
    private InitializationConfig() {
    }

    public static class Builder {
        /**
         * The application ID is ignored here, unlike the real builder, which keeps it.
         */
        public Builder(String applicationId) {
        }

        public InitializationConfig build() {
            return new InitializationConfig();
        }
    }
}
