/*
 * CallViewModel implements this together with CallScreenCallbacks, covering both sides of a
 * sign-in.
 */
package me.sync.callerid

/**
 * The user's side of a Google sign-in: cancelled, and the flow's end.
 */
interface CallScreenEvents {
    fun onSignInCanceled()

    fun onSignInFlowEnded()
}
