package games.moisoni.google_iab.model;

import games.moisoni.google_iab.type.ErrorType;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 */
public class BillingResponse {
    private final ErrorType mErrorType;
    private final String mDebugMessage;
    private final int mResponseCode;

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        mErrorType = errorType;
        mDebugMessage = debugMessage;
        mResponseCode = responseCode;
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
