package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block requesting a Google token for the given account.
 */
class FetchGoogleTokenLambda(
    private val authManager: GoogleLoginDelegate,
    private val accountName: String
) : suspend (CoroutineScope) -> Any? {
    /**
     * Returns whatever authenticate yields. The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = authManager.googleAuth.authenticate(
        GoogleAuth.AuthRequest(accountName, SignInTokenType.GoogleToken, null)
    )
}
