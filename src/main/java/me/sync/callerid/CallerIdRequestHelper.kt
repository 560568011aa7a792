/*
 * Reaches the Google account last signed in on the device through GoogleSignIn, and gets or clears
 * its OAuth token through GoogleAuthUtil on the IO context. hasGoogleToken and removeGoogleToken
 * both go through getGoogleToken, so each of them can fetch a token and throw its errors.
 * First-launch registration is handed to CallerIdRegistration.
 */
package me.sync.callerid

import android.content.Context
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import me.sync.callerid.calls.flow.withIoContext

/**
 * The Google side of registration: the account the user signed in with on this device and its
 * token.
 */
class CallerIdRequestHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdRegistration: CallerIdRegistration,
) {
    fun isLoggedInToGoogle(): Boolean = GoogleSignIn.getLastSignedInAccount(context) != null

    /**
     * Null when no Google account is signed in.
     */
    @Throws(GoogleAuthException::class, IOException::class)
    suspend fun getGoogleToken(): String? {
        // With no signed-in account this returns before any token call, so the declared exceptions
        // come only from GoogleAuthUtil.getToken.
        val account = GoogleSignIn.getLastSignedInAccount(context)?.account ?: return null
        return withIoContext { GoogleAuthUtil.getToken(context, account, TOKEN_SCOPE) }
    }

    @Throws(GoogleAuthException::class, IOException::class)
    suspend fun hasGoogleToken(): Boolean = getGoogleToken() != null

    /**
     * Drops the cached token so that the next [getGoogleToken] asks Google for a new one.
     */
    suspend fun removeGoogleToken() {
        // The current token is fetched first because clearToken needs the token string itself;
        // with no account nothing is cleared.
        val token = getGoogleToken() ?: return
        withIoContext { GoogleAuthUtil.clearToken(context, token) }
    }

    /**
     * Reports the first launch if that has not happened yet; false when it failed.
     */
    suspend fun ensureFirstLaunchSent(): Boolean = callerIdRegistration.ensureRegistered()

    private companion object {
        const val TOKEN_SCOPE = "oauth2:profile email"
    }
}
