/*
 * An OkHttp interceptor that reads the token from the preferences on every request rather than
 * caching it, so a token stored or removed elsewhere applies to the very next call.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import me.sync.callerid.calls.debug.Debug
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the server session token stored at registration in the header named by [keyHolder]. When
 * the server answers HTTP 401 to a request that carried a token, the token is no longer valid and
 * is removed, so the user counts as unregistered until the next registration.
 */
class AuthInterceptor(
    context: Context,
    private val getPreferences: () -> SharedPreferences,
    encryptor: SpamApiEncryptor,
    private val keyHolder: HeaderKeyHolder,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Null when no token is stored under EncryptedPrefs.prefsName, in which case the request
        // goes out without the header.
        val token = getPreferences().getString(EncryptedPrefs.prefsName, null)
        val request = chain.request().newBuilder().apply {
            if (token != null) header(keyHolder.mHeaderKey, token)
        }.build()

        val response = chain.proceed(request)

        // A 401 on a request sent without a token removes nothing; the response is returned to the
        // caller unchanged in both cases.
        if (response.code == 401 && token != null) {
            Debug.Log.w(TAG, "token rejected: ${request.url.encodedPath}")
            // apply writes asynchronously, so the interceptor does not wait for the disk.
            getPreferences().edit()
                .remove(EncryptedPrefs.prefsName)
                .apply()
        }
        return response
    }

    private companion object {
        const val TAG = "AuthInterceptor"
    }
}
