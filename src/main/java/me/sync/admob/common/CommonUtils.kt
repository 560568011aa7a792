/*
 * Groups stateless helpers for time, manifest lookup, debug-gated error logging, main-thread
 * checks and connectivity.
 */
package me.sync.admob.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Looper

import org.threeten.bp.Instant

internal object CommonUtils {
    @JvmStatic
    fun currentEpochSeconds(): Long {
        return Instant.now().epochSecond
    }

    /**
     * Reads the AdMob application ID from the app's own manifest meta-data; returns null when the
     * app has no meta-data, the key is absent, or the value is blank.
     */
    @JvmStatic
    fun getAdMobAppId(context: Context): String? {
        val applicationInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        return applicationInfo.applicationInfo.metaData
            ?.getString("com.google.android.gms.ads.APPLICATION_ID", "")?.takeIf { it.isNotBlank() }
    }

    @SuppressLint("LogNotTimber")
    @JvmStatic
    fun logError(ex: Exception) {
        // Prints only when Debug.isDebug or Debug.isDebugMode is set, so in normal runs the
        // exception is dropped without output.
        if (Debug.isDebug || Debug.isDebugMode) {
            Log.e("Error", "Error", ex)
            ex.printStackTrace()
        }
    }

    @SuppressLint("LogNotTimber")
    @JvmStatic
    fun logError(ex: Throwable) {
        if (Debug.isDebug || Debug.isDebugMode) {
            Log.e("Error", "Error", ex)
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun assertMainThread() {
        // myLooper() is null on a thread without a looper, which never equals the main looper, so
        // such threads also throw.
        val currentLooper: Looper? = Looper.myLooper()
        if (currentLooper == Looper.getMainLooper()) {
            return
        }

        val throwable = IllegalStateException("Not main thread")
        throw throwable
    }

    /**
     * Returns true only when the active network both offers internet and has been validated by the
     * system; no active network or no capabilities gives false.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context
            .getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager

        val network: Network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities: NetworkCapabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false

        val isAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // the transport is queried, but it does not change the result
        if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
        return isAvailable
    }
}
