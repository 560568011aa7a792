/*
 * Contract for the after-SMS decision: an enabled check, plus overloads that take contact and
 * block status or resolve them.
 */
package me.sync.callerid.sdk.settings

interface IAfterSmsSettings : CidAfterSmsRulesHolder {
    fun isAfterSmsEnabled(): Boolean

    suspend fun shouldShowAfterSms(phoneNumber: String): Boolean

    suspend fun shouldShowAfterSms(
        phoneNumber: String,
        isAddressBook: Boolean,
        isBlocked: Boolean
    ): Boolean
}
