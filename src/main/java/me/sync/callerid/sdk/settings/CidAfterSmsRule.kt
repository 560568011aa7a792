/*
 * One-method contract for judging, per number, whether to show after an SMS.
 */
package me.sync.callerid.sdk.settings

interface CidAfterSmsRule {
    fun shouldShowAfterSms(phoneNumber: String, isAddressBook: Boolean, isBlocked: Boolean): Boolean
}
