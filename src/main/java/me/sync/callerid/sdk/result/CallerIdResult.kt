/*
 * Holds the outcomes of a caller lookup. Success carries the number's data, Error carries the
 * exception, and every other case carries nothing.
 */
package me.sync.callerid.sdk.result

/**
 * The class is sealed, so every case is declared here and a when over a CallerIdResult can be
 * exhaustive without an else branch.
 */
sealed class CallerIdResult {

    /**
     * What is known about [phoneNumber] (normalized). [name] comes from the server,
     * [suggestedName] and [reportedAsSpam] from the user's own suggestion or report, if any.
     */
    data class Success(
        val phoneNumber: String,
        val name: String?,
        val suggestedName: String?,
        val reportedAsSpam: Boolean?,
        val spamCount: Int,
        val isBigSpammer: Boolean,
        val photoThumbnailUrl: String?,
        val photoUrl: String?,
        val country: String?,
        val countryCode: String?,
        val region: String?,
    ) : CallerIdResult()

    /**
     * The server knows nothing about the number.
     */
    data object NotFound : CallerIdResult()

    /**
     * The first launch could not be reported to the server.
     */
    data object ErrorNotInitialized : CallerIdResult()
    data object ErrorNotRegistered : CallerIdResult()
    data object ErrorPrivacyPolicyNotAccepted : CallerIdResult()
    data object InvalidPhoneNumber : CallerIdResult()

    /**
     * The user's lookup quota on the server is used up.
     */
    data object ServerLimitError : CallerIdResult()
    /**
     * As a data class, it equals another Error only when ex is equal, which for exceptions that
     * keep the default equals means the same instance.
     */
    data class Error(val ex: Exception) : CallerIdResult()
}
