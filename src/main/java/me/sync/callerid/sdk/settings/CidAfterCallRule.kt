/*
 * The host implements this one predicate; it is asked with the number, the call's direction, and
 * whether the number is a contact or blocked.
 */
package me.sync.callerid.sdk.settings

/**
 * Decides whether the after-call screen is shown; every rule must agree.
 * [isBlockedIncomingCall] is true only for an incoming call the blocker has just rejected.
 */
interface CidAfterCallRule {
    fun shouldShowAfterCall(
        phoneNumber: String,
        isIncoming: Boolean,
        isAddressBook: Boolean,
        isBlocked: Boolean,
        isBlockedIncomingCall: Boolean,
    ): Boolean
}
