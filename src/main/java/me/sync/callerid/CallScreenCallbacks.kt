/*
 * The error may be null, so a failure must be handled without an exception.
 */
package me.sync.callerid

/**
 * How a Google sign-in ended on Google's side.
 */
interface CallScreenCallbacks {
    fun onGoogleAuthFinished()

    fun onGoogleAuthError(error: Exception?)
}
