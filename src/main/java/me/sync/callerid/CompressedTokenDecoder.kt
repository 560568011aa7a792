/*
 * Recovers raw bytes from a signed, gzip-compressed payload. The key is base64-decoded into a
 * TokenSigner, the data is re-encoded as URL-safe unpadded base64 and verified through
 * IdentityCodec, and the verified bytes are gunzipped. Any failure is logged and yields null.
 */
package me.sync.callerid

import android.util.Base64
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream
import java.util.function.Function
import org.threeten.bp.Duration

internal class CompressedTokenDecoder {

    companion object {
        val codec = IdentityCodec()

        fun decryptAndDecompress(key: String, data: ByteArray): ByteArray? {
            return try {
                val decodedKeyBytes = decodeBase64(key)
                val signer = TokenSigner(decodedKeyBytes)

                val inputStream = ByteArrayInputStream(
                    codec.verify(
                        signer,
                        SignedToken.of(Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
                    )
                )
                return inputStream.use {
                    GZIPInputStream(it).use { gzipInputStream -> gzipInputStream.readBytes() }
                }
            } catch (throwable: Throwable) {
                ErrorLogger.logError(throwable)
                null
            }
        }
    }

    class IdentityCodec : TokenVerifier<ByteArray> {
        override fun decoder(): Function<ByteArray, ByteArray> = Function { it }
        /**
         * 1825 days is 5 × 365.
         */
        override fun tokenLifetime(): Duration = Duration.ofDays(1825L)
    }
}
