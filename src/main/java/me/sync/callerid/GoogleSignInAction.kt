/*
 * Starts sign-in through the fragment's login controller, using the fragment's activity.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class GoogleSignInAction(private val fragment: CallerIdBaseSetupFragment) {

    operator fun invoke() {
        Debug.Log.v(fragment.logTag, "onGoogleSignIn: onSignIn")
        // requireActivity throws if the fragment is not attached.
        fragment.loginController.signIn(fragment.requireActivity())
    }
}
