/*
 * Enables continuing on the given view and does no suspending work itself.
 */
package me.sync.callerid

internal suspend fun callStateCoroutine(callState: ContinueButtonView) {
    callState.setContinueEnabled(true)
}
