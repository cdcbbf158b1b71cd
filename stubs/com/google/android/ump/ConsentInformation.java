package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the UMP consent library, which no registry here serves and which is not rebuilt.
 * Consent is kept in the app's preferences: an update succeeds and grants it, after which ads may
 * be requested and privacy options are required; reset clears it. Each update request is logged
 * under the tag "UMP" with its under-age tag.
 */
public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final String CONSENT_KEY = "consent";

    private final SharedPreferences mStore;

    ConsentInformation(Context context) {
        mStore = context.getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        Log.d("UMP", "requestConsentInfoUpdate(tagForUnderAgeOfConsent = " + params.isTagForUnderAgeOfConsent() + ")");
        // Stores consent without a form; the real update only fetches the status, and consent
        // comes from the user.
        mStore.edit().putBoolean(CONSENT_KEY, true).commit();
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return mStore.getBoolean(CONSENT_KEY, false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // The real status depends on the user's region, not on stored consent.
        return canRequestAds() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    public void reset() {
        mStore.edit().remove(CONSENT_KEY).commit();
    }
}
