/*
 * Encodes and decodes URL-safe Base64 without padding or line breaks, so each function reverses
 * the other.
 */
package me.sync.callerid

import android.util.Base64

fun encodeBase64(byteArray: ByteArray): String {
    return Base64.encodeToString(byteArray, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
}

fun decodeBase64(encodedString: String): ByteArray {
    return Base64.decode(encodedString, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
}
