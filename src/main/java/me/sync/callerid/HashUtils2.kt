/*
 * Two hashing helpers over the UTF-8 bytes of a string. sha256Base64 returns the SHA-256 digest as
 * single-line base64, and sha1Hex returns the SHA-1 digest as 40 uppercase hex digits. Each logs
 * and returns null on an exception thrown inside its try.
 */
package me.sync.callerid

import android.util.Base64
import java.security.MessageDigest
import java.util.Locale

object HashUtils2 {

fun sha256Base64(input: String): String? {
    return try {
        val digest = MessageDigest.getInstance("SHA-256")
        val inputBytes = input.toByteArray(Charsets.UTF_8)
        val hashBytes = digest.digest(inputBytes)
        String(Base64.encode(hashBytes, Base64.NO_WRAP), Charsets.UTF_8)
    } catch (e: Exception) {
        ErrorLogger.logError(e)
        null
    }
}

fun sha1Hex(uuid: String): String? {

    val messageDigest = MessageDigest.getInstance("SHA-1")

    return try {
        val bytes = uuid.toByteArray(Charsets.UTF_8)
        val hashBytes = messageDigest.digest(bytes)

        // Two hex digits per byte, keeping leading zeros
        val sb = StringBuilder()
        for (b in hashBytes) {
            // For example, byte 0x0A becomes 0x10A, giving "10a", from which substring keeps "0a".
            sb.append(Integer.toHexString(b.toInt() and 0xFF or 0x100).substring(1, 3))
        }

        sb.toString().uppercase(Locale.US)
    } catch (e: Exception) {
        ErrorLogger.logError(e)
        null
    }
}
}
