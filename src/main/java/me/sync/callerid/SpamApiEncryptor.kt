/*
 * Encrypts request bodies with a fresh AES key per call and sends that key RSA-encrypted in a
 * header. encryptBodyAndAddHeader creates the key and IV, encrypts the body, adds the wrapped key
 * to the builder and returns ciphertext followed by IV. Each call replaces the secretKey and
 * ivSpec fields.
 */
package me.sync.callerid

import android.os.Build
import android.util.Base64
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request

public class SpamApiEncryptor(
    val key: String,
    val encryptionHeaderKey: String,
    val decryptionHeaderKey: String
) {
    var secretKey: SecretKeySpec? = null
    var ivSpec: IvParameterSpec? = null

    fun rsaEncrypt(encryptedKey: ByteArray): ByteArray {
        // key must be Base64 of an X.509 RSA public key; bad input makes decode or generatePublic
        // throw.
        val baseKeyBytes = Base64.decode(key.toByteArray(), Base64.DEFAULT)
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(baseKeyBytes)
        val publicKey = keyFactory.generatePublic(keySpec)

        // Below Android 9 the same OAEP SHA-256 transformation is requested from the BC provider
        // by name.
        val oaepPadding = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding")
        } else {
            Cipher.getInstance("RSA/NONE/OAEPWithSHA256AndMGF1Padding", "BC")
        }

        oaepPadding.init(Cipher.ENCRYPT_MODE, publicKey)
        return oaepPadding.doFinal(encryptedKey, 0, encryptedKey.size)
    }

    // May return null if an error occurs during the encryption process
    fun encryptBodyAndAddHeader(data: ByteArray, builder: Request.Builder): ByteArray? {
        try {
            // Generate a new key and a new random vector
            val secureRando = SecureRandom()
            val aesKey = ByteArray(16)
            secureRando.nextBytes(aesKey)
            secretKey = SecretKeySpec(aesKey, "AES")

            val vector = ByteArray(16)
            secureRando.nextBytes(vector)

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            ivSpec = IvParameterSpec(vector)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)

            val encryptedBody = cipher.doFinal(data)

            // Output layout is ciphertext then the 16-byte IV. Example: a 100-byte body pads to
            // 112 bytes under PKCS5, giving 128 bytes.
            val bb = ByteBuffer.allocate(encryptedBody.size +  vector.size)
            bb.put(encryptedBody)
            bb.put(vector)

            // Encrypt the secret key and store it inside the header as a base 64
            val encryptedKey = Base64.encode(rsaEncrypt(aesKey), Base64.NO_WRAP)
            builder.addHeader(encryptionHeaderKey, String(encryptedKey))

            return bb.array()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
