// Stand-in for the caller-ID SDK's backend (not the real one): the server side of the client's
// request encryption (SpamApiEncryptor) and of the top-spammers file (CompressedTokenDecoder).
package me.sync.stubserver

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.util.Base64
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

internal class StubCrypto {
    companion object {
        /** The client keeps top spammers by the standard Base64 of SHA-256 over the number's digits. */
        fun sha256Base64(digits: String): String =
            Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(digits.toByteArray()))
    }

    private val random = SecureRandom()
    private val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    /** Base64 (standard alphabet) of the X.509 SubjectPublicKeyInfo DER: the client's API_PUBLIC_KEY setting. */
    val publicKey: String = Base64.getEncoder().encodeToString(keyPair.public.encoded)

    /**
     * Reverses SpamApiEncryptor: [encryptedKey] is Base64(RSA-OAEP(aesKey)) with SHA-256 and MGF1-SHA-256
     * (the client's "RSA/NONE/OAEPWithSHA256AndMGF1Padding"; SunJCE must be given MGF1-SHA-256
     * explicitly), [body] is AES/CBC/PKCS5Padding ciphertext followed by the 16-byte IV. SunJCE is
     * named so that providers a test sandbox registers first (Conscrypt, Bouncy Castle) play no part.
     */
    fun decryptRequest(body: ByteArray, encryptedKey: String): ByteArray {
        val rsa = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE")
        rsa.init(
            Cipher.DECRYPT_MODE, keyPair.private,
            OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT),
        )
        val aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(encryptedKey))
        require(body.size >= 32) { "encrypted body too short" }
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE")
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), IvParameterSpec(body, body.size - 16, 16))
        return aes.doFinal(body, 0, body.size - 16)
    }

    /** A fresh Fernet key: URL-safe Base64 of 16 signing bytes followed by 16 encryption bytes. */
    fun newFernetKey(): String = Base64.getUrlEncoder().encodeToString(ByteArray(32).also(random::nextBytes))

    /**
     * The top-spammers file: the binary form of a Fernet token (0x80, 8-byte big-endian timestamp in
     * seconds, IV, AES-128-CBC ciphertext, HMAC-SHA256 of all before it) whose plaintext is the gzip
     * of [jsonLines], one record per line. [nowSeconds] must come from the same clock the client
     * checks the token against.
     */
    fun topSpammersFile(fernetKey: String, jsonLines: List<String>, nowSeconds: Long): ByteArray {
        val key = Base64.getUrlDecoder().decode(fernetKey)
        val gzipped = ByteArrayOutputStream().also { out ->
            GZIPOutputStream(out).use { gz -> jsonLines.forEach { gz.write((it + "\n").toByteArray()) } }
        }.toByteArray()
        val iv = ByteArray(16).also(random::nextBytes)
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE")
        aes.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, 16, 16, "AES"), IvParameterSpec(iv))
        val cipherText = aes.doFinal(gzipped)
        val signed = ByteBuffer.allocate(1 + 8 + 16 + cipherText.size)
            .put(0x80.toByte()).putLong(nowSeconds).put(iv).put(cipherText).array()
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, 0, 16, "HmacSHA256")) }
        return signed + mac.doFinal(signed)
    }
}
