/*
 * Connects GoogleAuth to the login delegate. init installs the delegate's success and error
 * handlers on its GoogleAuth, so init must run before a sign-in result can arrive. The host
 * forwards activity results to onActivityResult, which turns a picked account into a token fetch
 * running in this controller's scope. The remaining ViewController calls forward to the delegate.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope

/**
 * Google sign-in for the setup's registration: the account picker's result (GoogleAuth.RC_SIGN_IN)
 * becomes a Google token for the bound result listener, or an error or a cancel.
 */
class GoogleLoginController(
    private val loginDelegate: GoogleLoginDelegate,
) : ViewController {

    /**
     * Token fetches started from onActivityResult run in this scope, and release clears it.
     */
    private val scope = ReusableCallerIdScope.create()

    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
        loginDelegate.googleAuth.onAuthRequest = GoogleAuthCodeHandler(loginDelegate)
        loginDelegate.googleAuth.onError = GoogleLoginErrorHandler(loginDelegate)
    }

    override fun release() {
        Debug.Log.d(TAG, "release: ${hashCode()}")
        scope.clear()
    }

    override fun signIn(activity: FragmentActivity) {
        loginDelegate.signIn(activity)
    }

    override fun setOnResultListener(settingsReceiver: SettingsReceiver) {
        loginDelegate.setOnResultListener(settingsReceiver)
    }

    override fun signOut() {
        loginDelegate.signOut()
    }

    /**
     * Signs the Google account out after a token error, so the next sign-in gets a new token.
     */
    override fun refresh() {
        loginDelegate.signOut()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != GoogleAuth.RC_SIGN_IN) return
        Debug.Log.v(TAG, "onActivityResult: $resultCode")
        // A back press or any other non-OK result counts as a cancel, whatever data came with it.
        if (resultCode != Activity.RESULT_OK) {
            GoogleCancelAction(loginDelegate)()
            return
        }
        val account = try {
            // getResult throws ApiException for a failed sign-in, and its status code is passed on
            // in the error event.
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
        } catch (e: ApiException) {
            GoogleLoginErrorHandler(loginDelegate)(GoogleAuth.ErrorEvent(e.statusCode, e.message, e))
            return
        }
        // The token fetch suspends, so it runs in the scope instead of inside onActivityResult; a
        // null account or email becomes an empty string.
        scope.launch {
            FetchGoogleTokenLambda(loginDelegate, account?.email.orEmpty())(this)
        }
    }

    private companion object {
        const val TAG = "GoogleLoginController"
    }
}
