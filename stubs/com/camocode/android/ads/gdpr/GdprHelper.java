package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentStatus;

/**
 * Stand-in for the ads library's consent helper (no consent service here): it answers the status
 * it holds, UNKNOWN outside the EEA, unless a test's own call sets another.
 */
public class GdprHelper {

    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus status);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    private static ConsentStatus status = ConsentStatus.UNKNOWN;
    private static boolean eeaTerritory = false;

    public static void setConsentStatus(ConsentStatus consentStatus) {
        status = consentStatus;
    }

    public static void setEEATeritory(boolean inEea) {
        eeaTerritory = inEea;
    }

    public static void updateConsentStatus(Activity activity, OnRequestConsentCallback callback) {
        callback.onConsentInfoUpdated(status);
    }

    public static boolean isEEATeritory(Context context) {
        return eeaTerritory;
    }

    public static void addGdprIcon(Activity activity) {
    }
}
