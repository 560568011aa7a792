/*
 * Splits a decoded Fernet token into version, timestamp, IV, cipher text and HMAC using fixed
 * sizes. The cipher text takes whatever bytes lie between the fixed parts.
 */
package me.sync.callerid

import java.nio.ByteBuffer
import javax.crypto.spec.IvParameterSpec
import org.threeten.bp.Instant

/**
 * A Fernet token taken apart: version byte, timestamp, IV, cipher text and HMAC.
 */
class SignedToken(
    @JvmField val version: Byte,
    @JvmField val timestamp: Instant,
    @JvmField val initializationVector: IvParameterSpec,
    @JvmField val cipherText: ByteArray,
    @JvmField val hmac: ByteArray,
) {

    companion object {
        private const val IV_SIZE = 16
        private const val HMAC_SIZE = 32

        /**
         * Reads a token from its URL-safe Base64 text: 1 version byte, 8 bytes of big-endian
         * seconds, 16 bytes of IV, the cipher text and 32 bytes of HMAC.
         */
        fun of(token: String): SignedToken {
            val bytes = decodeBase64(token)
            // The cipher text is all the bytes left after the 57 fixed ones (1 + 8 + 16 + 32). For
            // example, an 89-byte token gives 32 bytes of cipher text. A token shorter than 57
            // bytes makes this size negative, and creating the array then throws
            // NegativeArraySizeException.
            val cipherTextSize = bytes.size - 1 - 8 - IV_SIZE - HMAC_SIZE
            val buffer = ByteBuffer.wrap(bytes)
            val version = buffer.get()
            // ByteBuffer reads big-endian by default, which matches the layout. The seconds value
            // is used as given.
            val timestamp = Instant.ofEpochSecond(buffer.long)
            val iv = ByteArray(IV_SIZE).also { buffer.get(it) }
            val cipherText = ByteArray(cipherTextSize).also { buffer.get(it) }
            val hmac = ByteArray(HMAC_SIZE).also { buffer.get(it) }
            return SignedToken(version, timestamp, IvParameterSpec(iv), cipherText, hmac)
        }
    }
}
