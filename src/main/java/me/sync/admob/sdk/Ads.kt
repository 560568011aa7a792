/*
 * Answers the ad layer's consent and test-device questions from device facts. The GDPR check looks
 * up the country that Country resolves in a fixed set, and test-device setup follows the debug
 * flag. The test-device id is derived from ANDROID_ID, and the app-id check compares the
 * manifest's AdMob id with the one the SDK uses.
 */
package me.sync.admob.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug

object Ads {
    /**
     * EEA countries plus the UK and Switzerland, where ads need the user's consent.
     */
    private val gdprCountries = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
        "GB", "CH",
    )

    /**
     * A null country is never in the set, so an unknown country counts as outside GDPR.
     */
    fun isGdprCountry(context: Context): Boolean = Country(context).get() in gdprCountries

    /**
     * Test devices are registered with AdMob and the consent platform only in debug mode.
     */
    fun shouldSetupTestDeviceConfiguration(): Boolean = Debug.isDebugMode

    /**
     * AdMob's id of this device: the upper-case MD5 of its ANDROID_ID. Empty when there is none.
     */
    @SuppressLint("HardwareIds")
    fun getTestDeviceIds(context: Context): List<String> {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: return emptyList()
        val digest = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
        // Each byte becomes two lower-case hex digits, so the 16-byte digest gives 32 characters
        // before upper-casing.
        return listOf(digest.joinToString("") { "%02x".format(it) }.uppercase(Locale.ROOT))
    }

    /**
     * True when the host's manifest declares an AdMob app id other than the one the SDK uses.
     */
    fun isDifferentAppId(context: Context): Boolean {
        val manifestAppId = CommonUtils.getAdMobAppId(context) ?: return false
        return manifestAppId != CidAdConstants.getSdkAppId(context)
    }
}
