package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the UMP consent library, which no registry here serves and which is not rebuilt.
 * Its forms are dismissed at once with no error.
 */
public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        // No form is shown; the real library displays one when consent is required.
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
