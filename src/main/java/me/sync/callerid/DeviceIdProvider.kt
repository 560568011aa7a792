/*
 * Builds device description strings and a hashed device identifier. getAdvertisingOrFallbackId
 * prefers the SHA-1 hex of the advertising id. If that is unusable, it falls back to the hashed
 * ANDROID_ID, then to a hashed random install id kept in private shared preferences. The same
 * order applies when the advertising lookup throws.
 */
package me.sync.callerid

import android.annotation.SuppressLint
import android.app.backup.BackupManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import java.util.UUID
import org.lsposed.lsparanoid.DeobfuscatorHelper

object DeviceIdProvider {

    @JvmStatic
    fun getAndroidVersion(): String {
        // Locale.US keeps the SDK number in ASCII digits whatever the device locale, for example
        // "Android 14 SDK 34".
        return String.format(
            Locale.US,
            "Android %s SDK %d",
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
        )
    }

    /**
     * Maker, model and Android version, e.g. "Google Pixel 7, Android 14 SDK 34".
     */
    @JvmStatic
    fun getDeviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL}, ${getAndroidVersion()}"

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getAndroidId(
        appContext: Context,
    ): String? {
        // Any exception from the settings lookup is logged and becomes null, which callers treat
        // as having no ANDROID_ID.
        return try {
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            logError(e)

            null
        }
    }

    /**
     * Synchronized so two callers cannot both find no stored id and write different UUIDs; once
     * stored, the same value is returned on every later call.
     */
    @Synchronized
    fun getOrCreateInstallId(
        appContext: Context,
    ): String {
        val sp =
            appContext.getSharedPreferences(
                DeobfuscatorHelper.getString(2777669749497911403L, ObfuscatedStrings.chunks),
                Context.MODE_PRIVATE
            )

        val key = PrefKeys.installIdKey
        val current = sp.getString(key, null)
        if (current != null) return current

        val generated = UUID.randomUUID().toString()
        sp.edit().putString(key, generated).apply()
        return generated
    }

    @Synchronized
    fun getAdvertisingOrFallbackId(
        appContext: Context,
    ): String? {

        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            val raw = info.id

            // A null, empty or all-zero id counts as unavailable: a real id yields its SHA-1 hex,
            // otherwise the ANDROID_ID hash, otherwise the install-id hash.
            if (raw.isNullOrEmpty() || raw == "00000000-0000-0000-0000-000000000000") {
                var fallback: String? = null

                val androidId = getAndroidId(appContext)
                if (androidId != null) {
                    fallback = HashUtils2.sha1Hex(androidId)

                } else {
                    val installId = getOrCreateInstallId(appContext)

                    try {
                        BackupManager(appContext).dataChanged()

                    } catch (e: Throwable) {
                        logError(e)
                    }

                    fallback = HashUtils2.sha1Hex(installId)
                }

                fallback

            } else {
                val realSha1 = HashUtils2.sha1Hex(raw)

                realSha1
            }
        } catch (e: Throwable) {
            logError(e)

            val serialFallback: String? = run {
                val androidId = getAndroidId(appContext)
                if (androidId != null) {
                    HashUtils2.sha1Hex(androidId)

                } else {
                    try {
                        val installId = getOrCreateInstallId(appContext)
                        try {
                            BackupManager(appContext).dataChanged()

                        } catch (e: Throwable) {
                            logError(e)
                        }
                        HashUtils2.sha1Hex(installId)

                    } catch (e2: Throwable) {
                        logError(e2)

                        null
                    }
                }
            }
            serialFallback
        }
    }
}
