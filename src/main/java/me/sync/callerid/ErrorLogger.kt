/*
 * The helpers keep no state. Both thread checks compare loopers and hand a mismatch to
 * onWrongThread, which throws or logs depending on the debug flag.
 */
package me.sync.callerid

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import android.view.WindowManager
import java.util.UUID
import me.sync.callerid.calls.debug.Debug

/**
 * Shared error, thread, time and id helpers. Kotlin code mostly reaches them through the top-level
 * forms in ErrorLoggerKt; Java calls these statics.
 */
object ErrorLogger {

    /**
     * Logs with its stack trace only while Debug.isDebug or Debug.isDebugMode is on; otherwise the
     * error is dropped.
     */
    @JvmStatic
    fun logError(t: Throwable) {
        Debug.Log.e("Error", "Error", t)
    }

    @JvmStatic
    fun newUuid(): String = UUID.randomUUID().toString()

    /**
     * Current time in whole unix seconds.
     */
    @JvmStatic
    fun getNowUnixLong(): Long = System.currentTimeMillis() / 1000L

    /**
     * A call off the main thread throws in debug builds and is only logged otherwise.
     */
    @JvmStatic
    fun verifyMain() {
        if (!isMainThread()) {
            onWrongThread("Must be called on the main thread: ${Thread.currentThread().name}")
        }
    }

    /**
     * A call on the main thread throws in debug builds and is only logged otherwise.
     */
    @JvmStatic
    fun verifyNotMain() {
        if (isMainThread()) {
            onWrongThread("Must not be called on the main thread")
        }
    }

    /**
     * With soft set, the dialog's window becomes an application overlay (TYPE_PHONE before API 26),
     * so it can be shown without an activity; this needs the draw-over-apps permission. Returns the
     * same dialog.
     */
    @JvmStatic
    fun <T : Dialog> addApplicationOverlayFlagIfNeed(dialog: T, soft: Boolean): T {
        // With soft false the dialog comes back untouched.
        if (soft) {
            @Suppress("DEPRECATION")
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // A dialog that has no window keeps its type.
            dialog.window?.setType(type)
        }
        return dialog
    }

    /**
     * True when the active network offers internet access.
     */
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        // Any missing step, whether service, active network or its capabilities, gives false.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Validation is not required, so a network that claims internet access counts even before
        // the system has verified it.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * A thread with no looper gets null here and counts as not main.
     */
    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    private fun onWrongThread(message: String) {
        val error = IllegalStateException(message)
        // Only Debug.isDebug decides whether to throw; otherwise the error goes to logError, which
        // may drop it.
        if (Debug.isDebug) throw error
        logError(error)
    }
}
