/*
 * Turns an after-call sign-in result into a GoogleAuth callback: a failure reports its exception
 * through onError, while a success passes the auth code on through onAuthRequest as an
 * AuthCode-type request.
 */
package me.sync.callerid

class ResultHandler(
    val owner: GoogleAuth,
) : (AfterCallResult) -> Unit {

    override fun invoke(result: AfterCallResult) {
        when (result) {
            is AfterCallResult.Failure ->
                owner.onError.invoke(
                    GoogleAuth.ErrorEvent(
                        2,
                        null,
                        result.exception
                    )
                )
            is AfterCallResult.Success ->
                owner.onAuthRequest.invoke(
                    GoogleAuth.AuthRequest(
                        result.authCode,
                        SignInTokenType.AuthCode,
                        null
                    )
                )
        }
    }

}
