/*
 * Dagger module that supplies two singleton OkHttpClient instances with the same one-minute
 * timeouts, HTTP/1.1 only, and a pool that keeps no idle connections. The second client also adds
 * an auth interceptor and then a header interceptor. Both are built from ApiConstants values and
 * share a single encryptor and key holder instance.
 */
package me.sync.callerid

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit.MINUTES
import javax.inject.Singleton

@Module
@DisableInstallInCheck
object HttpClientModule {

    /**
     * Plain client with no interceptors. With maxIdleConnections set to 0, a connection is evicted
     * once it goes idle instead of being kept for the 5-minute keep-alive.
     */
    @Provides
    @Singleton
    fun provideBasicOkHttpClient(): OkHttpClient =
        OkHttpClient()
            .newBuilder()
            .connectTimeout(1, MINUTES)
            .readTimeout(1, MINUTES)
            .writeTimeout(1, MINUTES)
            .connectionPool(ConnectionPool(maxIdleConnections = 0, 5, MINUTES))
            .protocols(listOf(Protocol.HTTP_1_1))
            .build()

    @Provides
    @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context,
        securedSharedPrefsProvider: PrefsProvider,
    ): OkHttpClient {

        val key = ApiConstants.key
        val encryptionHeaderKey = ApiConstants.encryptionHeaderKey
        val decryptionHeaderKey = ApiConstants.decryptionHeaderKey
        val headerKey = ApiConstants.headerKey

        // Both interceptors share the same encryptor and key holder
        val encryptor = SpamApiEncryptor(
            key,
            encryptionHeaderKey,
            decryptionHeaderKey,
        )
        val keyHolder = HeaderKeyHolder(headerKey)

        // Interceptors run in the order they are added, so AuthInterceptor sees each request
        // before HeaderInterceptor. Prefs go in as a lambda, so they are fetched when the
        // interceptor asks for them, not when the client is built.
        return OkHttpClient()
            .newBuilder()
            .connectTimeout(1, MINUTES)
            .readTimeout(1, MINUTES)
            .writeTimeout(1, MINUTES)
            .connectionPool(ConnectionPool(maxIdleConnections = 0, 5, MINUTES))
            .protocols(listOf(Protocol.HTTP_1_1))
            .addInterceptor(
                AuthInterceptor(
                    context = context,
                    getPreferences = { securedSharedPrefsProvider.getPreferences() },
                    encryptor = encryptor,
                    keyHolder = keyHolder,
                )
            )
            .addInterceptor(
                HeaderInterceptor(
                    encryptor = encryptor,
                    keyHolder = keyHolder,
                )
            )
            .build()
    }

}
