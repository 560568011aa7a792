package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Cancel handler for sign-in: clears the started flag, then tells any registered callback that
 * sign-in was cancelled and the flow ended.
 */
class GoogleCancelAction(private val loginDelegate: GoogleLoginDelegate): () -> Unit {
    override fun invoke() {
        Debug.Log.e("GoogleLoginDelegate", "googleAuth: canceled")
        loginDelegate.signInStarted = false

        loginDelegate.callback?.onSignInCanceled()
        loginDelegate.callback?.onSignInFlowEnded()
    }
}
