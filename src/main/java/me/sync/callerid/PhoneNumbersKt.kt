/*
 * Parses and normalizes phone numbers with libphonenumber. normalizePhone trims the input, picks
 * how to call parseNumber from its first character, then turns a parsed number into digits-only
 * E.164. parseNumber wraps parsing and optional validity checking into a nullable result.
 */
package me.sync.callerid

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import me.sync.caller_id_sdk.publics.PhoneNumberUtilHolder

/**
 * Returns null when parsing throws any Throwable or, with withValidation, when the parsed number
 * is not valid.
 */
fun parseNumber(
    phoneNumberUtil: PhoneNumberUtil,
    phone: String,
    defaultRegion: String?,
    withValidation: Boolean,
): Phonenumber.PhoneNumber? {
    val parsedNumber = try {
        phoneNumberUtil.parse(phone, defaultRegion)
    } catch (ignored : Throwable) {
        null
    }
    if (withValidation && parsedNumber != null) {
        if (!phoneNumberUtil.isValidNumber(parsedNumber)) {
            return null
        }
    }
    return parsedNumber
}

fun normalizePhone(
    context: Context,
    phone: String,
    defaultRegion: String?,
    withValidation: Boolean = true,
): String? {
    val phoneNumberUtil = PhoneNumberUtilHolder.getPhoneNumberUtil(context)
    var cleanPhone = phone.trim()
    val phoneNumber : Phonenumber.PhoneNumber? = when {
        cleanPhone.isBlank() -> null
        // Input that starts with '*' skips validation at parse time.
        cleanPhone.startsWith('*') -> {
            parseNumber(phoneNumberUtil, cleanPhone, defaultRegion, withValidation = false)
        }
        else -> {
            val parsedNumber = when {
                // A number with a leading '+' skips the first attempt, because the retry below
                // parses it unchanged.
                cleanPhone.startsWith('+') -> null
                else -> parseNumber(
                    phoneNumberUtil,
                    cleanPhone,
                    defaultRegion,
                    withValidation = true
                )
            }
            // Retry with a "+" prefix when the number did not parse as is
            parsedNumber ?: run {
                val plusPrefixedPhone = when {
                    cleanPhone.startsWith('+') -> cleanPhone
                    else -> "+$cleanPhone"
                }
                parseNumber(phoneNumberUtil, plusPrefixedPhone, defaultRegion, withValidation = true)
            }
        }
    }

    var resultPhone : String = when {
        phoneNumber != null -> {
            when {
                // Input beginning with '*' is kept as given. Otherwise the E.164 form keeps only
                // its digits, so +14155550123 becomes 14155550123.
                !phone.startsWith("*") -> {
                    phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).replace(
                        PhoneRegexHolder.nonDigitRegex,
                        ""
                    )
                }

                else -> phone
            }
        }
        else -> phone
    }

    // With validation on, an unparsed number yields null. With it off, the original untrimmed
    // input comes back.
    return if (withValidation && phoneNumber == null) null else resultPhone
}
