/*
 * A true result means an attempt was made, not that the call ended.
 */
package me.sync.callerid

/**
 * Ends the current call. Returns whether ending it was attempted.
 */
interface CallTelephony {
    fun endCall(): Boolean
}
