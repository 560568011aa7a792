/*
 * Each function here delegates directly to ErrorLogger, so Kotlin callers can use plain calls or
 * receiver syntax.
 */
package me.sync.callerid

import android.app.Dialog
import android.content.Context
import me.sync.callerid.calls.debug.Debug

// Top-level and extension forms of the ErrorLogger helpers.

fun logError(t: Throwable) = ErrorLogger.logError(t)

/**
 * Renamed on the JVM because this extension and the top-level logError both compile to a static
 * logError(Throwable) in the same file class.
 */
@JvmName("logErrorOf")
fun Throwable.logError() = ErrorLogger.logError(this)

fun newUuid(): String = ErrorLogger.newUuid()

fun getNowUnixLong(): Long = ErrorLogger.getNowUnixLong()

fun verifyMain() = ErrorLogger.verifyMain()

fun verifyNotMain() = ErrorLogger.verifyNotMain()

fun <T : Dialog> addApplicationOverlayFlagIfNeed(dialog: T, soft: Boolean): T =
    ErrorLogger.addApplicationOverlayFlagIfNeed(dialog, soft)

/**
 * Renamed for the same reason: same erased parameters as the top-level form above.
 */
@JvmName("addApplicationOverlayFlagIfNeedOf")
fun <T : Dialog> T.addApplicationOverlayFlagIfNeed(soft: Boolean): T =
    ErrorLogger.addApplicationOverlayFlagIfNeed(this, soft)

fun Context.isOnline(): Boolean = ErrorLogger.isOnline(this)

/**
 * For errors that are expected now and then, such as an extra of another type: logged as a
 * warning, never rethrown.
 */
fun warnError(t: Throwable) = Debug.Log.w("Error", "Error", t)
