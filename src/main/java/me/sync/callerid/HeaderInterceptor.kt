/*
 * Encrypts request bodies and decrypts matching responses inside the OkHttp chain. The key and IV
 * captured for one call are held in locals, so that call's response decrypts with the same pair
 * even when other requests encrypt in between.
 */
package me.sync.callerid

import java.io.IOException
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * Encrypts every request body with [encryptor] (AES body, RSA-encrypted key in the header
 * encryptor.encryptionHeaderKey). If encryption fails the request goes out unchanged and
 * unmarked. A response carrying the header encryptor.decryptionHeaderKey has a body encrypted
 * with the request's AES key and IV; it is decrypted before it reaches Retrofit.
 */
class HeaderInterceptor(
    private val encryptor: SpamApiEncryptor,
    keyHolder: HeaderKeyHolder,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request without a body, such as a GET, is sent as it is, and its response is never
        // decrypted.
        val body = request.body ?: return chain.proceed(request)

        // The body is copied into memory, so the original request remains usable for the fallback
        // below.
        val plain = Buffer().also { body.writeTo(it) }.readByteArray()
        val builder = request.newBuilder()
        // The encryptor keeps only the latest key and IV, so they are taken under its lock, before
        // another request encrypts.
        val (encrypted, secretKey, ivSpec) = synchronized(encryptor) {
            Triple(encryptor.encryptBodyAndAddHeader(plain, builder), encryptor.secretKey, encryptor.ivSpec)
        }
        // On null the original request goes out, not the builder the encryptor was given.
        encrypted ?: return chain.proceed(request)

        // The method is kept, and the new body's content type is application/octet-stream.
        val response = chain.proceed(
            builder.method(request.method, encrypted.toRequestBody(OCTET_STREAM)).build()
        )

        // A response without the decryption header is passed on exactly as the server sent it.
        if (response.header(encryptor.decryptionHeaderKey) == null) return response
        val responseBody = response.body ?: return response
        // bytes() reads the whole response body into memory and closes it.
        val decrypted = decrypt(responseBody.bytes(), secretKey, ivSpec)
        // The header is removed so later code does not treat the body as still encrypted, and the
        // plain body is typed as UTF-8 JSON.
        return response.newBuilder()
            .removeHeader(encryptor.decryptionHeaderKey)
            .body(decrypted.toResponseBody(JSON))
            .build()
    }

    /**
     * A body that does not decrypt fails the call like a network error would.
     */
    private fun decrypt(data: ByteArray, secretKey: SecretKeySpec?, ivSpec: IvParameterSpec?): ByteArray =
        try {
            // AES/CBC/PKCS5PADDING under this call's key and IV; a wrong pair usually fails the
            // padding check with a GeneralSecurityException.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
            cipher.doFinal(data)
        } catch (e: GeneralSecurityException) {
            // OkHttp hands an IOException to the caller as a failed call.
            throw IOException("Undecryptable response body", e)
        }

    private companion object {
        val OCTET_STREAM = "application/octet-stream".toMediaType()
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
