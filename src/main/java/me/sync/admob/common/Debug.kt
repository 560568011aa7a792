/*
 * Central switch for debug behavior: init would turn on StrictMode and full logcat capture, but
 * each is gated by a private flag that is false as written, so init returns without effect. The
 * runtime flags isDebugMode and useAdmobTestAds are volatile fields any thread may set. DebugLog
 * consults isDebugMode, and CommonUtils.logError consults both isDebugMode and isDebug, before
 * writing to Logcat.
 */
package me.sync.admob.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.os.StrictMode.VmPolicy
import android.os.StrictMode.setThreadPolicy
import android.os.StrictMode.setVmPolicy
import android.util.Log

import java.util.concurrent.Executor

import me.sync.admob.DebuggableChecker

internal object Debug {
    fun init() {
        enableStrictMode()
        enableFullLogs()
    }

    fun isDebuggable(context: Context): Boolean {
        return DebuggableChecker.isDebuggable(context)
    }

    private val enableStrictMode: Boolean = false

    @SuppressLint("LogNotTimber")
    private fun enableStrictMode() {
        if (!enableStrictMode) {
            return
        }

        // When enabled, thread-policy violations flash the screen and are written to the log.
        val builder = ThreadPolicy.Builder()
            .detectAll()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()
            .detectCustomSlowCalls()
            .penaltyFlashScreen()

        // The listener API exists only from Android P, so older devices get just the flash and log
        // penalties; listeners run on the lazily built single-thread executor rather than on the
        // violating thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.penaltyListener(
                penaltyListenerExecutor,
                StrictMode.OnThreadViolationListener { violation ->
                    Log.d(
                        "AppLog",
                        "found possible ANR cause:" +
                                violation.toString() +
                                " stackTrace:" +
                                violation.stackTrace.joinToString("\n")
                    )
                })
        }

        val threadPolicy = builder
            .penaltyLog()
            .build()
        setThreadPolicy(threadPolicy)

        val vmBuilder = VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .detectLeakedClosableObjects()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            vmBuilder.penaltyListener(
                penaltyListenerExecutor,
                StrictMode.OnVmViolationListener { violation ->
                    Log.d(
                        "AppLog",
                        "found possible memory leak:" +
                                violation.toString() +
                                "\ncause:" +
                                violation.cause?.toString() +
                                " message:" +
                                violation.message +
                                "\nstackTrace:" +
                                violation.stackTrace.joinToString("\n")
                    )
                })
        }

        val vmPolicy = vmBuilder
            .penaltyLog()
            .build()
        setVmPolicy(vmPolicy)
    }

    /**
     * Copies the constant isDebug, so full logging stays off unless that constant is changed and
     * the code rebuilt.
     */
    private val enableFullLogs: Boolean = isDebug

    @SuppressLint("LogNotTimber")
    private fun enableFullLogs(): Unit {
        if (!enableFullLogs) {
            return
        }

        // Starts a logcat process with this process's ID and waits for it to exit, blocking the
        // calling thread until then.
        val pid = android.os.Process.myPid()
        val process =
            Runtime.getRuntime().exec("logcat -P '" + pid + "'")
        process.waitFor()
    }


    /**
     * Volatile so a change made on one thread is seen at once by logging calls on other threads.
     */
    @Volatile
    var isDebugMode = false

    @Volatile
    var useAdmobTestAds: Boolean = false

    /**
     * Compile-time constant, so every check on it alone is resolved at build time.
     */
    const val isDebug = false

    /**
     * Built on first access, which happens only when a P-or-later StrictMode listener is
     * installed.
     */
    private val penaltyListenerExecutor: Executor by lazy(SingleThreadExecutorProvider)

    val log: DebugLog get() = DebugLog

    val logger: DebugLog get() = DebugLog

    fun verbose(tag: String, message: String?) = DebugLog.verbose(tag, message)

    object DebugLog {
        /**
         * debug log if [isDebugMode] is true
         * @param tag The tag to associate with Log output.
         * @param message The message to associate with Log output.
         */
        @JvmStatic
        fun debug(tag: String, message: String?) {
            if (isDebugMode) {
                Log.d(tag, message, null)
            }
        }

        /**
         * debug log if [isDebugMode] is true with VERBOSE detail
         * @param tag The tag to associate with Log output.
         * @param message The message to associate with Log output.
         */
        @JvmStatic
        fun verbose(tag: String, message: String?) {
            if (isDebugMode) {
                Log.v(tag, message,  null)
            }
        }

        /**
         * Same as [debug].
         */
        @JvmStatic
        fun log(tag: String, message: String?) = debug(tag, message)
    }
}
