/*
 * One contract for all number handling: country and place lookup, comparison, normalization, E.164
 * and display formatting, and mobile validation. Methods with an optional region fall back to the
 * device's country, so the same local input can give different results on different devices.
 */
package me.sync.callerid.sdk

import java.util.Locale

/**
 * Phone-number parsing and formatting for the SDK and the host. A null region means the SIM or
 * network country of the device.
 */
interface CidPhoneNumberHelper {

    /**
     * The display name, in [language], of the country the number belongs to; null when the number
     * cannot be parsed.
     */
    fun getCountryFromPhone(phoneNumber: String, language: Locale = Locale.getDefault()): String?

    fun areNumbersTheSame(firstNumber: String, secondNumber: String): Boolean

    /**
     * The E.164 digits without the '+'.
     */
    fun normalizeNumber(phoneNumber: String, region: String? = null): String

    /**
     * The E.164 form keeps its '+': for +1 650 555 0100 it is "+16505550100", while
     * normalizeNumber gives "16505550100".
     */
    fun e164(phoneNumber: String, region: String? = null): String

    fun formatNumber(phone: String, region: String? = null): String

    fun formatNumber(phone: String, forceInternational: Boolean, region: String? = null): String

    /**
     * The place the number is registered in, in English; null when it cannot be told.
     */
    fun getGeoDescription(phoneNumber: String): String?

    fun isValidMobileNumber(phone: String, region: String? = null): Boolean

    /**
     * With [prefixPlus], a number without a leading '+' gets one before it is parsed.
     */
    fun isValidMobileNumber(phone: String, region: String?, prefixPlus: Boolean): Boolean
}
