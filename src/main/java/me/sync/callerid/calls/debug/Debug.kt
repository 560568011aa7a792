/*
 * Holds process-wide debug switches and gated wrappers for logging and object watching. isDebug is
 * fixed, while isDebugMode and isTestMode are volatile so that a write on one thread is seen by
 * the others. init runs the StrictMode setup and then the logcat setup, and each does nothing
 * unless its private flag is set. The Log methods check the flags on every call, so changing
 * isDebugMode takes effect at once.
 */
package me.sync.callerid.calls.debug

import android.content.Context
import android.os.Build
import android.os.StrictMode
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

private val penaltyListenerExecutorInitializer: () -> Executor = {
    Executors.newSingleThreadExecutor {
        Thread(it, "PenaltyListenerExecutor")
    }
}

object Debug {
    val isDebug: Boolean = false

    @Volatile
    var isDebugMode : Boolean = false

    @Volatile
    var isTestMode : Boolean = false

    private val enableStrictMode = false
    private val enableFullLogs = Debug.isDebug

    /**
     * A single named thread for StrictMode penalty callbacks, created only on first use.
     */
    private val penaltyListenerExecutor by lazy(
        penaltyListenerExecutorInitializer,
    )

    @Throws(IOException::class, InterruptedException::class)
    private fun enableFullLogs() {
        if (!enableFullLogs) return

        val pid = android.os.Process.myPid()
        // Runs logcat with -P and this process id, then blocks until that command exits; failures
        // surface as the declared exceptions.
        val whiteList = "logcat -P '$pid'"
        Runtime.getRuntime().exec(whiteList).waitFor()
    }

    private fun enableStrictMode() {
        if (!enableStrictMode) return

        val threadPolicyBuilder = StrictMode.ThreadPolicy.Builder()
            .detectAll()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()
            .detectCustomSlowCalls()
            .penaltyFlashScreen()

        // penaltyListener needs API 28, so older devices rely on the log and flash penalties
        // alone.
        if (Build.VERSION.SDK_INT >= 28) {
            threadPolicyBuilder.penaltyListener(penaltyListenerExecutor) {
                android.util.Log.d(
                    "AppLog", "found possible ANR cause:$it" +
                            " stackTrace:${it.stackTrace.joinToString("\n")}"
                )
            }
        }

        // penaltyLog is added here so violations are logged on every API level; on 28 and above
        // the listener adds full stack traces.
        StrictMode.setThreadPolicy(threadPolicyBuilder.penaltyLog().build())


        val vmPolicyBuilder = StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .detectLeakedClosableObjects()

        if (Build.VERSION.SDK_INT >= 28) {
            vmPolicyBuilder.penaltyListener(penaltyListenerExecutor) {
                android.util.Log.d(
                    "AppLog",
                    "found possible memory leak:$it\ncause:${it.cause} message:${it.message}" +
                            "\nstackTrace:${it.stackTrace.joinToString("\n")}"
                )
            }
        }
        StrictMode.setVmPolicy(vmPolicyBuilder.penaltyLog().build())
    }

    object Log {
        fun isDebug(): Boolean = Debug.isDebug || Debug.isDebugMode

        fun d(tag: String,
              message: String? = null,
              throwable: Throwable? = null) {
            if (Debug.isDebugMode) {
                android.util.Log.d(tag, message, throwable)
            }
        }

        fun v(tag: String,
              message: String? = "",
              throwable: Throwable? = null) {
            if (Debug.isDebugMode) {
                android.util.Log.v(tag, message, throwable)
            }
        }

        fun e(tag: String, message: String? = null, throwable: Throwable? = null) {
            // Unlike d, v and w, errors are also logged when the fixed isDebug flag is set, and
            // the throwable's stack trace is printed to standard error.
            if (isDebug()) {
                android.util.Log.e(tag, message, throwable)
                throwable?.printStackTrace()
            }
        }

        fun w(tag: String, message: String? = "", throwable: Throwable? = null) {
            if (Debug.isDebugMode) {
                android.util.Log.w(tag, message, throwable)
            }
        }

        fun getStackTraceString(tr: Throwable): String {
            return android.util.Log.getStackTraceString(tr)
        }
    }

    object ObjectWatcher : IObjectWatcher {
        @Volatile
        var watcher: IObjectWatcher? = null

        /**
         * Forwards only when isDebug is set and a watcher has been assigned; otherwise the call is
         * dropped.
         */
        override fun watch(any: Any, description: String) {
            if (Debug.isDebug) {
                watcher?.watch(any, description)
            }
        }

    }

    @Throws(IOException::class, InterruptedException::class)
    fun init() {
        enableStrictMode()
        enableFullLogs()
    }

    fun isDebuggable(context: Context): Boolean {
        return context.isDebuggable
    }
}
