package me.sync.callerid

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug

class GoogleLoginDelegate @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val googleAuth: GoogleAuth,
) : AuthDelegate {
    private var callback: SettingsReceiver? = null
    /**
     * Set once sign-in begins; nothing shown here resets it.
     */
    private var signInStarted: Boolean = false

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
