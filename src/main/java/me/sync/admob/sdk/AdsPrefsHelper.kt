/*
 * Keeps the SDK's GDPR flags in its own private preferences file and reads the IAB TCF keys from
 * the app's default preferences. canShowAds asks isGdprApplies first and checks purpose consent
 * only where the answer is TRUE.
 */
package me.sync.admob.sdk

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The SDK's GDPR flags, and the IAB TCF values that the consent platform writes to the app's
 * default preferences.
 */
@Singleton
class AdsPrefsHelper @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Looked up on every read rather than kept, under the package's default preferences name.
     */
    private val tcfPrefs: SharedPreferences
        get() = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Set after a consent check in a GDPR country: whether ads may be requested there.
     */
    var isGDPR: Boolean
        get() = prefs.getBoolean(KEY_IS_GDPR, false)
        set(value) = prefs.edit().putBoolean(KEY_IS_GDPR, value).apply()

    /**
     * Set after a consent check outside the GDPR countries: true when ads could not be requested.
     */
    var isNotGDPR: Boolean
        get() = prefs.getBoolean(KEY_IS_NOT_GDPR, false)
        set(value) = prefs.edit().putBoolean(KEY_IS_NOT_GDPR, value).apply()

    /**
     * A missing key reads as -1, so it gives UNKNOWN, as does any value besides 0 or 1.
     */
    fun isGdprApplies(): IsGdprApplies = when (tcfPrefs.getInt(IABTCF_GDPR_APPLIES, -1)) {
        1 -> IsGdprApplies.TRUE
        0 -> IsGdprApplies.FALSE
        else -> IsGdprApplies.UNKNOWN
    }

    /**
     * Where GDPR applies, ads need consent to purpose 1 (store and access information on a device).
     */
    fun canShowAds(): Boolean {
        // FALSE and UNKNOWN both allow ads, so a device without TCF values is not held back.
        if (isGdprApplies() != IsGdprApplies.TRUE) {
            return true
        }
        val purposeConsents = tcfPrefs.getString(IABTCF_PURPOSE_CONSENTS, "") ?: ""
        // Purpose 1 is the first character of the bit string: "1011" gives true, while "0111" or
        // an absent value gives false.
        return purposeConsents.firstOrNull() == '1'
    }

    private companion object {
        const val PREFS_NAME = "cid_ads_prefs"
        const val KEY_IS_GDPR = "is_gdpr"
        const val KEY_IS_NOT_GDPR = "is_not_gdpr"
        const val IABTCF_GDPR_APPLIES = "IABTCF_gdprApplies"
        const val IABTCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents"
    }
}
