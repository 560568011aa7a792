/*
 * Each constant takes its number from CallerIdSdk.RegisterError, so the codes are defined there
 * and this enum only names them.
 */
package me.sync.callerid.sdk.result

import me.sync.callerid.sdk.CallerIdSdk.RegisterError

/**
 * Why a registration failed; [code] is the matching RegisterError.ERROR_CODE_* value.
 */
enum class RegisterErrorType(val code: Int) {
    None(RegisterError.ERROR_CODE_NONE),
    NoGoogleToken(RegisterError.ERROR_CODE_NO_GOOGLE_TOKEN),
    BadGoogleToken(RegisterError.ERROR_CODE_BAD_GOOGLE_TOKEN),
    InvalidRequest(RegisterError.ERROR_CODE_INVALID_REQUEST),
    /**
     * ToManyRequest is spelled exactly as the constant is named; name() and valueOf use this exact
     * spelling.
     */
    ToManyRequest(RegisterError.ERROR_CODE_TO_MANY_REQUEST),
    PushVerificationRequired(RegisterError.ERROR_CODE_PUSH_VERIFICATION_REQUIRED),
    PushVerificationFailed(RegisterError.ERROR_CODE_PUSH_VERIFICATION_FAILED),
    SendFirstLaunch(RegisterError.ERROR_CODE_SEND_FIRST_LAUNCH),
    NoServerTokenInResponse(RegisterError.ERROR_CODE_NO_SERVER_TOKEN_IN_RESPONSE),
    Other(RegisterError.ERROR_CODE_OTHER),
}
