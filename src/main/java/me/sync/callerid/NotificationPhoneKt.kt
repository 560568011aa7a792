/*
 * Reads extras from a status bar notification, reduces a raw phone string to digits and plus
 * signs, and turns it into a valid mobile number through CidPhoneNumberHelper.
 */
package me.sync.callerid

import android.os.Bundle
import android.service.notification.StatusBarNotification

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import me.sync.callerid.sdk.CidPhoneNumberHelper

fun StatusBarNotification.getNotificationExtras(): Bundle? {
    return notification.extras
}

fun normalizePhoneNumber(phoneNumber: String?): String? {
    // URL-decodes first and keeps the raw input if decoding throws, logging the error. A literal +
    // decodes to a space and is stripped: "%2B1 (555) 010-2000" becomes "+15550102000", but
    // "+1555" becomes "1555".
    val decoded = phoneNumber?.runCatching {
        URLDecoder.decode(this, StandardCharsets.UTF_8.toString())
    }?.onFailure {
        ErrorLogger.logError(it)
    }?.getOrNull() ?: phoneNumber

    return decoded?.replace("%2B", "+")
        ?.replace(Regex("[^\\d\\+]"), "")
}


fun CidPhoneNumberHelper.toValidMobileNumber(normalizedPhoneNumber: String?): String? {
    // Rejects input of two characters or fewer. Otherwise it returns the number if already valid,
    // else its e164 form if that validates, else null.
    if (normalizedPhoneNumber == null || normalizedPhoneNumber.length <= 2) {
        return null
    }

    if (isValidMobileNumber(normalizedPhoneNumber)) {
        return normalizedPhoneNumber
    }

    val e164Number = e164(normalizedPhoneNumber)
    return e164Number.takeIf { isValidMobileNumber(it) }
}

@JvmName("normalizePhoneNumberOf")
fun String?.normalizePhoneNumber(): String? = normalizePhoneNumber(this)
