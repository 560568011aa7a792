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
     * Set once sign-in begins; nothing shown here resets it.
     */
    internal var signInStarted: Boolean = false

    override fun signIn(activity: FragmentActivity) {
        Debug.Log.v(TAG, "onSignIn")
        signInStarted = true
        googleAuth.signIn(activity)
    }

    override fun setOnResultListener(settingsReceiver: SettingsReceiver) {
        // Listener registration and sign-out are unsupported here and always throw
        // NullPointerException.
        throw NullPointerException()
    }

    override fun signOut() {
        throw NullPointerException()
    }

    companion object {
        private const val TAG = "GoogleLoginDelegate"
    }
}
