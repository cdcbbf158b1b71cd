package com.google.android.ump;

/**
 * Stand-in for the UMP consent library, which no registry here serves and which is not rebuilt.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
