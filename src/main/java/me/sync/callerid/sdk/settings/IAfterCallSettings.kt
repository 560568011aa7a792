/*
 * Adds to the rule holder an after-call switch and three suspend queries: a short form, one taking
 * known contact and block state, and one for a blocked incoming call.
 */
package me.sync.callerid.sdk.settings

interface IAfterCallSettings : CidAfterCallRulesHolder {
    fun isAfterCallEnabled(): Boolean

    suspend fun shouldShowAfterCall(phoneNumber: String, isIncoming: Boolean): Boolean

    /**
     * For callers that already know the contact and block state.
     */
    suspend fun shouldShowAfterCall(
        phoneNumber: String,
        isIncoming: Boolean,
        isAddressBook: Boolean,
        isBlocked: Boolean,
    ): Boolean

    suspend fun shouldShowAfterCallForBlockedIncomingCall(phoneNumber: String): Boolean
}
