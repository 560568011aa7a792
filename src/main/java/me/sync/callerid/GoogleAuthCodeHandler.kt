/*
 * Runs when Google auth yields a request: it clears the owner's signInStarted flag, then passes
 * the request to the owner's callback if one is set.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class GoogleAuthCodeHandler(val owner: GoogleLoginDelegate) : (GoogleAuth.AuthRequest) -> Unit {
  override fun invoke(authRequest: GoogleAuth.AuthRequest) {
    Debug.Log.v("GoogleLoginDelegate", "googleAuth: onCode")
    owner.signInStarted = false
    owner.callback?.registerListener(authRequest)
  }
}
