/*
 * Gets a Google OAuth token for a signed-in account and reports it to a GoogleAuth callback. fetch
 * runs the retrieval on the IO context, then calls onSuccess with the token and email, or onError
 * when no token came back. The retriever first tries the account's own token, then a silent
 * sign-in. It catches every exception, logs it and returns null, so failures reach the callback
 * only as onError.
 */
package me.sync.callerid

import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Tasks

import me.sync.callerid.calls.flow.withIoContext

class GoogleTokenFetcher(private val account: GoogleSignInAccount?, private val callback: GoogleAuth) {

    suspend fun fetch() {
        // A null account skips retrieval and goes straight to onError.
        val token = account?.let {
            withIoContext {
                GoogleTokenRetriever(account, callback).retrieve()
            }
        }
        if (token != null) {
            // A token implies a non-null account here; orEmpty covers an account with no email.
            callback.onSuccess(
                GoogleAuth.AuthRequest(
                    token = token,
                    type = SignInTokenType.GoogleToken,
                    email = account?.email.orEmpty()
                )
            )
        } else {
            callback.onError(
                GoogleAuth.ErrorEvent(
                    statusCode = -10101,
                    error = RuntimeException("No token")
                )
            )
        }
    }

    private class GoogleTokenRetriever(
        private val account: GoogleSignInAccount,
        private val callback: GoogleAuth
    ) {

        // Falls back to a silent sign-in; if that fails, access is revoked and the user signed out.
        fun retrieve(): String? = try {
            val context = callback.context
            // An expired account, or one with no Android account attached, yields null and leads
            // to the silent sign-in.
            val immediateToken =
                if (!account.isExpired) {
                    account.account?.let { GoogleAuthUtil.getToken(context, it, TOKEN_SCOPE) }
                } else {
                    null
                }
            if (immediateToken != null) {
                immediateToken
            } else {
                // Tasks.await blocks the calling thread, which is why fetch runs retrieval in the
                // IO context.
                val silentAccount = Tasks.await(callback.client.silentSignIn())
                if (silentAccount == null || silentAccount.isExpired) {
                    Tasks.await(callback.client.revokeAccess())
                    Tasks.await(callback.client.signOut())
                    null
                } else if (!silentAccount.isExpired) {
                    silentAccount.account?.let { GoogleAuthUtil.getToken(context, it, TOKEN_SCOPE) }
                } else {
                    null
                }
            }
        } catch (ex: java.lang.Exception) {
            // Covers failures from getToken and from every awaited task, including revokeAccess
            // and signOut.
            ErrorLogger.logError(ex)
            null
        }

        private companion object {
            private val TOKEN_SCOPE = "oauth2:profile email"
        }
    }
}
