/*
 * Resolves the server app id. A non-blank value already in ApiConstants wins; otherwise the
 * manifest meta-data entry is read and, if present, stored back in ApiConstants. Both methods are
 * synchronized on this singleton, so the check and the write cannot interleave.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ServerAppIdProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {

    @Synchronized
    @Throws(PackageManager.NameNotFoundException::class)
    fun getServerAppId(): String? {
        val defaultId = ApiConstants.defaultAppId
        val existing = ApiConstants.serverAppId.nullIfBlank()
        if (existing != null) return existing
        val fromManifest = getFromMeta(
            context,
            "me.sync.caller_id_sdk.SERVER_APP_ID"
        )
        if (fromManifest != null) {
            ApiConstants.serverAppId = fromManifest
            return fromManifest
        }

        return null
    }

    @Synchronized
    @Throws(PackageManager.NameNotFoundException::class)
    fun refreshServerAppId(passedProtocol: String?) {
        // The lookup runs only when no protocol is passed.
        if (passedProtocol != null) return
        getServerAppId()
    }
}
