/*
 * Wraps Google sign-in for registration. signIn starts the account picker. authenticate hands the
 * last signed-in account to GoogleTokenFetcher, which reports back through onSuccess or onError.
 * requestAuth separately gets a server auth code through a silent sign-in. The two result
 * callbacks are plain mutable fields, so they should be assigned before any of these starts.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

/**
 * Google sign-in for registration. Results go to [onAuthRequest] (a credential to register with)
 * or [onError].
 */
class GoogleAuth(
    val context: Context,
    val authTypeData: AuthTypeData,
) {
    /**
     * A Google credential: [token] of the kind [type], and the account's [email] when known.
     */
    data class AuthRequest(
        val token: String,
        val type: SignInTokenType,
        val email: String?,
    )

    /**
     * [statusCode] is a Google API status code, or -10101 when no token could be fetched.
     */
    data class ErrorEvent(
        val statusCode: Int?,
        val message: String? = null,
        val error: Exception?,
    )

    /**
     * Built on first use from context, asking only for the default sign-in data plus the email;
     * signIn reuses this one client for its intent.
     */
    val client: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(
            context,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        )
    }

    /**
     * Both default to doing nothing, so a result that arrives before they are assigned is dropped.
     */
    var onAuthRequest: (AuthRequest) -> Unit = {}
    var onError: (ErrorEvent) -> Unit = {}

    fun onSuccess(authRequest: AuthRequest) {
        onAuthRequest(authRequest)
    }

    /**
     * Opens Google's account picker; the result comes back to [activity]'s onActivityResult under
     * [RC_SIGN_IN].
     */
    fun signIn(activity: FragmentActivity) {
        Debug.Log.v(TAG, "signIn")
        // startActivityForResult is deprecated but still delivers the result to the activity's
        // onActivityResult.
        @Suppress("DEPRECATION")
        activity.startActivityForResult(client.signInIntent, RC_SIGN_IN)
    }

    /**
     * Fetches a Google token for the signed-in account and reports it to [onSuccess] or [onError].
     */
    suspend fun authenticate(request: AuthRequest) {
        Debug.Log.v(TAG, "authenticate: ${request.type}")
        // Only the request's type is used, for the log; the fetcher gets getLastSignedInAccount's
        // result, which is null when no account is signed in, and this instance to report to.
        GoogleTokenFetcher(GoogleSignIn.getLastSignedInAccount(context), this).fetch()
    }

    /**
     * Asks Google, without UI, for a server auth code for [clientId].
     */
    fun requestAuth(activity: Activity, clientId: String, callback: (AfterCallResult) -> Unit) {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(clientId)
            .requestEmail()
            .build()
        // silentSignIn shows no UI, and the task completes once, so the callback runs from either
        // the success listener or the failure listener.
        GoogleSignIn.getClient(activity, options).silentSignIn()
            .addOnSuccessListener { account ->
                val authCode = account?.serverAuthCode
                // A successful task with a null account or no server auth code still ends as a
                // Failure.
                if (authCode != null) {
                    callback(AfterCallResult.Success(authCode))
                } else {
                    callback(AfterCallResult.Failure(IllegalStateException("No auth code")))
                }
            }
            .addOnFailureListener { callback(AfterCallResult.Failure(it)) }
    }

    companion object {
        private const val TAG = "GoogleAuth"
        /**
         * The request code signIn starts the picker with; GoogleLoginController.onActivityResult
         * ignores any other code.
         */
        const val RC_SIGN_IN = 9001

        /**
         * Read from resources on each access, so it follows the current language.
         */
        val silentErrorMessage: String
            get() = CallerIdSdk.getString(R.string.cid_login_error_other)
    }
}
