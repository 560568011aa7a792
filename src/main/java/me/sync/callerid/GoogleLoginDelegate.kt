/*
 * Auth delegate that starts Google sign-in on a given activity and signs out through the
 * GoogleAuth client.
 */
package me.sync.callerid

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug

class GoogleLoginDelegate @Inject constructor(
    @ApplicationContext internal val appContext: Context,
    internal val googleAuth: GoogleAuth,
) : AuthDelegate {
    internal var callback: SettingsReceiver? = null
    /**
     * signIn sets this to true and nothing here resets it. setOnResultListener only stores
     * callback; this class never invokes it.
     */
    internal var signInStarted: Boolean = false

    override fun signIn(activity: FragmentActivity) {
        Debug.Log.v(TAG, "onSignIn")
        signInStarted = true
        googleAuth.signIn(activity)
    }

    override fun setOnResultListener(settingsReceiver: SettingsReceiver) {
        callback = settingsReceiver
    }

    /**
     * Signs the Google account out, so the next sign-in shows the account picker again.
     */
    override fun signOut() {
        googleAuth.client.signOut()
    }

    companion object {
        private const val TAG = "GoogleLoginDelegate"
    }
}
