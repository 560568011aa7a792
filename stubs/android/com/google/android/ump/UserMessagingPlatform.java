// Plain stand-in for UMP's UserMessagingPlatform. No form is drawn: a consent form that is shown
// completes at once on the main looper as if the user consented. Consent is required when the
// request's debug geography is EEA, or, without one, when the device locale's country is in the
// EEA, the UK or Switzerland. The status is kept in the app's SharedPreferences, and the IAB TCF
// keys IABTCF_gdprApplies and IABTCF_PurposeConsents are written to the default preferences, as the
// real platform does. Test hook, not in the real platform: failNextForm makes the next consent form
// fail to load, as the real one may, leaving the status as it was.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class UserMessagingPlatform {
    private static FormError nextFormError;

    private UserMessagingPlatform() {
    }

    /** The next loadAndShowConsentFormIfRequired ends with [error] and records no consent. */
    public static synchronized void failNextForm(FormError error) {
        nextFormError = error;
    }

    private static synchronized FormError takeFormError() {
        FormError error = nextFormError;
        nextFormError = null;
        return error;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new StandInConsentInformation(context.getApplicationContext());
    }

    /**
     * Always succeeds and never calls onFailure, unlike UMP, which reports a failure when no form
     * can be loaded; the form's show marks consent obtained whatever the stored status, and
     * failNextForm has no effect on this path.
     */
    public static void loadConsentForm(Context context,
                                       final OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        final Context appContext = context.getApplicationContext();
        post(() -> onSuccess.onConsentFormLoadSuccess(new ConsentForm() {
            @Override
            public void show(Activity activity, OnConsentFormDismissedListener listener) {
                new StandInConsentInformation(appContext).obtainConsent();
                post(() -> listener.onConsentFormDismissed(null));
            }
        }));
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        StandInConsentInformation information =
                new StandInConsentInformation(activity.getApplicationContext());
        final FormError error = takeFormError();
        if (error == null && information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            information.obtainConsent();
        }
        post(() -> listener.onConsentFormDismissed(error));
    }

    /**
     * Dismisses at once with no error and changes nothing, while UMP shows a form where the user
     * can change their choices.
     */
    public static void showPrivacyOptionsForm(Activity activity,
                                              final ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private static final String PREFS = "com.google.android.ump.stand_in";
        private static final String KEY_STATUS = "consent_status";
        private static final String KEY_EEA = "eea";
        private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
                "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
                "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
                "LI", "NO", "GB", "CH"));

        private final Context context;
        private final SharedPreferences prefs;

        StandInConsentInformation(Context context) {
            this.context = context;
            this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private SharedPreferences tcfPrefs() {
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }

        @Override
        public int getConsentStatus() {
            return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean canRequestAds() {
            int status = getConsentStatus();
            return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return prefs.getBoolean(KEY_EEA, false);
        }

        /**
         * Derived from the stored EEA flag here; UMP takes it from the server's answer.
         */
        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            if (getConsentStatus() == ConsentStatus.UNKNOWN) {
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            }
            return prefs.getBoolean(KEY_EEA, false)
                    ? PrivacyOptionsRequirementStatus.REQUIRED
                    : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        /**
         * No network request is made and onFailure is never called, unlike UMP, whose update can
         * fail; the result follows from the geography and the stored status alone.
         */
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            boolean eea = isConsentRegion(params);
            int status = getConsentStatus();
            if (!eea) {
                status = ConsentStatus.NOT_REQUIRED;
            } else if (status != ConsentStatus.OBTAINED) {
                status = ConsentStatus.REQUIRED;
            }
            prefs.edit().putBoolean(KEY_EEA, eea).putInt(KEY_STATUS, status).apply();
            tcfPrefs().edit().putInt("IABTCF_gdprApplies", eea ? 1 : 0).apply();
            post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public void reset() {
            prefs.edit().clear().apply();
            tcfPrefs().edit().remove("IABTCF_gdprApplies").remove("IABTCF_PurposeConsents").apply();
        }

        void obtainConsent() {
            prefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).apply();
            tcfPrefs().edit().putString("IABTCF_PurposeConsents", "11111111111").apply();
        }

        private static boolean isConsentRegion(ConsentRequestParameters params) {
            ConsentDebugSettings debugSettings = params != null ? params.getConsentDebugSettings() : null;
            int geography = debugSettings != null
                    ? debugSettings.getDebugGeography()
                    : ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
            if (geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA) {
                return true;
            }
            if (geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA) {
                return false;
            }
            return CONSENT_REGIONS.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
        }
    }
}
