/*
 * Resolves a country code by trying the SIM, the network and the locale in turn. Each telephony
 * read is wrapped, so a failure or a missing service just moves on to the next source.
 */
package me.sync.admob.sdk

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * The device's country: from the SIM, else the mobile network, else the locale.
 */
class Country(private val context: Context) {
    /**
     * Fetched on each read; null when the service is absent or is not a TelephonyManager.
     */
    private val telephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    private fun simCountry(): String? = runCatching { telephonyManager?.simCountryIso }.getOrNull()

    private fun networkCountry(): String? = runCatching { telephonyManager?.networkCountryIso }.getOrNull()

    private fun localeCountry(): String? = Locale.getDefault().country

    /**
     * The upper-case ISO 3166 code, or null when no source knows the country.
     */
    fun get(): String? = listOf(simCountry(), networkCountry(), localeCountry())
        .firstOrNull { !it.isNullOrBlank() }
        ?.uppercase(Locale.ROOT)

    /**
     * Lists all three raw values, without upper-casing, for logging.
     */
    fun getLog(): String = "sim: ${simCountry()}, network: ${networkCountry()}, locale: ${localeCountry()}"
}
