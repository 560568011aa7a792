/*
 * Parses, validates, normalizes and formats phone number strings with libphonenumber, using the
 * device's SIM or network country when no region is given. getPhoneNumber is the shared parsing
 * step: the formatting and lookup methods turn a string into a validated Phonenumber.PhoneNumber
 * through it, then format or inspect the result. On an exception they return the raw input, a
 * digits-only copy, null or false instead of throwing. The utility, geocoder and TelephonyManager
 * are created lazily on first use, and normalizeNumber, e164 and the region-only formatNumber keep
 * their results in caches keyed by input.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import dagger.hilt.android.qualifiers.ApplicationContext
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidPhoneNumberHelper
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNumberHelper @Inject constructor(@ApplicationContext val context: Context) : CidPhoneNumberHelper {

    /**
     * Passing the provider as lazy's initializer defers PhoneNumberUtil.getInstance() until the
     * first call that needs it.
     */
    private val phoneNumberUtilLazy: Lazy<PhoneNumberUtil> = lazy(PhoneNumberUtilProvider.instance)
    private val phoneNumberUtil: PhoneNumberUtil
        get() = phoneNumberUtilLazy.value

    private val phoneNumberGeocodeLazy: Lazy<PhoneNumberOfflineGeocoder> = lazy(PhoneNumberGeocoderProvider.instance)
    private val phoneNumberGeocode: PhoneNumberOfflineGeocoder
        get() = phoneNumberGeocodeLazy.value

    /**
     * The manager is only fetched once a region has to be taken from the device.
     */
    private val telephonyManagerLazy: Lazy<TelephonyManager> = lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
    private val telephonyManager: TelephonyManager
        get() = telephonyManagerLazy.value

    /**
     * Each cache is keyed by the raw input string; formatted results are cached only by the
     * formatNumber overload without forceInternational.
     */
    private val normalizedNumberCache = ComputeOnceCache<String, String>()
    private val formattedNumberCache = ComputeOnceCache<String, String>()
    private val e164Cache = ComputeOnceCache<String, String>()

    /**
     * Numbers whose region or calling code is in these sets are shown in international form even
     * when they match the default region.
     */
    private val internationalRegions = setOf("UZ")
    private val internationalCountryCodes = setOf("998")

    /**
     * Returns the calling code for the region, or for the device's country when region is null, as
     * a string; for example, "US" gives "1".
     */
    private fun getCountryCode(region: String?): String {
        return phoneNumberUtil.getCountryCodeForRegion(region ?: getCurrentCountryName()).toString()
    }

    /**
     * When the calling code is shared by several regions, each one is tested with
     * isValidNumberForRegion. Exactly one match gives that region's name, and two or more matches
     * give an empty string. No match leaves "ZZ", which also maps to an empty string.
     */
    private fun getCountryNameForNumber(phoneNumber: Phonenumber.PhoneNumber, language: Locale): String {
        val regionCodes = phoneNumberUtil.getRegionCodesForCountryCode(phoneNumber.countryCode)
        return if (regionCodes.size == 1) {
            getRegionDisplayName(regionCodes[0], language)
        } else {
            var countryIsoCode = "ZZ"
            for (code in regionCodes) {
                if (phoneNumberUtil.isValidNumberForRegion(phoneNumber, code)) {
                    if (countryIsoCode != "ZZ") {
                        return ""
                    }
                    countryIsoCode = code
                }
            }
            getRegionDisplayName(countryIsoCode, language)
        }
    }

    /**
     * ZZ is libphonenumber's unknown region and 001 its non-geographic entity, so neither has a
     * country name.
     */
    private fun getRegionDisplayName(regionCode: String?, language: Locale): String {
        return if (regionCode == null || regionCode == "ZZ" || regionCode == "001") "" else Locale(
            "",
            regionCode,
        ).getDisplayCountry(language)
    }

    /**
     * Returns true when either the calling code or the region is in the international sets,
     * compared ignoring case; for example, code "998" or region "uz" each give true.
     */
    private fun shouldUseInternationalFormat(rawCountryCode: String?, sourceRegion: String?): Boolean {
        if (!rawCountryCode.isNullOrBlank()) {
            if (internationalCountryCodes.any { it.equals(rawCountryCode, ignoreCase = true) }) {
                return true
            }
        }
        if (!sourceRegion.isNullOrBlank()) {
            if (internationalRegions.any { it.equals(sourceRegion, ignoreCase = true) }) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null when the string can't be resolved or the lookup throws, and an empty string
     * when the country is ambiguous.
     */
    override fun getCountryFromPhone(phoneNumber: String, language: Locale): String? {
        return try {
            val phoneObj = getPhoneNumber(phoneNumber)
            phoneObj?.let { getCountryNameForNumber(it, language) }
        } catch (e: Exception) {
            logError(e)
            null
        }
    }

    /**
     * Two numbers are equal when both normalize to the same digits, so "+1 (650) 555-1234" and
     * "+16505551234" match.
     */
    override fun areNumbersTheSame(firstNumber: String, secondNumber: String): Boolean {
        val f1 = normalizeNumber(firstNumber)
        val f2 = normalizeNumber(secondNumber)
        return f1 == f2
    }

    /**
     * Formats the number as E.164 and keeps only the digits, so "+1 650-555-1234" becomes
     * "16505551234". If parsing or formatting fails, the raw input is stripped to its digits
     * instead.
     */
    override fun normalizeNumber(phoneNumber: String, region: String?): String {
        return normalizedNumberCache.getOrCompute(phoneNumber) {
            try {
                phoneNumberUtil.format(getPhoneNumber(phoneNumber, region), PhoneNumberFormat.E164)
                    .replace("[^0-9]".toRegex(), "")
            } catch (e: Exception) {
                phoneNumber.replace("[^0-9]".toRegex(), "")
            }
        }
    }

    /**
     * Returns the E.164 form with its leading plus, or the raw input unchanged when parsing or
     * formatting throws.
     */
    override fun e164(phoneNumber: String, region: String?): String {
        return e164Cache.getOrCompute(phoneNumber) {
            val phone = try {
                phoneNumberUtil.format(getPhoneNumber(phoneNumber, region), PhoneNumberFormat.E164)
            } catch (e: Exception) {
                phoneNumber
            }
            phone
        }
    }

    /**
     * Strings starting with "*" are returned as they are. A number whose calling code differs from
     * the region's is shown in international form, as "+44 20 7946 0000" would be under region
     * "US". A matching code gives national form unless the region or code is in the international
     * sets.
     */
    override fun formatNumber(phone: String, region: String?): String {
        return try {
            if (!phone.startsWith("*")) {
                formattedNumberCache.getOrCompute(phone) {
                    val phoneNumber = getPhoneNumber(phone, region)
                    val defaultCountryCode = getCountryCode(region)
                    if (!TextUtils.isEmpty(defaultCountryCode) && phoneNumber?.countryCode.toString() != defaultCountryCode) {
                        phoneNumberUtil.format(phoneNumber, PhoneNumberFormat.INTERNATIONAL)
                    } else {
                        if (shouldUseInternationalFormat(defaultCountryCode, region)) {
                            phoneNumberUtil.format(phoneNumber, PhoneNumberFormat.INTERNATIONAL)
                        } else {
                            phoneNumberUtil.format(getPhoneNumber(phone, region), PhoneNumberFormat.NATIONAL)
                        }
                    }
                }
            } else {
                phone
            }
        } catch (e: Exception) {
            phone
        }
    }

    /**
     * Makes the same choice as the cached overload, except that forceInternational turns the
     * national case into international; results here are not cached.
     */
    override fun formatNumber(phone: String, forceInternational: Boolean, region: String?): String {
        return try {
            if (phone.startsWith("*")) {
                phone
            } else {
                val phoneNumber = getPhoneNumber(phone, region)
                val defaultCountryCode = getCountryCode(region)
                if (!TextUtils.isEmpty(defaultCountryCode) && phoneNumber?.countryCode.toString() != defaultCountryCode) {
                    phoneNumberUtil.format(phoneNumber, PhoneNumberFormat.INTERNATIONAL)
                } else {
                    if (forceInternational || shouldUseInternationalFormat(defaultCountryCode, region)) {
                        phoneNumberUtil.format(phoneNumber, PhoneNumberFormat.INTERNATIONAL)
                    } else {
                        phoneNumberUtil.format(getPhoneNumber(phone, region), PhoneNumberFormat.NATIONAL)
                    }
                }
            }
        } catch (e: Exception) {
            phone
        }
    }

    /**
     * Returns an English place description from the offline geocoder, or null if parsing or the
     * lookup throws.
     */
    override fun getGeoDescription(phoneNumber: String): String? {
        return try {
            phoneNumberGeocode.getDescriptionForNumber(getPhoneNumber(phoneNumber), Locale.ENGLISH)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the SIM country ISO, falling back to the network country when the SIM reports none,
     * uppercased to match libphonenumber region codes.
     */
    fun getCurrentCountryName(): String {
        var countryCode = telephonyManager.simCountryIso
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = telephonyManager.networkCountryIso
        }
        return countryCode.uppercase(Locale.getDefault())
    }

    /**
     * Tries the string as written first, then with "+" prepended, so "447400123456" can validate
     * as a UK number even when the default region is elsewhere.
     */
    override fun isValidMobileNumber(phone: String, region: String?): Boolean {
        return isValidMobileNumber(phone, region, false) || isValidMobileNumber(phone, region, true)
    }

    /**
     * Any of the listed number types counts, not only mobile; other types, parse failures and
     * empty input all give false.
     */
    override fun isValidMobileNumber(phone: String, region: String?, prefixPlus: Boolean): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }
        try {
            val phoneObj = phoneNumberUtil.parse(
                if (!phone.startsWith("+") && prefixPlus) "+$phone" else phone,
                region ?: getCurrentCountryName(),
            )
            val phoneType = phoneNumberUtil.getNumberType(phoneObj)
            return when (phoneType) {
                PhoneNumberType.MOBILE,
                PhoneNumberType.FIXED_LINE,
                PhoneNumberType.FIXED_LINE_OR_MOBILE,
                PhoneNumberType.VOIP,
                PhoneNumberType.PERSONAL_NUMBER,
                PhoneNumberType.UAN,
                PhoneNumberType.TOLL_FREE,
                PhoneNumberType.PREMIUM_RATE,
                PhoneNumberType.SHARED_COST,
                PhoneNumberType.PAGER,
                -> true

                else -> false
            }
        } catch (e: Exception) {
            if (Debug.isDebug) {
                Debug.Log.w("Debug", "Error : $e :: $phone")
            }
        }
        return false
    }

    /**
     * Returns a number that passes isValidNumber, or null. Strings with a leading "+" are parsed
     * with an empty region, because the calling code comes from the string itself. Other strings
     * are parsed in the given or device region first and then retried as "+" plus the input, so
     * "447400123456" under region "US" fails the first try and succeeds as "+447400123456".
     */
    fun getPhoneNumber(phoneNumberStr: String, region: String? = null): Phonenumber.PhoneNumber? {
        val defaultRegion = region ?: getCurrentCountryName()
        // Star-prefixed strings get only the region-based parse, with no "+" retry.
        if (phoneNumberStr.startsWith("*")) {
            try {
                val phoneNumberParsed = phoneNumberUtil.parse(phoneNumberStr, defaultRegion)
                if (phoneNumberParsed != null && phoneNumberUtil.isValidNumber(phoneNumberParsed)) {
                    return phoneNumberParsed
                }
            } catch (e: Exception) {
                Debug.Log.e("Error", "this is the number:$phoneNumberStr $e")
            }
        } else {
            if (phoneNumberStr.startsWith("+")) {
                try {
                    val phoneNumberParsed = phoneNumberUtil.parse(phoneNumberStr, "")
                    if (phoneNumberParsed != null && phoneNumberUtil.isValidNumber(phoneNumberParsed)) {
                        return phoneNumberParsed
                    }
                } catch (e: Exception) {
                }
            } else {
                try {
                    val phoneNumberParsed = phoneNumberUtil.parse(phoneNumberStr, defaultRegion)
                    if (phoneNumberParsed != null && phoneNumberUtil.isValidNumber(phoneNumberParsed)) {
                        return phoneNumberParsed
                    }
                } catch (e: Exception) {
                }
                try {
                    val phoneNumberParsed =
                        phoneNumberUtil.parse("+$phoneNumberStr", "")
                    if (phoneNumberParsed != null && phoneNumberUtil.isValidNumber(phoneNumberParsed)) {
                        return phoneNumberParsed
                    }
                } catch (e: Exception) {
                }
            }
        }
        return null
    }
}
