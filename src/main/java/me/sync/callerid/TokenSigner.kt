/*
 * One signer holds both halves of the key; sign and getEncryptionKey give the sign and encrypt
 * parts of a token separately.
 */
package me.sync.callerid

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.threeten.bp.Instant

/**
 * The key of a Fernet token: 32 bytes, the first 16 sign (HMAC-SHA256) and the last 16 encrypt
 * (AES-128-CBC).
 */
class TokenSigner(concatenatedKeys: ByteArray) {

    /**
     * copyOfRange throws when fewer than 32 bytes are given; any bytes after 32 are ignored.
     */
    private val signingKey: ByteArray = concatenatedKeys.copyOfRange(0, 16)
    private val encryptionKey: ByteArray = concatenatedKeys.copyOfRange(16, 32)

    /**
     * The HMAC of version, timestamp (big-endian seconds), IV and cipher text, in that order.
     */
    fun sign(
        version: Byte,
        timestamp: Instant,
        initializationVector: IvParameterSpec,
        cipherText: ByteArray,
    ): ByteArray {
        // The buffer is sized for a 16-byte IV. For example, a 10-byte cipher text gives 1 + 8 +
        // 16 + 10 = 35 bytes to sign. epochSecond drops any fraction of a second.
        val signed = ByteBuffer.allocate(1 + 8 + IV_SIZE + cipherText.size)
            .put(version)
            .putLong(timestamp.epochSecond)
            .put(initializationVector.iv)
            .put(cipherText)
            .array()
        // A new Mac is made for every call, so no MAC state carries over between tokens.
        val mac = Mac.getInstance(SIGNING_ALGORITHM)
        mac.init(SecretKeySpec(signingKey, SIGNING_ALGORITHM))
        // The result is the 32-byte HMAC-SHA256 value of the whole buffer.
        return mac.doFinal(signed)
    }

    /**
     * A new key spec is made on every call, built from the last 16 bytes only.
     */
    fun getEncryptionKey(): SecretKeySpec = SecretKeySpec(encryptionKey, "AES")

    private companion object {
        const val SIGNING_ALGORITHM = "HmacSHA256"
        const val IV_SIZE = 16
    }
}
